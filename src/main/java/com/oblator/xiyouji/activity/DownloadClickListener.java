/*
 * Dialog button handler that sets up a horizontal progress dialog on the loading activity and
 * starts a download thread for the store's root URL. The dialog is assigned before the thread
 * starts because the thread reads activity.progressDialog right away.
 */
package com.oblator.xiyouji.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	private LoadingActivity activity;
	
	DownloadClickListener(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = new ProgressDialog(activity);  
		activity.progressDialog.setTitle("正在下载");  
		activity.progressDialog.setMessage("请稍等...");  
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		ApkDownloadThread apkDownloadThread = new ApkDownloadThread(activity, activity.store.getRoot());
		activity.progressDialog.show(); 
		apkDownloadThread.start();
	}
}
