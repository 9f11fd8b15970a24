/*
 * Launch screen whose update check runs as an UpdateCheckTask, posted on create and again from
 * retry. The fields hold the store record, both version codes, the new version name and the APK
 * path for the helpers below and the code that calls them.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.market.entity.store.Store;

import java.io.File;

/**
 * 启动页：检查商店版本，有新版本时提示升级，否则进入主界面
 */
public class LoadingActivity extends Activity {

	Store store;
	int newVersion;
	int oldVersion;
	String newVersionName;
	String apkPath;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called from onCreate, which is on the UI thread, runOnUiThread runs the task at once
		// instead of queueing it.
		runOnUiThread(new UpdateCheckTask(this));
	}

	// 服务器上的商店版本与本程序的版本
	void refreshData() {
		newVersion = store.getVersionCode();
		try {
			oldVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup throws, oldVersion keeps its prior value, 0 the first time.
			e.printStackTrace();
		}
		newVersionName = store.getVersion();
	}

	// 安装下载好的新版本
	void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	void showNetworkError(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("设置", new NetworkCheckListener(this))
				.setNegativeButton("重试", new LoadingRetryListener(this)).show();
	}

	void retry() {
		runOnUiThread(new UpdateCheckTask(this));
	}
}
