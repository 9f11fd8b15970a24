/*
 * Drives the search tab through its keyword cloud, button searches, paging by drag, the two toasts
 * and comma-separated completion in the text box. It also checks the form posts the MarketServer
 * logs on the way. Each search posts a product list request and an icon request. Because of that,
 * the waits check both the row count and the icon count before anything is asserted.
 */
package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The search tab: keyword cloud, suggestions while typing, results and the two toasts. */
@RunWith(HostRunner.class)
public class SearchTest {

	/**
	 * Returns the flow's children of the given visibility in child order. Swapped-out words stay
	 * as GONE children, which the cloud-swap assertions rely on.
	 */
	private static List<TextView> words(KeywordsFlow flow, int visibility) {
		List<TextView> words = new ArrayList<>();
		for (int i = 0; i < flow.getChildCount(); i++)
			if (flow.getChildAt(i).getVisibility() == visibility)
				words.add((TextView) flow.getChildAt(i));
		return words;
	}

	/**
	 * Inserts at the cursor, as typing does, rather than replacing the whole text with setText, so
	 * completion sees one more character added after what is there.
	 */
	private static void type(MultiAutoCompleteTextView input, String text) {
		input.getText().insert(input.getSelectionEnd(), text);
	}

	@Test
	public void keywordCloudSuggestionsAndResults() {
		MainActivity main = Host.startApp();
		Host.tab(main, "tab_newOnline").findViewById(R.id.search_img).performClick();
		SearchActivity search = Host.tab(main, "tab_search");
		KeywordsFlow flow = search.findViewById(R.id.frameLayout1);
		assertEquals(20, words(flow, View.VISIBLE).size());

		for (int button : new int[] { R.id.button1, R.id.button2 }) {
			List<TextView> old = words(flow, View.VISIBLE);
			search.findViewById(button).performClick();
			// Each button swaps the cloud. Two seconds of looper time let the swap finish, after
			// which every word shown before is hidden and 20 others are visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(words(flow, View.GONE).containsAll(old));
			assertEquals(20, words(flow, View.VISIBLE).size());
		}
		TextView word = words(flow, View.VISIBLE).get(3);
		word.performClick();
		assertEquals(word.getText().toString(), search.searchInput.getText().toString());

		search.searchInput.setText("三国");
		// Requests logged after this mark belong to this search only.
		int mark = MarketServer.requests().size();
		search.findViewById(R.id.startsearch).performClick();
		// Rows and icons arrive separately, and searchEnabled must be back on, so the assertions
		// below see a finished search.
		Host.idleUntil("the results", () -> search.getListView().getCount() == 2 && search.icons.size() == 2
				&& search.searchEnabled);
		assertTrue(ListScreensTest.since(mark)
				.containsAll(List.of("num=5 number=0 keyword=三国", "num=555 number=0 keyword=三国")));
		// A little more looper time lets the list lay out its children, because getChildAt only
		// returns laid-out rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("三国烽火令", ((TextView) search.getListView().getChildAt(0)
				.findViewById(R.id.appitem_tv_appName)).getText().toString());
		assertEquals(View.GONE, flow.getVisibility());

		search.searchInput.setText("连连看");
		search.findViewById(R.id.startsearch).performClick();
		ListView results = search.getListView();
		// A full page holds 15 products (MarketServer.PAGE), and the list counts one row more than
		// there are icons.
		Host.idleUntil("a page of results", () -> results.getCount() == 16 && search.icons.size() == 15
				&& search.searchEnabled);
		mark = MarketServer.requests().size();
		// Dragging to the end asks for page number=1. It brings one more product, giving 17 rows
		// and 16 icons.
		ListScreensTest.dragToEnd(results);
		Host.idleUntil("the next page", () -> results.getCount() == 17 && search.icons.size() == 16);
		assertTrue(ListScreensTest.since(mark)
				.containsAll(List.of("num=5 number=1 keyword=连连看", "num=555 number=1 keyword=连连看")));

		search.searchInput.setText("恶搞");
		search.findViewById(R.id.startsearch).performClick();
		// No product name holds this keyword, so the list request gets an empty reply, and the
		// activity reports that with a toast.
		Host.idleUntil("the not-found toast", () -> "您搜索的内容不存在！".equals(ShadowToast.getTextOfLatestToast()));

		search.searchInput.setText("");
		search.findViewById(R.id.startsearch).performClick();
		// An empty keyword is refused at once, without any looper time, so the toast is already
		// there.
		assertEquals("请输入关键词！", ShadowToast.getTextOfLatestToast());

		// The search image leaves the results and shows the cloud again.
		search.findViewById(R.id.search_img).performClick();
		assertEquals(View.VISIBLE, flow.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_rl01).getVisibility());

		// suggestions drop down from a window that is on screen and focused, as on a device
		MultiAutoCompleteTextView input = search.searchInput;
		input.setText("");
		input.requestFocus();
		// The dropdown only shows for a window that is visible and focused, so the decor view's
		// root is told both before typing.
		ViewRootImpl window = main.getWindow().getDecorView().getViewRootImpl();
		window.dispatchAppVisibility(true);
		window.windowFocusChanged(true);
		type(input, "三");
		Host.idleUntil("the suggestions", () -> input.getAdapter().getCount() == 2);
		type(input, "国");
		Host.idleUntil("the dropdown", () -> input.isPopupShowing());
		ListAdapter names = input.getAdapter();
		assertEquals(List.of("三国烽火令", "三国谋士录"), List.of(names.getItem(0), names.getItem(1)));
		// A comma ends the token, so the popup closes until the next word begins.
		type(input, ",");
		assertFalse(input.isPopupShowing());
		type(input, "三");
		Host.idleUntil("the dropdown for the second word", () -> input.isPopupShowing());
		input.setListSelection(1);
		input.performCompletion();
		// Completion replaces only the token after the last comma and appends the separator, which
		// gives the text checked here.
		assertEquals("三国,三国谋士录, ", input.getText().toString());
		// each keyword between the commas searches, and the one typed after them gets suggestions
		search.findViewById(R.id.startsearch).performClick();
		Host.idleUntil("the picked keyword's results", () -> search.icons.size() == 2 && search.searchEnabled);
		// Suggestions now follow only the characters typed after the completed keywords.
		type(input, "乡");
		Host.idleUntil("the second keyword's suggestions", () -> input.getAdapter().getCount() == 3);
		type(input, "村");
		Host.idleUntil("the second keyword's dropdown", () -> input.isPopupShowing());
		assertEquals("乡村斗地主", input.getAdapter().getItem(0));
	}
}
