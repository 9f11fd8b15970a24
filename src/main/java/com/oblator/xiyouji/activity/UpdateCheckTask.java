/*
 * Runnable for LoadingActivity that posts an empty request to the market server. A 200 reply loads
 * the store data, refreshes the activity and compares version numbers. A newer version shows an
 * update dialog with update and cancel buttons; otherwise it opens MainActivity and finishes the
 * loading screen. Any other status, protocol error or I/O error goes to showNetworkError. The
 * finally block shuts down the client's connection manager on every path.
 */
package com.oblator.xiyouji.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.oblator.xiyouji.download.ApiClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 检查更新线程
 * 
 */
final class UpdateCheckTask implements Runnable {
	UpdateCheckTask(LoadingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		HttpPost request = new HttpPost("http://market.example:8081/YingYongShangDian_Server/MainServlet");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				activity.store = ApiClient.fetchStore();
				activity.refreshData();
				// The comparison runs after refreshData; e.g. 3 against 2 shows the dialog, while
				// 2 against 2 or a lower newVersion goes to MainActivity.
				if (activity.newVersion > activity.oldVersion) {
					AlertDialog.Builder update = new AlertDialog.Builder(activity);
					update.setTitle("软件升级").setMessage("发现有新版本，建议立即更新使用。").setPositiveButton("更新", new DownloadClickListener(activity))
							.setNegativeButton("取消", new ExitClickListener(activity));
					update.create().show();
				} else {
					Intent i = new Intent(activity, MainActivity.class);
					activity.startActivity(i);
					activity.finish();
				}
			} else {// 服务器出错时同样提示，可重试
				activity.showNetworkError(response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			activity.showNetworkError("ClientProtocol异常");
		} catch (IOException e) {
			activity.showNetworkError("未检测到网络连接,是否转到配置页面?");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private LoadingActivity activity;
}
