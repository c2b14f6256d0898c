/*
 * Runs the in-app update flow for a MainActivity. checkUpdate fetches a version XML on a worker
 * thread, and the result comes back through mHandler. If the server version code is higher than
 * the installed one, a notice dialog offers the update. Accepting it opens a progress dialog and
 * downloads the APK on another thread, which reports progress, completion or failure through the
 * same handler. When the download finishes, the APK is opened with the package installer. The
 * worker threads and the handler share serverVersion, apkUrl, progress and cancelUpdate.
 */
package com.ct.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ct.configdata.Fileconfig;
import com.ct.exception.Logger;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.XMLHelper;
import com.net.activity.MainActivity;
import com.net.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 检查version.xml中的版本号，比本软件新时提示下载并安装
 */
public class UpdateManager {
	/**
	 * What codes mHandler handles: check done, progress tick, download finished, download failed.
	 */
	private static final int CHECKED = 1;
	private static final int DOWNLOAD = 2;
	private static final int DOWNLOAD_FINISH = 3;
	private static final int DOWNLOAD_FAIL = 4;

	private MainActivity mContext;
	private int serverVersion;
	private String apkUrl;
	private String mSavePath;
	private int progress;
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	public UpdateManager(Context context) {
		// The context must be a MainActivity or the cast throws; its update badge view and
		// isAutoUpdateCheck flag are used later.
		this.mContext = (MainActivity) context;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so that
	 * thread must be the UI thread for the dialogs and toasts in handleMessage to work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				// Only a strictly higher version code counts as newer; a server version of 5
				// against an installed 5 shows no dialog.
				if (serverVersion > getVersionCode()) {
					mContext.check_update_new.setVisibility(View.VISIBLE);
					showNoticeDialog();
				} else if (!mContext.isAutoUpdateCheck) {
					// The "no update" toast appears only when isAutoUpdateCheck is false.
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOAD:
				// mProgress is assigned in showDownloadDialog before the download thread starts,
				// so it exists when progress messages arrive.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				break;
			}
		}
	};

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Posts with no parameters and reads the version and url elements from the
					// reply.
					String xml = new SyncHttp().httpPost(Fileconfig.URL_UPGRADE, new ArrayList<Parameter>());
					// A missing version element gives "", which parseInt rejects; the exception is
					// logged, no CHECKED message is sent, and the check ends without any UI.
					serverVersion = Integer.parseInt(XMLHelper.readXMLNodeValue("version", xml).trim());
					apkUrl = XMLHelper.readXMLNodeValue("url", xml);
					mHandler.sendEmptyMessage(CHECKED);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}).start();
	}

	/**
	 * Falls back to 0, so any server version above 0 looks newer.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancel only sets the flag; the download loop stops before its next read and then
				// sends no DOWNLOAD_FINISH.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread(downloadApkRun).start();
	}

	private Runnable downloadApkRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Builds the save folder under the SD root; mkdirs changes nothing if the folder
				// already exists.
				mSavePath = Fileconfig.sdrootpath + Fileconfig.RECEIVE_FILE_FOLDER_PATH;
				new File(mSavePath).mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// getContentLength returns -1 when the server sends no length; progress then stays
				// at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(new File(mSavePath, apkName()));
				int count = 0;
				byte[] buf = new byte[1024];
				// cancelUpdate is checked before each read, so a cancel takes effect within one 1
				// KB chunk.
				for (int n; !cancelUpdate && (n = is.read(buf)) != -1;) {
					fos.write(buf, 0, n);
					count += n;
					// count * 100 is computed as a long, which avoids int overflow once more than
					// about 21 MB has been read; 614400 of 1228800 bytes gives 50.
					progress = length > 0 ? (int) (count * 100L / length) : 0;
					// One message per chunk; the handler reads the latest value of progress.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				Logger.e(e);
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	private String apkName() {
		// Takes the text after the last slash, so a URL ending in /app/v2.apk gives v2.apk; the
		// download and installApk both use this name, so they refer to the same file.
		return apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
	}

	private void installApk() {
		File apkfile = new File(mSavePath, apkName());
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type hands the file to the system package installer.
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
