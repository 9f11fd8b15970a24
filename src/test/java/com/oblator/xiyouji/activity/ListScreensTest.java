/*
 * Covers the product list screens through synthetic touch input and the stub server's request log.
 * drag and lift build MotionEvents that share one downTime and a moving fingerY, and they idle the
 * main looper between events; liftForPage and pageIn add a wait for the adapter count to change.
 * since and pages slice MarketServer.requests() from a mark taken before an action, so each check
 * sees only the requests that action caused. assertFirstPage and assertRow check row contents
 * against the loaded items, and openDetails checks the product dialog and the two requests it
 * makes.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.dialog.ProductDetailDialog;
import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product lists (new, hot, total, category ranks), their shared paging rule and the product dialog. */
@RunWith(HostRunner.class)
public class ListScreensTest {

	/**
	 * A grade indexes this array directly, so grades must run from 0 to 4; a larger grade throws
	 * ArrayIndexOutOfBoundsException instead of failing an assertion.
	 */
	private static final int[] STARS = { R.drawable.star3, R.drawable.star35, R.drawable.star4, R.drawable.star45,
			R.drawable.star5 };

	/**
	 * These are shared between drag and touch so that every event of one gesture carries the same
	 * down time and follows the finger. Because the state is static, gestures cannot overlap.
	 */
	private static long downTime;
	private static float fingerY;

