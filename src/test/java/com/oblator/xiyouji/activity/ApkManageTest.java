/*
 * Drives the APK manager screen end to end over a real download folder. put copies prebuilt stub
 * APKs into ApkManageActivity.downloadDir, names reads every row's label by asking the adapter for
 * fresh views, and row builds one row view on demand so its buttons can be clicked. The single
 * test clears the folder, seeds two files, reaches the manager through the bottom bar and tab 13,
 * then checks listing, installing, deleting with confirmation and refreshing in that order. Each
 * step relies on the file set the previous one left behind.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class ApkManageTest {

	/**
	 * The APK is copied from target/stub-apks rather than generated, so that folder must exist.
	 * Files.copy fails if the destination already exists, which is why the test clears the
	 * downloads first.
	 */
	private static File put(String pkg, String name) throws Exception {
		File apk = new File(ApkManageActivity.downloadDir + name + ".apk");
		Files.copy(Paths.get("target/stub-apks/" + pkg + ".apk"), apk.toPath());
		return apk;
	}

	private static Set<String> names(ApkManageActivity a) {
		// A TreeSet lets two listings compare equal whatever order the activity lists the folder
		// in.
		Set<String> names = new TreeSet<>();
		for (int i = 0; i < a.listView.getCount(); i++)
			names.add(((TextView) row(a, i).findViewById(R.id.apk_Name)).getText().toString());
		return names;
	}

	private static View row(ApkManageActivity a, int i) {
		return a.listView.getAdapter().getView(i, null, a.listView);
	}

	@Test
	public void apkManagerListsInstallsDeletesAndRefreshes() throws Exception {
		MainActivity main = Host.startApp();
		Host.clearDownloads();
		put("com.example.games.wuhoudiaoyu", "com.example.games.wuhoudiaoyu");
		// a file not named after its package, as the store's own update is
		put("com.example.games.caihongpintu", "彩虹拼图");
		Host.<NewOnlineListActivity>tab(main, "tab_newOnline").findViewById(R.id.update_img).performClick();
		main.getTabWidget().getChildTabViewAt(13).performClick();
		ApkManageActivity a = Host.tab(main, "tab_skinChange");
		Host.idleUntil("the APK list", () -> a.loadingLayout.getVisibility() == View.GONE);
		assertEquals(Set.of("com.example.games.wuhoudiaoyu", "彩虹拼图"), names(a));
		// The folder order is not fixed, so the index of the second file's row is found once and
		// reused by the install and delete clicks.
		int i = ((TextView) row(a, 0).findViewById(R.id.apk_Name)).getText().toString().equals("彩虹拼图") ? 0 : 1;
		// install opens the installer for the row's file
		row(a, i).findViewById(R.id.fm_btn01).performClick();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(ApkManageActivity.downloadDir + "彩虹拼图.apk", install.getData().getPath());
		// delete asks, then removes the file and the row
		row(a, i).findViewById(R.id.fm_btn02).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removal completes after the click returns, so the test waits on the row count instead of
		// asserting at once.
		Host.idleUntil("the row to go", () -> a.listView.getCount() == 1);
		assertFalse(new File(ApkManageActivity.downloadDir + "彩虹拼图.apk").exists());
		// refresh lists the folder again
		put("com.example.games.caihongpintu", "彩虹拼图");
		a.findViewById(R.id.apkmanage_refresh).performClick();
		Host.idleUntil("the new list", () -> a.listView.getCount() == 2);
		assertEquals(Set.of("com.example.games.wuhoudiaoyu", "彩虹拼图"), names(a));
	}
}
