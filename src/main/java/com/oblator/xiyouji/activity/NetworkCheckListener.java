/*
 * Dialog handler for LoadingActivity that reads the mobile and Wi-Fi states. When neither is
 * connected or connecting, it opens the system wireless settings. In every case it then dismisses
 * the dialog and ends the process with System.exit(0).
 */
package com.oblator.xiyouji.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;

final class NetworkCheckListener implements DialogInterface.OnClickListener {
    private LoadingActivity activity;
    NetworkCheckListener(LoadingActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 设备没有某种网络时其NetworkInfo为null，按未连接处理
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
		State wifi = wifiInfo == null ? State.DISCONNECTED : wifiInfo.getState();
		// Either network being CONNECTED or CONNECTING counts as online; e.g. Wi-Fi CONNECTING
		// with mobile DISCONNECTED skips the settings screen.
		if (mobile != State.CONNECTED && mobile != State.CONNECTING && wifi != State.CONNECTED
				&& wifi != State.CONNECTING) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		dialog.dismiss();
		System.exit(0);

	}

}
