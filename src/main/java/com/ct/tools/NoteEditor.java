/*
 * A plain EditText subclass with no added behaviour, which layouts can reference by its own class
 * name.
 */
package com.ct.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 备忘录的标题和内容输入框
 */
public class NoteEditor extends EditText {

	public NoteEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
