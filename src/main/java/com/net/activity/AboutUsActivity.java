/*
 * About screen. Its title combines the app name, a version label and the installed versionName,
 * and a back button closes the activity.
 */
package com.net.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ct.exception.Logger;

public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);

		TextView title = (TextView) findViewById(R.id.title);
		// If the package lookup fails, version stays empty and the title ends with the label
		// alone.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}
		title.setText(getString(R.string.app_name) + " " + getString(R.string.version_name) + version);

		Button btnBack = (Button) findViewById(R.id.about_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
