/*
 * Shows the newest product list in pages, loading them on a HandlerThread and reporting to the
 * main thread through integer codes sent to uiHandler. onCreate connects the tab icons to
 * MainActivity.showTab, sends code 0, then posts a fetch task for page 0. An idle scroll that ends
 * on the adapter's last counted row posts a task for the next page. A row click starts a detail
 * loader on its own thread. onDestroy quits the worker looper.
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
import com.oblator.xiyouji.adapter.NewOnlineAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class NewOnlineListActivity extends ListActivity implements
		OnClickListener, OnScrollListener {

	private ImageView newOnlineImage, categoryImage, searchImage,
			userManageImage, updateImage;

	/**
	 * onListItemClick checks click positions against this list's size, so a task must fill it
	 * before rows are clicked.
	 */
	public ArrayList newOnlineItems;

	ArrayList listData;
	ProductDetailed currentDetail, selectedDetail;
	NewOnlineAdapter newOnlineAdapter;

	LinearLayout loadingLayout;

	ListView listView;
	ProductDetailDialog dialog;

	private int pageIndex = 0;
	private int lastVisibleIndex;
	MainActivity mainActivity;
	ProductOverview currentOverview;

	public ArrayList icons = new ArrayList();

	private HandlerThread workerThread;
	private NewOnlineListLooperHandler workerHandler;

	/**
	 * Only the what code is set; uiHandler alone decides what each code does on its thread.
	 */
	public final void sendMessage(int what) {
		Message m = uiHandler.obtainMessage();
		m.what = what;
		m.sendToTarget();
	}

	/**
	 * Initialized with the other fields, before onCreate, so the sendMessage(0) in onCreate
	 * already has a handler to send to.
	 */
	private Handler uiHandler = new NewOnlineListHandler(this);

	@Override
	public void onClick(View v) {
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
		// Only the new-online icon changes its image; it also keeps its click listener, which
		// shows this same tab.
		newOnlineImage.setImageResource(R.drawable.newonlinegray2);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setOnClickListener(this);
		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);

		listView = getListView();
		// The scroll listener feeds lastVisibleIndex, which the load-more check in
		// onScrollStateChanged relies on.
		listView.setOnScrollListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);

		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");

		newOnlineAdapter = new NewOnlineAdapter(this);

		// Started before getLooper() is called, because getLooper() returns null for a thread that
		// has not been started.
		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		workerHandler = new NewOnlineListLooperHandler(this,
				workerThread.getLooper());

		// Unlike the ranked list, there is no category key: only num ("1" for the list, "111" for
		// the pictures) and the page number.
		String[] listKeys = { "num", "number" };
		String[] listValues = { "1", this.pageIndex + "" };

		String[] picKeys = { "num", "number" };
		String[] picValues = { "111", this.pageIndex + "" };

		// Code 0 is queued to uiHandler before the task is posted, so the main thread gets it
		// ahead of anything the task sends back later.
		sendMessage(0);

		NewOnlineListFetchTask task = new NewOnlineListFetchTask(this,
				listKeys, listValues, picKeys, picValues);

		workerHandler.post(task);
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时结束后台线程
		workerThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key, Back included, so this activity reports the event as not
		// handled and leaves it to the framework.
		return false;

	}

	/**
	 * 点击单个item，在后台线程中处理所选条目
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clicks at or past newOnlineItems.size() do nothing.
		if (position < newOnlineItems.size()) {
			sendMessage(3);

			try {

				// Runs on a thread of its own, separate from the worker looper that handles page
				// tasks.
				new NewOnlineListDetailLoader(this, position).start();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滑到底部后自动加载，判断listView已经停止滚动并且最后可视的条目等于adapter的条目
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Example: maxCount 16 and a last visible index of 15, after an idle scroll, posts a
		// request for the next page.
		if (lastVisibleIndex == newOnlineAdapter.maxCount - 1
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// The increment comes first, so after page 0 the next request is for page 1. The value
			// stays raised whatever the task returns.
			pageIndex++;
			String[] listKeys = { "num", "number" };
			String[] listValues = { "1", this.pageIndex + "" };

			String[] picKeys = { "num", "number" };
			String[] picValues = { "111", this.pageIndex + "" };

			NewOnlineListMoreTask task = new NewOnlineListMoreTask(this,
					listKeys, listValues, picKeys, picValues);
			workerHandler.post(task);

			// Runs before task has executed on the worker thread.
			newOnlineAdapter.notifyDataSetChanged();

		}
	}
}
