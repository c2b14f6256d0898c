/*
 * Shows the description passed in the moviesay intent extra; if the extra is missing, setText
 * receives null and shows empty text.
 */
package com.net.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 课程详情的简介页
 */
public class VideoDetailsDescrib extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail_describ);
		TextView moviesay = (TextView) findViewById(R.id.video_detail_moviesay);
		moviesay.setText(getIntent().getStringExtra("moviesay"));
	}
}
