/*
 * Exercises the download manager's whole life cycle against the stub market server. product walks
 * the server's paged product list until it finds an id, add queues that product with its detail
 * through the running MainActivity, and installPrompt waits for the installer intent that follows
 * a finished download. The test pauses a live download and saves it, then restarts the app to
 * restore it paused. It then queues three more and cancels one, resumes with a byte Range request,
 * and deletes the current task so the queue advances. Finally it checks the install prompts and
 * the score reward reported to the server.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class DownloadTest {

	/**
	 * Requests pages with "number" rising from 0. A null page is taken as the end of the list, so
	 * an unknown id fails the test instead of looping forever; an id on the third page costs three
	 * requests.
	 */
	private static ProductOverview product(int id) {
		for (int number = 0;; number++) {
			ArrayList page = ApiClient.fetchRecords(new String[] { "num", "number" }, new String[] { "1", "" + number });
			if (page == null)
				throw new AssertionError("no product " + id);
			for (Object o : page)
				if (((ProductOverview) o).getId() == id)
					return (ProductOverview) o;
		}
	}

	private static void add(MainActivity main, int id) {
		main.downloadActivity.addTask(product(id), main.apiClient.fetchProductDetailOrWarn(11, id));
	}

	private static Intent installPrompt(MainActivity main) {
		// peek is used for the wait so it does not consume the intent; get then removes it, so the
		// next call waits for a fresh install prompt.
		Host.idleUntil("the install prompt", () -> shadowOf((Activity) main).peekNextStartedActivity() != null);
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	@Test
	public void downloadPauseRestoreQueueDeleteInstallAndReward() throws Exception {
		MainActivity first = Host.startApp();
		Host.clearDownloads();
		Host.<NewOnlineListActivity>tab(first, "tab_newOnline").findViewById(R.id.update_img).performClick();
		DownloadActivity d1 = Host.tab(first, "tab_download");
		add(first, 14);
		// the user taps pause while it runs (the main looper need not run for that)
		for (long end = System.currentTimeMillis() + 20000; d1.completeSize == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(1);
		d1.pauseButton.performClick();
		Host.idleUntil("the pause", () -> d1.currentTask.thread != null);
		assertEquals(View.VISIBLE, d1.pb.getVisibility());
		assertTrue(d1.pb.getProgress() > 0);
		assertTrue(d1.fileSizeText.getText().toString().matches("\\d+ KB / [1-9]\\d* KB"));
		long paused = d1.currentTask.info.getCompleteSize();
		File apk = new File(DownloadActivity.downloadDir + "com.example.games.shandaosaiche.apk");
		// The file on disk must hold exactly the bytes counted so far, because the resumed request
		// later starts from this length.
		assertEquals(paused, apk.length());
		assertTrue(paused < d1.currentTask.info.getFileSize());
		// exit saves it; the next start brings it back, paused
		d1.saveDownloads();
		MainActivity main = Host.startApp();
		DownloadActivity d = main.downloadActivity;
		Host.idleUntil("the restored download", () -> d.fileSizeText.getText().toString()
				.equals(paused / 1024 + " KB / " + d.fileSize / 1024 + " KB"));
		assertEquals("山道赛车王", d.gameNameText.getText().toString());
		assertTrue(d.startButton.isEnabled());
		assertFalse(d.pauseButton.isEnabled());
		// a logged-in user; three more downloads wait in the list, the second is cancelled
		String phone = "13906060606";
		ApiClient.sendAccount(8, phone, "pw6");
		main.accountCenterActivity.phoneText.setText(phone);
		add(main, 13);
		add(main, 8);
		add(main, 12);
		// The three new tasks wait behind the restored current one, and only waiting tasks are
		// rows in the list.
		assertEquals(3, d.getListView().getCount());
		shadowOf(d.getListView()).performItemClick(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续等待", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The negative button removes the waiting task, while the positive one keeps it waiting.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, d.getListView().getCount());
		// start resumes from where it stopped; on completion the installer opens and the next starts
		d.startButton.performClick();
		assertEquals(apk.getPath(), installPrompt(main).getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("target/stub-apks", apk.getName())), Files.readAllBytes(apk.toPath()));
		// This proves the resume: the request asks for bytes from the paused length to the file's
		// final length instead of the whole file.
		assertTrue(MarketServer.requests().contains(
				"POST /YingYongShangDian_Server/apk/" + apk.getName() + " Range=bytes=" + paused + "-" + apk.length()));
		Host.idleUntil("the next download", () -> d.gameNameText.getText().toString().equals("三国谋士录"));
		assertEquals(1, d.getListView().getCount());
		// delete the current task: its file goes, the next one starts
		d.delButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(DownloadActivity.downloadDir + "com.example.games.sanguomoushi.apk").exists());
		assertEquals(0, d.getListView().getCount());
		// Deleting the current task moved the queue to its last waiting task, whose completion
		// opens the installer.
		assertTrue(installPrompt(main).getData().getPath().endsWith("/com.example.games.wuhoudiaoyu.apk"));
		// Both account screens must show the same total once the reward for the finished downloads
		// has been applied.
		Host.idleUntil("the rewards", () -> main.accountCenterActivity.scoreText.getText().toString().equals("6")
				&& main.mengYouTripActivity.scoreText.getText().toString().equals("6"));
		assertEquals(View.GONE, d.pb.getVisibility());
		// The server must have received a score report of 3 for the phone number logged in above.
		assertTrue(MarketServer.requests().stream().anyMatch(r -> r.startsWith("num=88 phoneNum=" + phone + " score=3 ")));
	}
}
