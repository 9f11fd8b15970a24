/*
 * Checks the update tab. With two games installed at set version codes, only one row is listed,
 * with its name and size, and clicking it opens the detail dialog. Without the server, the tab
 * still leaves its loading state.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class UpdateTest {

	/**
	 * Goes through the update button and then the bottom bar's tab view at index 12, as a user
	 * would.
	 */
	private static UpdateActivity openUpdateTab(MainActivity main) {
		Host.<NewOnlineListActivity>tab(main, "tab_newOnline").findViewById(R.id.update_img).performClick();
		main.getTabWidget().getChildTabViewAt(12).performClick();
		return Host.tab(main, "tab_update");
	}

	@Test
	public void updateTabListsInstalledGamesWithANewerVersion() {
		// The two version codes are compared with the market's, and only one game is expected in
		// the list.
		Host.install("com.example.games.sanguofenghuo", 3, null, 0);
		Host.install("com.example.games.jisusaiche", 12, null, 0);
		MainActivity main = Host.startApp();
		UpdateActivity u = openUpdateTab(main);
		Host.idleUntil("the update list", () -> u.loadingLayout.getVisibility() == View.GONE);
		assertEquals(1, u.listView.getCount());
		View row = u.listView.getAdapter().getView(0, null, u.listView);
		assertEquals("三国烽火令", ((TextView) row.findViewById(R.id.appitem_tv_appName)).getText().toString());
		assertEquals("402KB", ((TextView) row.findViewById(R.id.appitem_tv_size)).getText().toString());
		shadowOf(u.listView).performItemClick(0);
		// The dialog's product is set once the detail request returns.
		Host.idleUntil("the detail dialog", () -> u.dialog.product != null);
		assertEquals(u.dialog, ShadowDialog.getLatestDialog());
		assertEquals("三国烽火令", ((TextView) u.dialog.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void updateTabWithoutTheServerStopsLoading() {
		MainActivity main = Host.startApp();
		NewOnlineListActivity list = Host.tab(main, "tab_newOnline");
		// The first tab's requests finish first, so stopping the server affects only the update
		// tab's request.
		Host.idleUntil("the start's requests", () -> list.getListView().getCount() == 16);
		MarketServer.stop();
		try {
			UpdateActivity u = openUpdateTab(main);
			Host.idleUntil("the loading view to go", () -> u.loadingLayout.getVisibility() == View.GONE);
		} finally {
			MarketServer.ensureStarted();
		}
	}
}
