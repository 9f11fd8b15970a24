/*
 * Covers the launch path from LoadingActivity: the plain start into the tabs, the store update
 * offer when the server reports a newer store version, and the error dialog when the server cannot
 * be reached, with and without a connected network. The market.storeVersionCode property and
 * MarketServer.stop change the server's answers. Each test restores them in finally, so later
 * tests in the same JVM meet the normal server.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.provider.Settings;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.io.File;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(HostRunner.class)
public class StartTest {

	/**
	 * Clicks the button and then drains the main looper, so whatever the click posted has run
	 * before the test looks.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensTheNewOnlineTab() {
		MainActivity main = Host.startApp();
		assertEquals(15, main.getTabWidget().getTabCount());
		assertEquals(MainActivity.NEW_ONLINE_TAB, main.getTabHost().getCurrentTab());
		NewOnlineListActivity list = Host.tab(main, "tab_newOnline");
		Host.idleUntil("the first page", () -> list.getListView().getCount() == 16);
	}

	@Test
	public void newerStoreDownloadsAndInstallsOrExits() {
		// The server's version reply uses this code, so the app sees a newer store and offers the
		// update.
		System.setProperty("market.storeVersionCode", "2");
		try {
			// The app keeps the download path it read first, so the parent folder is made here in
			// case this test's storage lacks it.
			new File(DownloadActivity.downloadDir).getParentFile().mkdirs();
			LoadingActivity loading = Host.launch();
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件升级", shadowOf(update).getTitle());
			click(update, AlertDialog.BUTTON_POSITIVE);
			// After accepting, the loading activity's progress dialog is the dialog showing.
			assertSame(loading.progressDialog, ShadowDialog.getLatestDialog());
			Host.idleUntil("the install", () -> shadowOf(loading).peekNextStartedActivity() != null);
			Intent install = shadowOf(loading).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertEquals(DownloadActivity.downloadDir + "XiYouJiGameStore2.0.apk", apk.getPath());
			assertTrue(apk.length() > 0);
			// Progress and max both equal the file length when the install starts, so the whole
			// file was received.
			assertEquals(apk.length(), loading.progressDialog.getProgress());
			assertEquals(apk.length(), loading.progressDialog.getMax());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(loading.progressDialog.isShowing());

			// A second launch offers the update again with a new dialog. Declining it exits with
			// status 0, which Host.exitStatus catches.
			Host.launch();
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(update, again);
			assertEquals(0, Host.exitStatus(() -> click(again, AlertDialog.BUTTON_NEGATIVE)));
		} finally {
			System.clearProperty("market.storeVersionCode");
		}
	}

	@Test
	public void unreachableServerShowsTheErrorAndRetries() {
		LoadingActivity loading;
		AlertDialog again;
		MarketServer.stop();
		try {
			loading = Host.launch();
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("未检测到网络连接,是否转到配置页面?", shadowOf(error).getMessage());
			// Declining while the server is down brings up another error dialog instead of going
			// on.
			click(error, AlertDialog.BUTTON_NEGATIVE);
			again = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(error, again);
			assertTrue(again.isShowing());
		} finally {
			MarketServer.ensureStarted();
		}
		// The server is back now, so this decline lets the app go on: the main screen starts and
		// the loading activity finishes.
		click(again, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void settingsOpenWhenNoNetworkIsConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// a wifi-only device: it has no mobile network at all
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Wifi exists but is disconnected, so no network is connected at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		LoadingActivity loading;
		MarketServer.stop();
		try {
			loading = Host.launch();
		} finally {
			MarketServer.ensureStarted();
		}
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// With no network, accepting exits with status 0 and starts the wireless settings screen.
		assertEquals(0, Host.exitStatus(() -> click(error, AlertDialog.BUTTON_POSITIVE)));
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(loading).getNextStartedActivity().getAction());
	}
}
