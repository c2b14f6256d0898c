/*
 * Logs an exception at error level with its stack trace; String.valueOf turns a null message into
 * printable text.
 */
package com.ct.exception;

import android.util.Log;

public class Logger {
	private static final String TAG = "chinatrain";

	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
