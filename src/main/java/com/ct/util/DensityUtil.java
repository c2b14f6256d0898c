/*
 * Converts pixels to dp by dividing by the screen density and rounding to the nearest integer; 100
 * px at density 1.5 gives 66.67 + 0.5 = 67.
 */
package com.ct.util;

import android.content.Context;

public class DensityUtil {

	/** 像素(px)转为dp */
	public static int px2dip(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