	private static void idle(int ms) {
		// Advances the paused main looper's clock by ms and runs whatever was posted for that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(ListView lv, int action) {
		// The x coordinate is the horizontal middle of the list. The last argument is the meta
		// state, with no keys held.
		lv.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, lv.getWidth() / 2f,
				fingerY, 0));
	}

	/** A finger goes down on the list and drags it up by distance pixels, slowly (no fling). */
	private static void drag(ListView lv, int distance) {
		downTime = SystemClock.uptimeMillis();
		// The finger starts 10 pixels above the list's bottom edge. A 2400 pixel drag is then 60
		// moves of 40 pixels each, 50 ms apart, or three seconds of looper time.
		fingerY = lv.getHeight() - 10;
		touch(lv, MotionEvent.ACTION_DOWN);
		for (int moved = 0; moved < distance; moved += 40) {
			// Moving 40 pixels every 50 ms is 800 pixels a second.
			idle(50);
			fingerY -= 40;
			touch(lv, MotionEvent.ACTION_MOVE);
		}
		// The finger is held still for half a second before any lift, so the lift follows a pause
		// rather than a move.
		idle(500);
	}

	private static void lift(ListView lv) {
		touch(lv, MotionEvent.ACTION_UP);
		idle(500);
	}

	static void dragToEnd(ListView lv) {
		// The 2400 pixel drag reaches the last row of a 16-row page, which the new-online test
		// asserts through getLastVisiblePosition. No wait for new rows follows, so this suits
		// places where no page is expected.
		drag(lv, 2400);
		lift(lv);
	}

	/** Lifts the finger at the loading row and waits for the next page's row count. */
	private static void liftForPage(ListView lv) {
		// The count is taken before the lift, so the wait below ends on any change, whether rows
		// are added or the loading row is removed.
		int rows = lv.getAdapter().getCount();
		touch(lv, MotionEvent.ACTION_UP);
		Host.idleUntil("the next page's rows", () -> lv.getAdapter().getCount() != rows);
		idle(500);
	}

	private static void pageIn(ListView lv) {
		drag(lv, 2400);
		liftForPage(lv);
	}

	static List<String> since(int mark) {
		// mark is an index into the server's request log, taken by the caller before the action
		// under test.
		List<String> all = MarketServer.requests();
		return all.subList(mark, all.size());
	}

	private static List<String> pages(int mark) {
		// Keeps only list page requests, those whose num is all ones followed by a number field,
		// such as "num=1 number=1" and "num=111 number=1". Detail requests like "num=11 id=5" do
		// not match.
		return since(mark).stream().filter(r -> r.matches("num=1+ number=.*")).toList();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int resource(View parent, int id) {
		// Compares the drawable by the resource id Robolectric recorded when it was created, not
		// by its pixels.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The visible row shows the product's name, size, version, grade stars and its loaded icon. */
	private static void assertRow(ListView lv, int position, Object item) {
		ProductOverview p = (ProductOverview) item;
		// getChildAt counts only on-screen children, so the adapter position is shifted by the
		// first visible one; the row must be on screen.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertEquals(p.getGamename(), text(row, R.id.appitem_tv_appName));
		assertEquals(p.getSize(), text(row, R.id.appitem_tv_size));
		assertEquals(p.getVersion(), text(row, R.id.appitem_tv_version));
		// Here the grade is an int from the list item, used as the STARS index.
		assertEquals(STARS[p.getGrade()], resource(row, R.id.appitem_imv02));
		assertTrue(((ImageView) row.findViewById(R.id.appitem_imv01)).getDrawable() instanceof BitmapDrawable);
	}

	/** A list screen's first page: rows (a loading row past 15 items) from the list num, icons from the icon num. */
	private static void assertFirstPage(ListView lv, List<?> items, int rows, int mark, String list, String icons) {
		// Waits for both the count and laid-out children, because assertRow reads child views.
		Host.idleUntil("the first page", () -> lv.getCount() == rows && lv.getChildCount() > 0);
		// A page holds at most 15 items. A 16-row list therefore means 15 items plus the loading
		// row, while an 8-row list means 8 items and no loading row.
		assertEquals(Math.min(rows, 15), items.size());
		// A short idle lets the icon bitmaps bind to the rows before the first row is checked.
		idle(100);
		assertRow(lv, 0, items.get(0));
		assertTrue(since(mark).containsAll(List.of(list, icons)));
	}

	/** Taps the row: the dialog shows the details (detailNum), then the big picture (pictureNum). */
	static ProductDetailDialog openDetails(ListView lv, int position, ProductOverview p, int detailNum,
			int pictureNum) {
		int mark = MarketServer.requests().size();
		Object before = ShadowDialog.getLatestDialog();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
		// The check against the dialog seen before the click keeps a dialog from an earlier call
		// from ending the wait.
		Host.idleUntil("the details", () -> ShadowDialog.getLatestDialog() != before
				&& ((ProductDetailDialog) ShadowDialog.getLatestDialog()).loadingLayout.getVisibility() == View.GONE);
		ProductDetailDialog dialog = (ProductDetailDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(p.getGamename(), text(dialog.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(p.getVersion(), text(dialog.getWindow().getDecorView(), R.id.tv04));
		assertEquals(p.getDeveloper(), text(dialog.getWindow().getDecorView(), R.id.dialog_tv_developer));
		// The dialog's product carries the grade as a string, so it is parsed to get the same
		// STARS index.
		assertEquals(STARS[Integer.parseInt(dialog.product.getGrade())],
				resource(dialog.getWindow().getDecorView(), R.id.appitem_imv02));
		String description = text(dialog.getWindow().getDecorView(), R.id.tv13);
		assertTrue(description, description.contains("\n") && !description.contains("^"));
		assertTrue(dialog.iconImage.getDrawable() instanceof BitmapDrawable);
		// Each screen's detail and picture request codes are passed in by the caller, and both
		// requests must carry this product's id.
		assertTrue(since(mark).containsAll(List.of("num=" + detailNum + " id=" + p.getId(),
				"num=" + pictureNum + " id=" + p.getId())));
		return dialog;
	}

	/** The paging rule all list screens share, through the new-online list the app starts on. */
	@Test
	public void newOnlinePagesOnScrollsToTheEndUntilTheLastPage() {
		int mark = MarketServer.requests().size();
		MainActivity main = Host.startApp();
		NewOnlineListActivity screen = Host.tab(main, "tab_newOnline");
		ListView lv = screen.getListView();
		Host.idleUntil("the icons", () -> screen.icons.size() == 15);
		assertFirstPage(lv, screen.newOnlineItems, 16, mark, "num=1 number=0", "num=111 number=0");
		assertEquals("卡通连连看", ((ProductOverview) screen.newOnlineItems.get(0)).getGamename());
		// Position 15 is the loading row, with view type 2; ordinary rows report type 1 once the
		// loading row is gone.
		assertEquals(2, lv.getAdapter().getItemViewType(15));

		// short of the loading row, or still held at it: no page
		mark = MarketServer.requests().size();
		drag(lv, 200);
		lift(lv);
		drag(lv, 2400);
		// The last visible position, 15, is the loading row itself, so the list sits at its end
		// while the finger is still down; no page may be requested until the lift.
		assertEquals(15, lv.getLastVisiblePosition());
		assertEquals(List.of(), pages(mark));
		liftForPage(lv);
		// Each page adds 15 products and one icon request: 31 rows are 30 products plus the
		// loading row.
		Host.idleUntil("the second page", () -> lv.getCount() == 31 && screen.icons.size() == 30);
		assertEquals(List.of("num=1 number=1", "num=111 number=1"), pages(mark));
		assertEquals(2, lv.getAdapter().getItemViewType(30));
		pageIn(lv);
		// The third page brings only 8 products, so 38 products plus the loading row make 39 rows.
		Host.idleUntil("the third page", () -> lv.getCount() == 39 && screen.icons.size() == 38);

		// past the last page the loading row goes, and stays gone
		pageIn(lv);
		// The next request returns no products, so the loading row is dropped and 38 rows remain.
		Host.idleUntil("the end of the list", () -> lv.getCount() == 38);
		assertEquals(1, lv.getAdapter().getItemViewType(37));
		assertRow(lv, 37, screen.newOnlineItems.get(37));
		int end = MarketServer.requests().size();
		dragToEnd(lv);
		// Once at the end, another drag still asks for the following page, number=4, but the count
		// must stay at 38.
		Host.idleUntil("a look past the end", () -> since(end).contains("num=1 number=4"));
		idle(200);
		assertEquals(38, lv.getCount());

		// Row 20 came from the second page, so the detail dialog must also work for items added by
		// paging.
		openDetails(lv, 20, (ProductOverview) screen.newOnlineItems.get(20), 11, 1111);
	}

	@Test
	public void hotGamesFromTheirTab() {
		int mark = MarketServer.requests().size();
		MainActivity main = Host.startApp();
		main.getTabWidget().getChildTabViewAt(1).performClick();
		HotGameListActivity screen = Host.tab(main, "tab_hotGame");
		Host.idleUntil("the icons", () -> screen.icons.size() == 8);
		// Hot games fill only 8 rows, with no loading row, and they use their own detail and
		// picture codes.
		assertFirstPage(screen.getListView(), screen.games, 8, mark, "num=12 number=0", "num=121212 number=0");
		openDetails(screen.getListView(), 1, screen.games.get(1), 1212, 12121212);
	}

	@Test
	public void totalRankFromItsTab() {
		int mark = MarketServer.requests().size();
		MainActivity main = Host.startApp();
		main.getTabWidget().getChildTabViewAt(2).performClick();
		TotalRankListActivity screen = Host.tab(main, "tab_totalRank");
		ListView lv = screen.getListView();
		Host.idleUntil("the icons", () -> screen.icons.size() == 15);
		// Before any category is chosen, the total rank asks with gameType=0.
		assertFirstPage(lv, screen.rankItems, 16, mark, "num=13 gameType=0 number=0",
				"num=131313 gameType=0 number=0");
		mark = MarketServer.requests().size();
		pageIn(lv);
		Host.idleUntil("the second page", () -> lv.getCount() == 31);
		assertTrue(since(mark).containsAll(List.of("num=13 gameType=0 number=1", "num=131313 gameType=0 number=1")));
		// Row 14 is the last product of the first page, and its details use code 11, as the
		// new-online list does.
		openDetails(lv, 14, screen.rankItems.get(14), 11, 13131313);
	}

	@Test
	public void categoryOpensItsWeekMonthAndAllTimeRanks() {
		// Threads alive before the app starts are recorded, so the final check counts only threads
		// this test created.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity main = Host.startApp();
		Host.tab(main, "tab_newOnline").findViewById(R.id.category_img).performClick();
		CategoryListActivity categories = Host.tab(main, "tab_category");
		ListView lv = categories.getListView();
		idle(100);
		assertEquals(24, lv.getCount());
		assertEquals("恶搞游戏", text(lv.getChildAt(1), R.id.text_giftItem));
		assertEquals(R.drawable.egyx, resource(lv.getChildAt(1), R.id.img_giftOrCategory));

		int mark = MarketServer.requests().size();
		// Clicking position 15 switches to tab 4, and gameType=15 is sent in every rank request
		// that follows.
		lv.performItemClick(null, 15, 0); // 休闲游戏
		assertEquals(4, main.getTabHost().getCurrentTab());
		// the rebuilt rank labels read: dark text on a light strip, in a contrast of at least 4.5 to 1
		View label = main.getTabWidget().getChildTabViewAt(4);
		int back = ((GradientDrawable) label.findViewById(R.id.tabBg).getBackground().getCurrent()).getColor()
				.getDefaultColor();
		int fore = ((TextView) label.findViewById(R.id.tv_tab)).getCurrentTextColor();
		// This is the contrast ratio (L1 + 0.05) / (L2 + 0.05), with the lighter background on
		// top. A white strip with black text gives 1.05 / 0.05 = 21.
		assertTrue((Color.luminance(back) + 0.05f) / (Color.luminance(fore) + 0.05f) >= 4.5f);
		WeekRankListActivity week = Host.tab(main, "tab_weekRank14");
		Host.idleUntil("the week icons", () -> week.icons.size() == 15);
		assertFirstPage(week.getListView(), week.rankItems, 16, mark, "num=2 gameType=15 number=0",
				"num=222 gameType=15 number=0");
		// Each dialog is dismissed so the next openDetails must wait for a new one.
		openDetails(week.getListView(), 0, (ProductOverview) week.rankItems.get(0), 11, 2222).dismiss();

		mark = MarketServer.requests().size();
		main.getTabWidget().getChildTabViewAt(5).performClick();
		MonthRankListActivity month = Host.tab(main, "tab_monthRank14");
		Host.idleUntil("the month icons", () -> month.icons.size() == 15);
		assertFirstPage(month.getListView(), month.monthRanks, 16, mark, "num=3 gameType=15 number=0",
				"num=333 gameType=15 number=0");
		openDetails(month.getListView(), 1, (ProductOverview) month.monthRanks.get(1), 11, 3333).dismiss();

		mark = MarketServer.requests().size();
		main.getTabWidget().getChildTabViewAt(6).performClick();
		AllRankListActivity all = Host.tab(main, "tab_allRank14");
		Host.idleUntil("the all-time icons", () -> all.icons.size() == 15);
		assertFirstPage(all.getListView(), all.rankItems, 16, mark, "num=4 gameType=15 number=0",
				"num=444 gameType=15 number=0");
		openDetails(all.getListView(), 2, (ProductOverview) all.rankItems.get(2), 11, 4444).dismiss();

		// Volume up on tab 6 must leave the current tab unchanged, and back then returns to the
		// category tab.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, main.getTabHost().getCurrentTab());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.CATEGORY_TAB, main.getTabHost().getCurrentTab());

		// the top-level total rank stays the whole market's, though it asks with the category
		categories.findViewById(R.id.newonline_img).performClick();
		main.getTabWidget().getChildTabViewAt(2).performClick();
		TotalRankListActivity total = Host.tab(main, "tab_totalRank");
		Host.idleUntil("the total rank", () -> total.icons.size() == 15);
		assertTrue(MarketServer.requests().contains("num=13 gameType=15 number=0"));
		// The first item is checked by name, because the request alone would carry the category.
		assertEquals("乡村斗地主", total.rankItems.get(0).getGamename());

		// the detail loaders end after their work, and each screen's worker when the screen goes
		main.getLocalActivityManager().dispatchDestroy(true);
		Host.idleUntil("the screens' threads to end", () -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t))
				.noneMatch(t -> t.getName().equals("handler_thread") || t.getClass().getName().startsWith("com.oblator.")));
	}

	@Test
	public void productDialogRatesCancelsAndDownloads() {
		MainActivity main = Host.startApp();
		NewOnlineListActivity screen = Host.tab(main, "tab_newOnline");
		ListView lv = screen.getListView();
		Host.idleUntil("the first page", () -> lv.getCount() == 16 && lv.getChildCount() > 0);
		ProductOverview p = (ProductOverview) screen.newOnlineItems.get(1);
		ProductDetailDialog dialog = openDetails(lv, 1, p, 11, 1111);
		((RatingBar) dialog.findViewById(R.id.smallratingbar)).setRating(4);
		int mark = MarketServer.requests().size();
		// The rating set on the bar goes out as a float, so a rating of 4 is sent as
		// ratingnum=4.0.
		dialog.postRateButton.performClick();
		assertTrue(since(mark).contains("num=17 ratingnum=4.0 ratingid=" + p.getId()));
		assertEquals("提交成功", dialog.postRateButton.getText().toString());
		assertEquals("您的评分已提交", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());

		dialog = openDetails(lv, 1, p, 11, 1111);
		dialog.findViewById(R.id.btn_download).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("已加入下载列表,可在“设置”中查看！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, main.downloadActivity.threads.size());
		// to its end: a download left running would report to this test's screens in the next test
		Host.idleUntil("the download", () -> main.downloadActivity.threads.isEmpty());
		assertTrue(MarketServer.requests().contains("POST /YingYongShangDian_Server/apk/" + p.getApkname() + ".apk"));

		// without the server the dialog's loader says so, and the app lives on
		Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		MarketServer.stop();
		try {
			// The row is clicked directly, because openDetails would wait for a dialog that never
			// finishes loading.
			lv.performItemClick(lv.getChildAt(2), 2, 0);
			Host.idleUntil("the loader to end", () -> "无法获取详细列表，服务器文件可能已改变！".equals(
					ShadowToast.getTextOfLatestToast()) && Thread.getAllStackTraces().keySet().stream()
							.noneMatch(t -> t instanceof NewOnlineListDetailLoader));
		} finally {
			// The server and handler are restored even if the wait times out, so later tests start
			// against a live server.
			MarketServer.ensureStarted();
			Thread.setDefaultUncaughtExceptionHandler(host);
		}
		// No thread may have died with an exception while the server was down.
		assertEquals(List.of(), crashes);
	}
}
