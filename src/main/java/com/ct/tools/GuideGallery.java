/*
 * Ad banner Gallery. It turns any fling into a one-item step. On touch it clears MainActivity's
 * auto-scroll timer flags and stops the enclosing ViewPager from taking over the gesture. Call
 * setImageActivity and setmPager before the first touch, because onTouchEvent uses both
 * references.
 */
package com.ct.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.ct.model.POAD;
import com.net.activity.MainActivity;

import java.util.ArrayList;

/**
 * 首页的广告图片Gallery：手指按住时暂停自动轮播，并不让外层的ViewPager抢走滑动；一次滑动只翻一张
 */
public class GuideGallery extends Gallery {
	private MainActivity mainActivity;
	private ViewPager mPager;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(ArrayList<POAD> poads, MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void setmPager(ViewPager pager) {
		this.mPager = pager;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Turning a fling into a D-pad key press moves exactly one item; a positive velocityX
		// (swiping right) goes to the previous item, and any other value goes to the next.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// MainActivity的时钟线程在手指离开后恢复轮播
			synchronized (mainActivity.timeTask) {
				mainActivity.timeTask.timeCondition = false;
			}
			mainActivity.timeFlag = false;
			// Asks the ViewPager not to intercept this gesture, so horizontal drags move the
			// gallery instead of switching pages.
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
}
