/*
 * Prepares the shared config store at process start: the DbHelper for POConfig is assigned before
 * refreshConfig runs, so the saved config can be read through it.
 */
package com.ct.database;

import android.app.Application;
import android.content.Context;

import com.ct.configdata.CacheInfo;
import com.ct.model.POConfig;

/**
 * 应用启动时读入保存的配置（登录状态与设置）
 */
public class OPlayerApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		CacheInfo.DBHelperConfig = new DbHelper<POConfig>(this);
		CacheInfo.refreshConfig();
	}

	public static Context getContext() {
		return context;
	}
}
