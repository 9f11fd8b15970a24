/*
 * Downloads an update package over HTTP on this worker thread and saves it in the download
 * directory, reporting progress to the loading activity's dialog. When the copy finishes it closes
 * the streams, dismisses the dialog and calls install(). On a protocol or I/O failure it dismisses
 * the dialog and calls retry(). It reads activity.progressDialog and newVersionName and writes
 * activity.apkPath, so the dialog must exist before start() is called.
 */
package com.oblator.xiyouji.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ApkDownloadThread extends Thread {
	private LoadingActivity activity;
	private final String url;
	
	ApkDownloadThread(LoadingActivity activity, final String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		int downloadTotal = 0;
		HttpClient httpclient = new DefaultHttpClient();  
		HttpGet request = new HttpGet(url);
		
		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			// The entity's declared length is narrowed to int and used as the dialog maximum, so
			// progress is measured in bytes.
			final long total = entity.getContentLength();
			activity.progressDialog.setMax((int) total);
			InputStream inputStream = entity.getContent();  
			FileOutputStream outputStream = null;
			if (inputStream != null) { 
				// The path is directory + fixed prefix + version name + ".apk". It is stored on
				// the activity before writing starts, so the field is already set when install()
				// runs.
				activity.apkPath = DownloadActivity.downloadDir + "XiYouJiGameStore" + activity.newVersionName + ".apk";
				// mkdir creates only the last directory level and returns false if it already
				// exists; the result is ignored and writing proceeds either way.
				new File(DownloadActivity.downloadDir).mkdir();
				File file = new File(activity.apkPath);  
				outputStream = new FileOutputStream(file);
				
				byte[] temp = new byte[1024];  
				int i = 0;  
				// Copies in 1 KB chunks until read returns -1. Each chunk adds its byte count to
				// the running total, e.g. three full reads give a progress of 3072.
				while ((i = inputStream.read(temp)) != -1) {
					outputStream.write(temp, 0, i); 
					downloadTotal += i;
					activity.progressDialog.setProgress(downloadTotal);
				}	
			}
			outputStream.flush();
			if (outputStream != null) {  
				outputStream.close();  
			}  
			inputStream.close();
			
			activity.progressDialog.dismiss();
			activity.install();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// 下载失败：关闭进度框，重新检查版本，用户可再次更新或取消
			activity.progressDialog.dismiss();
			activity.retry();
		} catch (IOException e) {
			e.printStackTrace();
			activity.progressDialog.dismiss();
			activity.retry();
		}
	}
}
