/*
 * Registration screen. The form is checked on the UI thread, the username and password are posted
 * on a worker thread, and regStatusHandler reports the outcome. A ret_code of 0 counts as success.
 * The returned token and account fields are then stored in the shared config, so a new user is
 * logged in without a separate login step. On success the activity returns result code 20 and
 * finishes.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.XMLHelper;

import java.util.ArrayList;
import java.util.List;

public class RegActivity extends Activity {
	private EditText edit_username;
	private EditText edit_password;
	private EditText edit_password_repet;
	/**
	 * Set from the form on click and read by regRunnable on the worker thread.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_newuser);

		edit_username = (EditText) findViewById(R.id.new_username);
		edit_password = (EditText) findViewById(R.id.new_password);
		edit_password_repet = (EditText) findViewById(R.id.new_password_repet);

		Button btnReg = (Button) findViewById(R.id.btn_regform_regnewuser);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = edit_username.getText().toString().trim();
				password = edit_password.getText().toString().trim();
				String passwordRepet = edit_password_repet.getText().toString().trim();
				// The trimmed values are checked, so input made only of spaces counts as empty.
				if (username.equals("") || password.equals("") || passwordRepet.equals("")) {
					Toast.makeText(RegActivity.this, R.string.reg_error_empty_form_message, Toast.LENGTH_SHORT).show();
				} else if (!password.equals(passwordRepet)) {
					Toast.makeText(RegActivity.this, R.string.reg_error_psw_not_same, Toast.LENGTH_SHORT).show();
				} else {
					// The request runs on a new thread because httpPost blocks until the server
					// answers.
					new Thread(regRunnable).start();
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.tv_noreg_return_login);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 注册结果：1成功，0失败
	Handler regStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(RegActivity.this, R.string.reg_success, Toast.LENGTH_SHORT).show();
				// Result code 20 tells the calling activity that registration succeeded; the
				// Intent carries no extras.
				setResult(20, new Intent());
				finish();
			} else {
				Toast.makeText(RegActivity.this, R.string.reg_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	Runnable regRunnable = new Runnable() {

		@Override
		public void run() {
			List<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("username", username));
			params.add(new Parameter("password", password));

			// Stays empty when the request throws; XMLHelper then yields "" for ret_code and the
			// failure branch runs.
			String strResult = "";
			try {
				strResult = new SyncHttp().httpPost(Fileconfig.URL_REG, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the exact text 0 means success; any other code, or a missing element, leads to
			// the failure message.
			if (XMLHelper.readXMLByNodeNameStr("ret_code", strResult).equals("0")) {
				// 注册即登录，写入配置
				CacheInfo.poConfig.username = username;
				CacheInfo.poConfig.password = password;
				CacheInfo.poConfig.token = XMLHelper.readXMLByNodeNameStr("token", strResult);
				CacheInfo.poConfig.isvip = XMLHelper.readXMLByNodeNameStr("isvip", strResult);
				CacheInfo.poConfig.userdate = XMLHelper.readXMLByNodeNameStr("userdate", strResult);
				// The config is saved before the UI is told about success.
				CacheInfo.updateConfig();
				// Handler messages run on the UI thread, where showing toasts and calling finish
				// is allowed.
				regStatusHandler.sendEmptyMessage(1);
			} else {
				regStatusHandler.sendEmptyMessage(0);
			}
		}
	};
}
