/*
 * Tests the program management tab from start to finish. Packages are installed through Host and
 * Robolectric's package manager shadow, then the app is started and the tab is reached as a user
 * would reach it. After the list loads, the test checks the listed names, a row's launch and
 * uninstall buttons, and a refresh after the installed set has changed. Rows are built from the
 * adapter, so every item can be read, not only the ones laid out on screen.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(HostRunner.class)
public class ProgramManageTest {

	/**
	 * Registers the package and also a launcher activity named pkg + ".Main" for it, so that a
	 * MAIN/LAUNCHER intent limited to pkg resolves. A package installed with Host.install alone
	 * has no launcher entry, and the last part of the test relies on that.
	 */
	private static void install(String pkg, String label, int flags) {
		Host.install(pkg, 0, label, flags);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * Builds row i anew with no recycled view, so it works whether or not the list has laid that
	 * row out.
	 */
	private static View row(ProgramManageActivity a, int i) {
		return a.programListView.getAdapter().getView(i, null, a.programListView);
	}

	/**
	 * Reads each row's shown name in list order, and asserts on the way that every row has an icon
	 * drawable.
	 */
	private static List<String> names(ProgramManageActivity a) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < a.programListView.getCount(); i++) {
			View row = row(a, i);
			assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
			names.add(((TextView) row.findViewById(R.id.app_Name)).getText().toString());
		}
		return names;
	}

	@Test
	public void programManagerListsLaunchesUninstallsAndRefreshes() {
		install("com.example.games.wuhoudiaoyu", "午后钓鱼", 0);
		// The clock carries FLAG_SYSTEM, and the first assertion expects only the game to be
		// listed.
		install("com.example.system.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
		MainActivity main = Host.startApp();
		// Reaches the tab through the update button on the first tab and then the bottom bar's tab
		// view at index 14, after which the activity under tab_programManage is read.
		Host.<NewOnlineListActivity>tab(main, "tab_newOnline").findViewById(R.id.update_img).performClick();
		main.getTabWidget().getChildTabViewAt(14).performClick();
		ProgramManageActivity a = Host.tab(main, "tab_programManage");
		// The list fills asynchronously, and the loading layout turning GONE marks the end of
		// that.
		Host.idleUntil("the program list", () -> a.loadingLayout.getVisibility() == View.GONE);
		assertEquals(List.of("午后钓鱼"), names(a));
		// launch starts the package's launch intent
		row(a, 0).findViewById(R.id.fm_btn02).performClick();
		Intent launch = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.games.wuhoudiaoyu", launch.getComponent().getPackageName());
		// uninstall asks, then starts the uninstall screen and removes the row
		row(a, 0).findViewById(R.id.fm_btn03).performClick();
		// Accepting the confirmation both removes the row and starts the delete screen, so the row
		// count is polled before the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil("the row to go", () -> a.programListView.getCount() == 0);
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.games.wuhoudiaoyu", uninstall.getDataString());
		// refresh lists what is installed now
		shadowOf(a.getPackageManager()).deletePackage("com.example.games.wuhoudiaoyu");
		// a package with no launcher activity: launch starts nothing
		Host.install("com.example.games.caihongpintu", 0, "彩虹拼图", 0);
		// Refresh queries the package manager again: the deleted game is gone, and the newly
		// installed one appears even though it has no launcher activity.
		a.findViewById(R.id.programmanage_refresh).performClick();
		Host.idleUntil("the new list", () -> a.programListView.getCount() == 1);
		assertEquals(List.of("彩虹拼图"), names(a));
		row(a, 0).findViewById(R.id.fm_btn02).performClick();
		// With no launcher activity resolved for the package, the launch button starts nothing, so
		// the queue of started activities stays empty.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
