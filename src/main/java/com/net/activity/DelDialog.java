/*
 * Builds a two-button confirmation dialog whose positive action depends on source: 0 to 3 start a
 * Runnable field of the calling activity on a new thread, and 4 calls MainActivity.exitAll. The
 * context must be the activity type matching source, or the cast fails when the positive button is
 * pressed.
 */
package com.net.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DelDialog extends AlertDialog.Builder {
	public DelDialog(final Context context, final int source) {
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
				if (source == 0) {
					Thread delMyPlanThread = new Thread(((UserPlanActivity)context).delMyPlanRun);
					delMyPlanThread.start();
				} else if (source == 1) {
					Thread delMyNoteThread = new Thread(((UserNoteActivity)context).delMyNoteRun);
					delMyNoteThread.start();
				} else if (source == 2) {
					Thread delMyFavThread = new Thread(((UserFavActivity)context).delMyFavRun);
					delMyFavThread.start();
				} else if (source == 3) {
					Thread delMyHistoryThread = new Thread(((UserHistoryActivity)context).clearMyHistoryRun);
					delMyHistoryThread.start();
				} else if (source == 4) {
					((MainActivity)context).exitAll();
				}
			}
		});

		setTitle("删除提示");
		// Title and message also follow source: 3 and 4 get their own message, and 4 replaces the
		// title as well.
		if (source == 3) {
			setMessage("确认要清空播放记录吗？");
		} else if (source == 4) {
			setTitle("退出提示");
			setMessage("确认要退出吗！");
		} else {
			setMessage("确认要删除吗？");
		}
	}
}
