/*
 * Adds no behaviour and lays out exactly like LineBreakLayout under a separate class name.
 */
package com.ct.tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 热门关键字按钮的换行布局
 */
public class LineBreakLayoutScroll extends LineBreakLayout {

	public LineBreakLayoutScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
