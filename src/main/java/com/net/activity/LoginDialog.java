/*
 * Builds a two-button dialog whose positive button starts LoginActivity from the given context and
 * whose negative button only cancels. The activity is started without asking for a result, so
 * LoginActivity's result code 20 does not reach the caller.
 */
package com.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class LoginDialog extends AlertDialog.Builder {

	public LoginDialog(final Context context) {
		super(context);

		setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent mainIntent = new Intent(context, LoginActivity.class);
				context.startActivity(mainIntent);
			}
		});

		setTitle("未登录");
		setMessage("请先登录");
	}
}
