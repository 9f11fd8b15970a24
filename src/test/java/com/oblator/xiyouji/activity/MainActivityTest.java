/*
 * Checks MainActivity's tab navigation, options menu, exit path and start-up report against the
 * stub server. visibleTabs reads which tab widget children are showing, and bottomBar clicks one
 * screen's bottom-bar image and reports the visible tab indexes and the current tab as one string.
 * requests counts logged server lines by prefix, so checks compare counts before and after an
 * action. The exit check depends on a download left stuck by stopping the server, which must then
 * be the only row in the saved download table.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.oblator.xiyouji.dialog.ProductDetailDialog;
import com.oblator.xiyouji.download.DownloadDbHelper;
import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class MainActivityTest {

	private static List<Integer> visibleTabs(MainActivity main) {
		List<Integer> tabs = new ArrayList<>();
		for (int i = 0; i < main.getTabWidget().getChildCount(); i++) {
			if (main.getTabWidget().getChildAt(i).getVisibility() == View.VISIBLE) {
				tabs.add(i);
			}
		}
		return tabs;
	}

	/** Clicks a bottom-bar image of a screen; gives the tab groups shown then and the tab. */
	private static String bottomBar(MainActivity main, String screen, int image) {
		Activity activity = Host.tab(main, screen);
		activity.findViewById(image).performClick();
		// The result reads like "[3] 3": the list of visible tab indexes, a space, then the
		// current tab index.
		return visibleTabs(main) + " " + main.getTabHost().getCurrentTab();
	}

	private static long requests(String prefix) {
		return MarketServer.requests().stream().filter(line -> line.startsWith(prefix)).count();
	}

	@Test
	public void bottomBarsMenuAndBackToExit() {
		MainActivity main = Host.startApp();
		assertEquals(List.of(0, 1, 2), visibleTabs(main));
		assertEquals("[3] 3", bottomBar(main, "tab_newOnline", R.id.category_img));
		assertEquals("[11, 12, 13, 14] 11", bottomBar(main, "tab_category", R.id.update_img));
		assertEquals("[8, 9, 10] 8", bottomBar(main, "tab_download", R.id.usermanage_img));
		// The search screen's bar shows no tab group while tab 7 is current.
		assertEquals("[] 7", bottomBar(main, "tab_userCount", R.id.search_img));
		assertEquals("[0, 1, 2] 0", bottomBar(main, "tab_search", R.id.newonline_img));

		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("关于我们", menu.getItem(0).getTitle());
		main.onOptionsItemSelected(menu.getItem(0));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The about dialog's custom view is a TextView that holds the app name.
		assertEquals(main.getString(R.string.app_name), ((TextView) shadowOf(about).getView()).getText());

		// a download under way while the market is out of reach, so it stays the current one
		NewOnlineListActivity list = Host.tab(main, "tab_newOnline");
		Host.idleUntil("the first page", () -> list.getListView().getCount() == 16);
		shadowOf(list.getListView()).performItemClick(0);
		Host.idleUntil("the details", () -> ((ProductDetailDialog) ShadowDialog.getLatestDialog()).product != null);
		ProductDetailDialog detail = (ProductDetailDialog) ShadowDialog.getLatestDialog();
		// The server is stopped only after the details have loaded, so the download request fails
		// and the task stays current with a dead thread.
		MarketServer.stop();
		try {
			detail.findViewById(R.id.btn_download).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idleUntil("the download to stop", () -> main.downloadActivity.currentTask != null
					&& !main.downloadActivity.threads.get(0).isAlive());
		} finally {
			MarketServer.ensureStarted();
		}

		long exits = requests("num=1414 logtype=0");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage());
		// Confirming the exit and idling the looper must end with status 0, as Host.exitStatus
		// reports it.
		assertEquals(0, Host.exitStatus(() -> {
			exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		// Each confirmed exit sends exactly one exit log request.
		assertEquals(exits + 1, requests("num=1414 logtype=0"));
		// The table is read back from the yysd database. The stuck task must be its only row,
		// stored with the product's exeroot and game name.
		try (Cursor saved = new DownloadDbHelper(main, "yysd").getReadableDatabase()
				.rawQuery("select urlstr, gameName from downloadInfo", null)) {
			assertTrue(saved.moveToFirst());
			assertEquals(detail.product.getExeroot(), saved.getString(0));
			assertEquals(detail.product.getGamename(), saved.getString(1));
			assertEquals(1, saved.getCount());
		}
	}

	@Test
	public void startReportsTheDeviceAndWarnsWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the app finds no connection at start.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		long reports = requests("num=19 comId=democorp103");
		Host.startApp();
		Host.idleUntil("the network-lost toast",
				() -> "网络中断，请检查网络后重新打开！".equals(ShadowToast.getTextOfLatestToast()));
		// The device report must still be sent exactly once, even though the app sees no network.
		assertEquals(reports + 1, requests("num=19 comId=democorp103"));
	}
}
