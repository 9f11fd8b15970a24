/*
 * Shows a ranked product list for the category held by the host MainActivity, one page at a time,
 * doing the loading on a HandlerThread and reporting back to the main thread through uiHandler
 * with integer message codes. onCreate connects the bottom tab icons to MainActivity.showTab,
 * starts the worker looper and posts a loader for page 0. When scrolling stops with the last
 * counted row on screen, a page loader for the next page is posted to the same looper. Clicking a
 * row starts a separate detail thread. The worker looper lives until onDestroy quits it.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.MonthRankAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class MonthRankListActivity extends ListActivity implements
		OnClickListener, OnScrollListener {

	private ImageView newOnlineImage, categoryImage, searchImage,
			userManageImage, updateImage;

	public ArrayList icons = new ArrayList();

	ArrayList pendingItems;
	ProductDetailed currentDetail, selectedDetail;

	LinearLayout loadingLayout;
	MonthRankAdapter rankAdapter;
	ListView listView;

	private HandlerThread workerThread;
	private MonthRankLooperHandler workerHandler;

	private int pageIndex = 0;
	private int lastVisibleIndex;
	/**
	 * onListItemClick compares click positions with this list's size, so something must assign it
	 * before the first row click; it is null until then.
	 */
	public ArrayList monthRanks;

	ProductOverview currentOverview;

	ProductDetailDialog dialog;
	MainActivity mainActivity;

	/**
	 * Takes a pooled Message from uiHandler and sets only the what code, with no payload, then
	 * queues it on the thread that handler belongs to.
	 */
	public final void sendMessage(int what) {
		Message m = uiHandler.obtainMessage();
		m.what = what;
		m.sendToTarget();
	}

	/**
	 * Built by the field initializers, so it exists before onCreate runs and before any loader can
	 * call sendMessage.
	 */
	private Handler uiHandler = new MonthRankUiHandler(this);

	@Override
	public void onClick(View v) {

		// These are separate ifs, but a view can equal at most one icon, so a click leads to at
		// most one showTab call.
		if (v == newOnlineImage) {
			mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
		}

		if (v == categoryImage) {
			mainActivity.showTab(MainActivity.CATEGORY_TAB);
		}

		if (v == searchImage) {
			mainActivity.showTab(MainActivity.SEARCH_TAB);
		}

		if (v == userManageImage) {
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}

		if (v == updateImage) {
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);

		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		newOnlineImage.setOnClickListener(this);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setOnClickListener(this);
		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);

		// The category icon is the only tab icon whose image is changed here; the others keep
		// their layout images.
		categoryImage.setImageResource(R.drawable.categorygray2);

		listView = getListView();
		listView.setOnScrollListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		// gameType is read from this object a few lines below, so a missing extra fails inside
		// onCreate rather than on a later click.
		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");
		rankAdapter = new MonthRankAdapter(this);

		// The thread has to be started before getLooper(), which blocks until the looper is
		// prepared and returns null for a thread that was never started.
		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		workerHandler = new MonthRankLooperHandler(this, workerThread.getLooper());

		// Two parallel key/value sets go to the loader and differ only in num ("3" versus "333").
		// gameType is the chosen category and number is the page, starting at 0.
		String[] keys = { "num", "gameType", "number" };
		String[] values = { "3", mainActivity.gameType + "",
				this.pageIndex + "" };

		String[] picKeys = { "num", "gameType", "number" };
		String[] picValues = { "333", mainActivity.gameType + "",
				this.pageIndex + "" };

		// The page number is turned into a string here, so later changes to pageIndex do not
		// affect this request.
		MonthRankLoader loader = new MonthRankLoader(this, keys,
				values, picKeys, picValues);

		// The loader runs on the worker thread, not the main thread.
		workerHandler.post(loader);

		getListView().setOnScrollListener(this);

	}

	@Override
	protected void onDestroy() {
		// 界面销毁时结束后台线程
		workerThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 只有返回键回到分类页，其他按键照常处理
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		mainActivity.showTab(MainActivity.CATEGORY_TAB);
		return true;
	}

	/**
	 * 点击单个item，在后台线程中处理所选条目
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions at or past monthRanks.size() do nothing, so a click can never index past the
		// loaded data.
		if (position < monthRanks.size()) {
			sendMessage(3);
			try {
				// The detail work gets its own new thread rather than the worker looper, so it can
				// overlap a page load that is still running.
				new MonthRankDetailThread(this, position).start();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Worked example: firstVisibleItem 10 with 6 rows visible gives 15. Only the latest value
		// is kept, for onScrollStateChanged to check.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滑到底部后自动加载，判断listView已经停止滚动并且最后可视的条目等于adapter的条目
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both conditions must hold at once: with maxCount 16, the load starts only when scrolling
		// goes idle while row 15 is the last one visible.
		if (lastVisibleIndex == rankAdapter.maxCount - 1
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// 滚动到底自动加载
			pageIndex++;
			// pageIndex is raised before the values are built, so the first extra request asks for
			// page 1, after the page 0 request from onCreate.
			String[] keys = { "num", "gameType", "number" };
			String[] values = { "3", mainActivity.gameType + "",
					this.pageIndex + "" };

			String[] picKeys = { "num", "gameType", "number" };
			String[] picValues = { "333", mainActivity.gameType + "",
					this.pageIndex + "" };

			MonthRankPageLoader loader = new MonthRankPageLoader(this,
					keys, values, picKeys, picValues);
			workerHandler.post(loader);
			// Called right after posting, so it refreshes the list with whatever the adapter
			// already holds, not with the page just requested.
			rankAdapter.notifyDataSetChanged();
		}
	}

}
