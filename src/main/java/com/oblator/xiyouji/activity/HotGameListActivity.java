/*
 * Shows a paged list of games fetched in the background, with the bottom tab buttons. onCreate
 * starts a HandlerThread whose looper backs HotGameLooperHandler, posts code 0 and queues a
 * HotGameFetchTask for page 0. Scrolling to the last row and letting the list settle queues a
 * HotGameMoreTask for the next page on the same looper, so page requests run in order. Tapping a
 * row posts code 3 and starts a HotGameDetailLoader thread for that position. postMessage hands
 * codes to HotGameHandler on the UI thread.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.HotGameListAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class HotGameListActivity extends ListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Last page requested; it only grows, by one each time the scrolled-to-end condition is met.
	 */
	private int pageNumber = 0;
	ProductDetailDialog dialog;
	LinearLayout loadingLayout;
	MainActivity mainActivity;
	private HandlerThread workerThread;
	private HotGameLooperHandler workerHandler;
	public ArrayList<ProductOverview> games;
	ListView listView;
	HotGameListAdapter gameAdapter;
	public ArrayList<Bitmap> icons = new ArrayList<Bitmap>();

	ProductOverview overview;
	ProductDetailed detailed;
	ProductDetailed lastDetailed;
	/**
	 * Index of the lowest visible row, updated on every scroll callback and read when scrolling
	 * settles.
	 */
	private int lastVisibleItem;
	ArrayList pendingItems;

	/* 底部栏的各按钮 */
	private ImageView newOnlineButton;
	private ImageView categoryButton;
	private ImageView searchButton;
	private ImageView userManageButton;
	private ImageView updateButton;

	private Handler uiHandler = new HotGameHandler(this);

	public final void postMessage(int what) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		if (v == newOnlineButton) {
			mainActivity.showTab(mainActivity.NEW_ONLINE_TAB);
		}

		if (v == categoryButton) {
			mainActivity.showTab(mainActivity.CATEGORY_TAB);
		}

		if (v == searchButton) {
			mainActivity.showTab(mainActivity.SEARCH_TAB);
		}

		if (v == userManageButton) {
			mainActivity.showTab(mainActivity.USER_COUNT_TAB);
		}

		if (v == updateButton) {
			mainActivity.showTab(mainActivity.DOWNLOAD_TAB);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);

		newOnlineButton = (ImageView) findViewById(R.id.newonline_img);
		newOnlineButton.setOnClickListener(this);
		// Only the new-online button gets the alternate image on this screen.
		newOnlineButton.setImageResource(R.drawable.newonlinegray2);
		categoryButton = (ImageView) findViewById(R.id.category_img);
		categoryButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.search_img);
		searchButton.setOnClickListener(this);
		userManageButton = (ImageView) findViewById(R.id.usermanage_img);
		userManageButton.setOnClickListener(this);
		updateButton = (ImageView) findViewById(R.id.update_img);
		updateButton.setOnClickListener(this);

		listView = getListView();
		listView.setOnScrollListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);

		mainActivity = (MainActivity) getIntent().getSerializableExtra(
				"mainActivity");
		gameAdapter = new HotGameListAdapter(this);

		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		workerHandler = new HotGameLooperHandler(this, workerThread.getLooper());

		// Each request carries two key/value pairs for the list and two for the pictures; the
		// second value of each is the page number as text, here "0".
		String[] listKeys = { "num", "number" };
		String[] listValues = { "12", pageNumber + "" };
		String[] picKeys = { "num", "number" };
		String[] picValues = { "121212", pageNumber + "" };

		// Code 0 is queued on the UI handler before the fetch task is posted, so it reaches
		// HotGameHandler ahead of anything the fetch sends.
		postMessage(0);
		HotGameFetchTask loader = new HotGameFetchTask(this, listKeys,
				listValues, picKeys,
				picValues);
		workerHandler.post(loader);
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时结束后台线程
		workerThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Taps at or beyond games.size() are ignored. Any exception from starting the loader is
		// swallowed.
		if (position < games.size()) {
			postMessage(3);
			try {
				new HotGameDetailLoader(this, position).start();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first row of 4 with 8 rows visible gives 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// More is requested only when the last visible row is index maxCount - 1 and scrolling has
		// just stopped; with maxCount 12, row 11 must be on screen. The page number grows before
		// the request is built, so the first extra request asks for page 1.
		if (lastVisibleItem == gameAdapter.maxCount - 1) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				pageNumber++;
				String[] listKeys = { "num", "number" };
				String[] listValues = { "12", pageNumber + "" };
				String[] picKeys = { "num", "number" };
				String[] picValues = { "121212", pageNumber + "" };

				HotGameMoreTask loader = new HotGameMoreTask(this,
						listKeys, listValues,
						picKeys, picValues);
				workerHandler.post(loader);
				// Runs right after queueing, before the worker task has run, so it redraws only
				// the rows already held.
				gameAdapter.notifyDataSetChanged();
			}
		}
	}
}
