/*
 * Confirmation dialog that, on "是", hands a prefilled email to whichever mail app the user picks.
 * The builder's buttons, title and message are set in the constructor, so callers only need
 * create() or show().
 */
package com.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class SendMailDialog extends AlertDialog.Builder {
	
	public SendMailDialog(final Context context) {
		super(context);
		setNegativeButton("否",
				new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Cancel dismisses the dialog and sends nothing.
						dialog.cancel();
					}
				});
		setPositiveButton("是",
				new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 发送邮件
						Intent email = new Intent(android.content.Intent.ACTION_SEND);
						// 设置邮件格式
						email.setType("plain/text");
						// 设置邮件默认地址
						String emailReceiver[]={"service@support.example"};
                        String emailSubject ="客服邮箱";
						String emailBody = "";
						 email.putExtra(Intent.EXTRA_EMAIL, emailReceiver);  
						email.putExtra(android.content.Intent.EXTRA_SUBJECT,
								emailSubject);
						email.putExtra(android.content.Intent.EXTRA_TEXT,
								emailBody);
						// 调用系统的邮件系统
						context.startActivity(Intent.createChooser(email,
								"请选择邮件发送软件"));
					}
		
				});
		setTitle("发送邮件");
		setMessage("您是否给我们发邮件？");
	}
}
