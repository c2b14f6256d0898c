/*
 * Login screen: the typed username and password are posted on a background thread, and fields of
 * the XML reply are read by node name. A ret_code of "0" stores the credentials, token and
 * checkbox choices in CacheInfo.poConfig, calls CacheInfo.updateConfig and finishes with result
 * code 20. Any other outcome goes through loginStatusHandler, which hides the progress layout and
 * shows a failure toast. The back button and a result 20 from a child activity also finish with
 * result 20.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.XMLHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {
	private EditText edit_username;
	private EditText edit_password;
	private String username;
	private String password;
	private Button btn_login;
	private Button btnLoginReback;
	private TextView tvRegNewUser;
	private int serverPort = 5222;
	private String serverIp;

	private boolean isLoginSuccess = false;

	private LinearLayout layoutProcess;
	private Thread mThread;
	private CheckBox checkbox_remberpsw;
	private CheckBox checkbox_autologin;

	private Context context;

	/**
	 * Kept so the handler and runnables can reach resources through this activity.
	 */
	public LoginActivity() {
		context = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child result of 20, such as from RegActivity started below, is passed on to this
		// activity's caller and closes the login screen; the request code is not checked.
		if (20 == resultCode) {
			setResult(20, data);
			this.finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		edit_username = (EditText) findViewById(R.id.login_username);
		edit_password = (EditText) findViewById(R.id.login_password);

		layoutProcess = (LinearLayout) findViewById(R.id.login_status);

		btnLoginReback = (Button) findViewById(R.id.login_reback_btn);

		btn_login = (Button) findViewById(R.id.login_sign_in_button);

		tvRegNewUser = (TextView) findViewById(R.id.reg_new_user);

		checkbox_remberpsw = (CheckBox) findViewById(R.id.cb_remember);
		checkbox_autologin = (CheckBox) findViewById(R.id.cb_autologin);

		// Both boxes start checked whatever the saved config says, so the branches below can only
		// re-check them, never clear them.
		checkbox_autologin.setChecked(true);
		checkbox_remberpsw.setChecked(true);
		// Saved credentials are filled in only when the remember flag was stored as 1.
		if (CacheInfo.poConfig.remberpsw == 1) {
			edit_username.setText(CacheInfo.poConfig.username);
			edit_password.setText(CacheInfo.poConfig.password);
			checkbox_remberpsw.setChecked(true);
		}

		if (CacheInfo.poConfig.autologin == 1) {
			checkbox_autologin.setChecked(true);
		}

		btnLoginReback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back ends the screen with the same result code 20 that a successful login
				// uses.
				Thread RunThread = new Thread(returnToLoginRunnable);
				RunThread.start();

			}
		});

		tvRegNewUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread regThread = new Thread(regNewUserRunnable);
				regThread.start();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_login.setBackgroundResource(R.drawable.btn_click);
				layoutProcess.setVisibility(View.VISIBLE);
				// Read on the UI thread and stored in fields before the thread starts, because
				// loginRunnable posts these fields.
				username = edit_username.getText().toString().trim();
				password = edit_password.getText().toString().trim();

				mThread = new Thread(loginRunnable);
				mThread.start();
			}
		});

	}

	Runnable regNewUserRunnable = new Runnable() {

		@Override
		public void run() {

			Intent intent = new Intent(LoginActivity.this, RegActivity.class);
			startActivityForResult(intent, 100);
		}
	};

	// 更新登陆状态信息:
	Handler loginStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Boolean; loginRunnable sends here only on failure, with false.
			boolean loginstatus = (Boolean) msg.obj;
			if (loginstatus) {
				Toast.makeText(LoginActivity.this, context.getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
			} else {
				layoutProcess.setVisibility(View.INVISIBLE);
				Toast.makeText(LoginActivity.this, context.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	Runnable loginRunnable = new Runnable() {

		@Override
		public void run() {
			layoutProcess.postInvalidate();
			layoutProcess.setVisibility(View.VISIBLE);

			SyncHttp sh = new SyncHttp();

			List<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("username", username));
			params.add(new Parameter("password", password));

			// Empty defaults mean a failed post or parse leaves ret_code as "", which falls into
			// the failure branch below.
			String strResult = "";
			String token = "";
			String isvip = "";
			String ret_code = "";
			String userdate = "";

			try {
				// 实现用户登录
				strResult = sh.httpPost(Fileconfig.URL_LOGIN, params);
				token = XMLHelper.readXMLByNodeNameStr("token", strResult);
				isvip = XMLHelper.readXMLByNodeNameStr("isvip", strResult);
				ret_code = XMLHelper.readXMLByNodeNameStr("ret_code", strResult);
				userdate = XMLHelper.readXMLByNodeNameStr("userdate", strResult);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ret_code.equals("0")) {
				isLoginSuccess = true;

				// 写入配置文件
				CacheInfo.poConfig.username = username;
				CacheInfo.poConfig.password = password;
				CacheInfo.poConfig.token = token;
				CacheInfo.poConfig.isvip = isvip;
				CacheInfo.poConfig.userdate = userdate;
				// Checkbox states are stored as 1 or 0, the same flags onCreate reads back.
				if (checkbox_remberpsw.isChecked()) {
					CacheInfo.poConfig.remberpsw = 1;

				} else {
					CacheInfo.poConfig.remberpsw = 0;
				}

				if (checkbox_autologin.isChecked()) {
					CacheInfo.poConfig.autologin = 1;
				} else {
					CacheInfo.poConfig.autologin = 0;
				}
				// Called after every field is set, so the update sees the complete new login.
				CacheInfo.updateConfig();

				Intent data = new Intent();
				setResult(20, data);
				finish();
			} else {
				isLoginSuccess = false;
				Message msg = Message.obtain();
				msg.obj = isLoginSuccess;
				loginStatusHandler.sendMessage(msg);
			}
		}
	};

	Runnable returnToLoginRunnable = new Runnable() {

		@Override
		public void run() {
			Intent data = new Intent();
			setResult(20, data);
			finish();
		}
	};
}
