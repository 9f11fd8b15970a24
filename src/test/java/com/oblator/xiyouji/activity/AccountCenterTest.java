/*
 * Tests that drive the account center, the trip screen and the dragon egg page through clicks and
 * typed text against a stub market server. They then check toasts, the shown phone and score, both
 * sign buttons and the local user table. Phone suffixes are spread over the tests so no two
 * register the same number. The helpers at the end open screens, press with the app's double-click
 * gap, fill dialogs and read the stored row.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.dialog.ChangePasswordDialog;
import com.oblator.xiyouji.download.ApiClient;
import com.oblator.xiyouji.download.DownloadDbHelper;
import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account center, 梦游之旅 and 龙蛋专区, each phone registered once per JVM by its own test. */
@RunWith(HostRunner.class)
public class AccountCenterTest {

	/**
	 * Time of the previous press in milliseconds; it starts at 0, so the first press never waits.
	 */
	private long lastPress;

	@Test
	public void loginShowsTheAccountOnBothScreensAndIsKept() throws Exception {
		String phone = register("01");
		MainActivity main = Host.startApp();
		AccountCenterActivity account = accountCenter(main);
		// Checks run in order: empty phone, empty password, wrong password, then success, each
		// press waiting out the double-click gap.
		login(account, "", "", "请输入账号");
		login(account, phone, "", "请输入密码");
		login(account, phone, "wrong", "登录失败");
		login(account, phone, "pw", "登录成功");
		assertShown(account, phone, "0");
		assertShown(Host.tab(main, "tab_userCount"), phone, "0");
		// The login is written to the user table, and the password column must not contain the
		// typed text.
		assertEquals(phone, stored(main, "phoneNum"));
		assertFalse(stored(main, "password").contains("pw"));

		// A second app start must show the account again, read from what was stored.
		MainActivity next = Host.startApp();
		assertShown(accountCenter(next), phone, "0");
		assertShown(Host.tab(next, "tab_userCount"), phone, "0");
	}

	@Test
	public void registerChecksItsInput() {
		AccountCenterActivity account = accountCenter(Host.startApp());
		// Every case ends in a validation toast, so 13707000099 is never registered and stays free
		// for the later input checks.
		registerDialog(account, "", "pw", "pw", "请输入手机号");
		registerDialog(account, "1370700", "pw", "pw", "请输入正确的手机号码！");
		registerDialog(account, "13707000099", "", "pw", "请输入密码");
		registerDialog(account, "13707000099", "pw", "", "请重复密码");
		registerDialog(account, "13707000099", "pw", "px", "两次输入密码不一致");
	}

	@Test
	public void registerANewPhoneOnceAndReportTheDevice() {
		MainActivity main = Host.startApp();
		AccountCenterActivity account = accountCenter(main);
		// Registering through the dialog uses suffix 02 here; the server log must hold the device
		// report exactly as the app formats it.
		registerDialog(account, "13707000002", "pw", "pw", "注册成功");
		assertEquals("13707000002", stored(main, "phoneNum"));
		assertFalse(stored(main, "password").contains("pw"));
		assertTrue(MarketServer.requests().contains("num=18 comId=democorp103 deviceId=null phoneNum=13707000002"));
		registerDialog(account, "13707000002", "pw", "pw", "该用户已注册！");
	}

	@Test
	public void signInOnceADayOnBothScreens() throws Exception {
		String phone = register("03");
		MainActivity main = Host.startApp();
		MengYouTripActivity trip = Host.tab(main, "tab_userCount");
		// While logged out, the trip sign button only shows a toast.
		trip.findViewById(R.id.countexchange_btn_sign).performClick();
		assertEquals("您尚未登录,请登录后签到", ShadowToast.getTextOfLatestToast());

		AccountCenterActivity account = accountCenter(main);
		login(account, phone, "pw", "登录成功");
		// no answer from the server: no sign-in, and it stays on offer
		MarketServer.stop();
		try {
			account.findViewById(R.id.countexchange_btn_sign).performClick();
			trip.findViewById(R.id.countexchange_btn_sign).performClick();
		} finally {
			MarketServer.ensureStarted();
		}
		// With the server down both clicks fail, so the score stays 0 and sign-in is still offered
		// on both screens.
		assertShown(account, phone, "0");
		assertSignOffered(main, true);
		account.findViewById(R.id.countexchange_btn_sign).performClick();
		assertEquals("签到成功，龙蛋 + 10 ", ShadowToast.getTextOfLatestToast());
		// One sign-in adds 10, both screens show it, and both buttons turn off.
		assertShown(account, phone, "10");
		assertShown(trip, phone, "10");
		assertSignOffered(main, false);

		account.findViewById(R.id.accoutcenter_logout).performClick();
		// Logout re-enables the trip button, but logging back in keeps sign-in off for the day
		// already used.
		assertTrue(trip.signButton.isEnabled());
		login(account, phone, "pw", "登录成功");
		assertSignOffered(main, false);
	}

