/*
 * On/off switch drawn from three bitmaps given to setImageResource: an on background, an off
 * background and a square slider. Each completed touch toggles the state through performClick,
 * which redraws and notifies the listener. setSwitchState changes the state without notifying
 * anyone. Until the bitmaps are set, nothing is drawn and the measured size is zero.
 */
package com.ct.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点一下切换开/关，滑块画在对应的一侧，并通知监听器
 */
public class SlipButton extends View {
	private Bitmap bgOn, bgOff, slipBtn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtnId) {
		bgOn = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		bgOff = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		slipBtn = BitmapFactory.decodeResource(getResources(), slipBtnId);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizing follows the on background; either background is stretched to fill the view when
		// drawn.
		int w = bgOn == null ? 0 : bgOn.getWidth();
		int h = bgOn == null ? 0 : bgOn.getHeight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgOn == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		canvas.drawBitmap(isSwitchOn ? bgOn : bgOff, null, new Rect(0, 0, w, h), null);
		// The slider is an h-by-h square at the right edge when on and at the left edge when off;
		// a 120x40 view puts it at x 80 to 120 when on.
		int left = isSwitchOn ? w - h : 0;
		canvas.drawBitmap(slipBtn, null, new Rect(left, 0, left + h, h), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles, so a press and release counts as one click; returning true keeps
		// the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		// super.performClick also runs any OnClickListener and sends the accessibility click
		// event.
		return super.performClick();
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
