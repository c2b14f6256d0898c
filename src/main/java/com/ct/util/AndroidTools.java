/*
 * Static helpers for SD-card state, file checks under the SD root, Wi-Fi state, and sizing a
 * ListView to the full height of its rows.
 */
package com.ct.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ct.configdata.Fileconfig;
import com.ct.update.NetworkState;

import java.io.File;

public class AndroidTools {

	/** SD卡是否可用 */
	public static boolean isHasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录下的文件是否存在 */
	public static boolean isFileExists(String path) {
		// The path is appended to Fileconfig.sdrootpath as it is, with no separator added.
		return new File(Fileconfig.sdrootpath + path).exists();
	}

	/** 是否连着WIFI */
	public static boolean isWiFiActive(Context context) {
		return new NetworkState(context).isWifiConnected();
	}

	/** 取得要显示的图片 */
	public static Bitmap getLocalBitmap(Bitmap bitmap) {
		return bitmap;
	}

	/** 按各行的高度之和设置ListView的高度，使它在外层滚动的页面里全部显示 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated without a recycled view and measured with both specs 0, which
			// is UNSPECIFIED mode with size 0.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is counted between each pair of rows; 3 rows of 50 px with a 2 px divider
		// give 154.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
