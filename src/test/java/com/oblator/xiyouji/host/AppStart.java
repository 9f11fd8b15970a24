/*
 * Runs the app under Robolectric with native graphics, waits for the first tab's rows and icons,
 * and optionally switches to another tab. It then waits until the MarketServer's request log stops
 * growing. After that it prints the visible tab labels, screen texts, any showing dialog and the
 * latest toast, and renders a window into a PNG.
 */
package com.oblator.xiyouji.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.oblator.xiyouji.activity.MainActivity;
import com.oblator.xiyouji.activity.NewOnlineListActivity;
import com.oblator.xiyouji.activity.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The one-command start (not a test): {@code mvn -q test -Dtest=AppStart [-Dtab=N]} starts the
 * app, waits for the first screen (or tab N, switched to as the bottom bar does), prints what the
 * user sees and writes target/app-start.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		MainActivity main = null;
		try {
			main = Host.startApp();
			NewOnlineListActivity list = Host.tab(main, "tab_newOnline");
			// Rows and icons load separately, and waiting for both means the list is complete when
			// it is printed.
			Host.idleUntil("the first page and its icons",
					() -> !list.newOnlineItems.isEmpty() && list.icons.size() == list.newOnlineItems.size());
			String tab = System.getProperty("tab");
			if (tab != null) {
				// showTab switches tabs as the bottom bar does. The target screen's loading view,
				// if it has one, no longer being shown marks its load as done.
				main.showTab(Integer.parseInt(tab));
				Activity screen = main.getCurrentActivity();
				Host.idleUntil("tab " + tab, () -> {
					View loading = screen.findViewById(R.id.fullscreen_loading_style);
					return loading == null || !loading.isShown();
				});
			}
			settle();
		} catch (AssertionError noMainScreen) {
			System.out.println("no main screen: " + noMainScreen.getMessage());
		}

		StringBuilder out = new StringBuilder("\n==== the app shows ====\n");
		View window = null;
		if (main != null) {
			List<String> tabs = new ArrayList<>();
			// Only visible indicators are listed, and the current tab's label is bracketed.
			for (int i = 0; i < main.getTabWidget().getChildCount(); i++) {
				View indicator = main.getTabWidget().getChildAt(i);
				if (indicator.getVisibility() == View.VISIBLE) {
					String label = String.join(" ", texts(indicator, new ArrayList<>()));
					tabs.add(i == main.getTabHost().getCurrentTab() ? "[" + label + "]" : label);
				}
			}
			Activity screen = main.getCurrentActivity();
			out.append("tabs: ").append(String.join(" | ", tabs)).append('\n');
			out.append("screen: ").append(screen.getClass().getSimpleName()).append('\n');
			print(screen.getWindow().getDecorView(), out);
			window = main.getWindow().getDecorView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:\n");
			print(dialog.getWindow().getDecorView(), out);
			// The main window is kept for the screenshot, and a dialog's window is used only when
			// there is no main screen.
			window = window == null ? dialog.getWindow().getDecorView() : window;
		} else {
			out.append("dialog: none\n");
		}
		out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		if (window != null) {
			// The NATIVE graphics mode on the class is what makes draw() produce real pixels on
			// this bitmap.
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			try (FileOutputStream png = new FileOutputStream("target/app-start.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			out.append("screenshot: target/app-start.png (").append(shot.getWidth()).append('x')
					.append(shot.getHeight()).append(")\n");
		}
		System.out.println(out);
	}

	/** Runs the main thread until the app has asked the stand-in nothing new for a second. */
	private static void settle() {
		// Each step advances the looper 100 ms and also sleeps 100 ms of real time, so the app's
		// threads and the server can work. Any new request resets the counter, so the method
		// returns only after ten quiet steps in a row. There is no upper bound: steady requests
		// keep it looping.
		int seen = -1;
		for (long quiet = 0; quiet < 1000; quiet += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (MarketServer.requests().size() != seen) {
				seen = MarketServer.requests().size();
				quiet = 0;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The visible texts under a view, lists as one line per visible row. */
	private static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A list is printed as one line per laid-out child instead of being descended into, so
		// each row stays on a single line.
		if (view instanceof AbsListView) {
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> row = texts(list.getChildAt(i), new ArrayList<>());
				out.append("  row ").append(i + 1).append(": ").append(String.join(" | ", row)).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  text: ").append(((TextView) view).getText()).append('\n');
		}
	}

	/**
	 * Collects non-empty texts depth-first into found and returns it, and a hidden view hides its
	 * whole subtree.
	 */
	private static List<String> texts(View view, List<String> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