	@Test
	public void logoutForgetsThePhone() throws Exception {
		String phone = register("04");
		MainActivity main = Host.startApp();
		AccountCenterActivity account = accountCenter(main);
		login(account, phone, "pw", "登录成功");
		// Logout brings back the login view, empties phoneText, blanks the trip screen and leaves
		// no stored phone.
		account.findViewById(R.id.accoutcenter_logout).performClick();
		assertNotNull(account.findViewById(R.id.login_btn_login));
		assertEquals("", account.phoneText.getText().toString());
		assertShown(Host.tab(main, "tab_userCount"), "", "0");
		assertEquals(null, stored(main, "phoneNum"));
	}

	@Test
	public void changePasswordChecksItsInput() {
		MainActivity main = Host.startApp();
		// Each row changes one field from an otherwise valid set, so its toast names that field
		// alone.
		changePassword(main, "", "old", "new", "new", "请输入手机号码");
		// 1370700 has 7 digits, short of the 11 the message asks for.
		changePassword(main, "1370700", "old", "new", "new", "请输入正确的手机号码！(11位)");
		changePassword(main, "13707000099", "", "new", "new", "请输入旧密码");
		changePassword(main, "13707000099", "old", "", "new", "请输入新密码");
		changePassword(main, "13707000099", "old", "old", "old", "新密码与原密码相同");
		changePassword(main, "13707000099", "old", "new", "", "请重复新密码");
		changePassword(main, "13707000099", "old", "new", "nex", "两次输入的密码不一致,请重新输入");
	}

	@Test
	public void changePasswordThenLoginWithTheNewOne() throws Exception {
		String phone = register("05");
		MainActivity main = Host.startApp();
		AccountCenterActivity account = accountCenter(main);
		login(account, phone, "pw", "登录成功");
		press(account.findViewById(R.id.accoutcenter_rePassword));
		// The same dialog stays open after the wrong old password and is refilled; success closes
		// it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		press(fillPasswords(dialog, phone, "wrong", "new", "new"));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		press(fillPasswords(dialog, phone, "pw", "new", "new"));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		account.findViewById(R.id.accoutcenter_logout).performClick();
		// Logging in again with new shows the server took the change.
		login(account, phone, "new", "登录成功");
	}

