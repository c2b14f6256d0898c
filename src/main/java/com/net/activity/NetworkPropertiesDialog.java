/*
 * A prepared AlertDialog.Builder that says the network is unavailable. The negative button cancels
 * the dialog, and the positive one opens the system wireless settings. Callers still have to call
 * create() or show().
 */
package com.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class NetworkPropertiesDialog extends AlertDialog.Builder {
	public NetworkPropertiesDialog(final Context context) {
		super(context);

		setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		setPositiveButton("设置网络", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Uses the context given to the constructor, which is final so this listener can
				// capture it.
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});

		setTitle("网络不可用");
		setMessage("当前网络不可用，是否设置网络？");
	}
}