	@Test
	public void tripShowsTheStoredAccountSignsInAndLinks() throws Exception {
		String phone = register("06");
		// One download score gives the new account 3, so the trip shows 3 and, after signing in, 3
		// + 10 = 13 on both screens.
		ApiClient.addDownloadScore(phone, 1);
		// Logging in on one app start and then starting again makes the trip screen read the
		// stored account.
		login(accountCenter(Host.startApp()), phone, "pw", "登录成功");
		MainActivity main = Host.startApp();
		MengYouTripActivity trip = Host.tab(main, "tab_userCount");
		assertShown(trip, phone, "3");
		trip.findViewById(R.id.countexchange_btn_sign).performClick();
		assertEquals("签到成功，龙蛋 + 10 ", ShadowToast.getTextOfLatestToast());
		assertShown(trip, phone, "13");
		assertEquals("13", main.accountCenterActivity.scoreText.getText().toString());
		assertSignOffered(main, false);

		// The two links switch the main tab host to the dragon egg tab and to the new-online tab.
		trip.findViewById(R.id.countexchange_zhong).performClick();
		assertEquals("tab_countResume", main.getTabHost().getCurrentTabTag());
		trip.findViewById(R.id.countexchange_xia).performClick();
		assertEquals("tab_newOnline", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void dragonEggShowsPlaceholdersThenTheFiveGifts() throws Exception {
		MainActivity main = Host.startApp();
		Host.tab(main, "tab_newOnline").findViewById(R.id.usermanage_img).performClick();
		main.getTabWidget().getChildTabViewAt(MainActivity.COUNT_RESUME_TAB).performClick();
		DragonAggActivity dragon = Host.tab(main, "tab_countResume");
		ImageView[] gifts = { dragon.imv_850, dragon.imv_1200, dragon.imv_2000, dragon.imv_3100, dragon.imv_4600 };
		// one message at a time, so the placeholders are seen before the pictures replace them
		for (long end = System.currentTimeMillis() + 20000; gifts[4].getDrawable() == null;) {
			assertTrue("the placeholders in time", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Every placeholder must come from giftbg before any picture arrives.
		for (ImageView gift : gifts) {
			assertEquals(R.drawable.giftbg, shadowOf(gift.getDrawable()).getCreatedFromResId());
		}
		// A drawable not built from a resource reports id -1, so this waits until the last picture
		// has replaced its placeholder.
		Host.idleUntil("the gift pictures", () -> shadowOf(gifts[4].getDrawable()).getCreatedFromResId() == -1);
		Set<Bitmap> shown = new HashSet<>();
		for (ImageView gift : gifts) {
			shown.add(((BitmapDrawable) gift.getDrawable()).getBitmap());
		}
		// Five distinct bitmaps show each gift got its own picture, and the log must hold the list
		// request plus one picture request per index 0 to 4.
		assertEquals(5, shown.size());
		List<String> asked = MarketServer.requests();
		assertTrue(asked.contains("num=16"));
		for (int i = 0; i < 5; i++) {
			assertTrue(asked.contains("num=1616 number=" + i));
		}
	}

	// ---- helpers ----

	private static String register(String suffix) {
		// For example, suffix 03 gives 13707000003; registration uses password pw, and a null
		// reply fails the test.
		String phone = "137070000" + suffix;
		assertNotNull(ApiClient.sendAccount(8, phone, "pw"));
		return phone;
	}

	/** The 梦游之旅 group from the bottom bar, then its 个人中心 tab. */
	private static AccountCenterActivity accountCenter(MainActivity main) {
		Host.tab(main, "tab_newOnline").findViewById(R.id.usermanage_img).performClick();
		main.getTabWidget().getChildTabViewAt(10).performClick(); // 个人中心
		return Host.tab(main, "accountCenter");
	}

	/** A click as a user makes it: after the 2 s in which the app ignores a second one. */
	private void press(View button) throws InterruptedException {
		// Sleeps only the rest of 2100 ms, 100 ms over the gap; a press 500 ms after the last one
		// waits 1600 ms.
		long wait = lastPress + 2100 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		button.performClick();
		lastPress = System.currentTimeMillis();
	}

	/**
	 * Types both fields, presses login through press, and requires the latest toast to match.
	 */
	private void login(AccountCenterActivity account, String phone, String password, String toast)
			throws InterruptedException {
		((EditText) account.findViewById(R.id.login_et_username)).setText(phone);
		((EditText) account.findViewById(R.id.login_et_password)).setText(password);
		press(account.findViewById(R.id.login_btn_login));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** A new register dialog from the login view's button, filled and confirmed. */
	private static void registerDialog(AccountCenterActivity account, String phone, String password,
			String repeat, String toast) {
		account.findViewById(R.id.userchange_tv_torepass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.register_et_username)).setText(phone);
		((EditText) dialog.findViewById(R.id.register_et_password)).setText(password);
		((EditText) dialog.findViewById(R.id.register_et_repassword)).setText(repeat);
		// Clicked directly rather than through press, so register checks add no waiting.
		dialog.findViewById(R.id.register_btn_register).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void changePassword(MainActivity main, String phone, String old, String password,
			String repeat, String toast) {
		// A new dialog each call, shown without any login.
		ChangePasswordDialog dialog = new ChangePasswordDialog(main);
		dialog.show();
		fillPasswords(dialog, phone, old, password, repeat).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Types into the change-password dialog; gives its confirm button. */
	private static View fillPasswords(Dialog dialog, String phone, String old, String password, String repeat) {
		((EditText) dialog.findViewById(R.id.register_et_phonenum)).setText(phone);
		((EditText) dialog.findViewById(R.id.register_et_oldpassword)).setText(old);
		((EditText) dialog.findViewById(R.id.register_et_newpassword)).setText(password);
		((EditText) dialog.findViewById(R.id.register_et_renewpassword)).setText(repeat);
		// Returns the confirm button unclicked, so callers choose press or a direct click.
		return dialog.findViewById(R.id.register_btn_changepassword);
	}

	private static void assertShown(Activity screen, String phone, String score) {
		assertEquals(phone, ((TextView) screen.findViewById(R.id.countexchange_tv_telno)).getText().toString());
		// The trip screen shows the score in a different view from the account center, while both
		// use the same phone view.
		int scoreId = screen instanceof MengYouTripActivity ? R.id.countexchange_tv_01 : R.id.countexchange_tv_score;
		assertEquals(score, ((TextView) screen.findViewById(scoreId)).getText().toString());
	}

	private static void assertSignOffered(MainActivity main, boolean offered) {
		// Both screens' sign buttons must agree with each other and with the expectation.
		assertEquals(offered, main.accountCenterActivity.signButton.isEnabled());
		assertEquals(offered, main.mengYouTripActivity.signButton.isEnabled());
	}

	private static String stored(MainActivity main, String column) {
		// Reads the named column of the first row in the yysd user table, or null when there is
		// none; the cursor and helper close either way.
		DownloadDbHelper db = new DownloadDbHelper(main, "yysd");
		try (Cursor c = db.getReadableDatabase().query("user", null, null, null, null, null, null)) {
			return c.moveToNext() ? c.getString(c.getColumnIndex(column)) : null;
		} finally {
			db.close();
		}
	}
}
