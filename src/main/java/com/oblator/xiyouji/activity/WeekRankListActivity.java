/*
 * Shows a paged weekly-rank product list. onCreate starts a HandlerThread and posts a
 * WeekRankListFetchTask for page 0; when scrolling stops on the last loaded row, page is
 * incremented and a WeekRankListMoreTask is posted. Background work reports through sendMessage to
 * uiHandler so that view changes run on the thread that built the activity. Item clicks post 3 and
 * start a WeekRankListDetailLoader.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.content.Intent;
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
import com.oblator.xiyouji.adapter.WeekRankAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class WeekRankListActivity extends ListActivity 
                                  implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Index of the last row on screen, recomputed on every scroll callback.
	 */
	private int lastVisibleItem;
	MainActivity mainActivity;
    public ArrayList rankItems;
    WeekRankAdapter adapter;
    ArrayList pendingItems;
    
	private ImageView newOnlineButton;
	private ImageView categoryButton;
	private ImageView searchButton;
	private ImageView userManageButton;
	private ImageView updateButton;
	LinearLayout loadingLayout;
	ListView listView;
	
	/**
	 * Zero-based page number sent as the "number" request value.
	 */
	private int page;	
	private HandlerThread handlerThread;
	private WeekRankLooperHandler backgroundHandler;
	
	ProductDetailed detailedItem;
	ProductOverview overview;
	ProductDetailed detailed;
	ProductDetailDialog dialog;
	
	public ArrayList icons;
    
	/**
	 * Bound to the thread that constructs the activity, since no looper is passed.
	 */
	private Handler uiHandler = new WeekRankListHandler(this);
	
    public WeekRankListActivity() {
    	page = 0;
    	icons = new ArrayList();
    }

    /**
     * Handle clicks on the action bar.
     */
	@Override
	public void onClick(View v) {
		// The checks are independent ifs; each button switches MainActivity to one tab.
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
    
	/**
	 * Start the background handler and query the server with the initialized keys and values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		
		newOnlineButton = (ImageView) findViewById(R.id.newonline_img);
		newOnlineButton.setOnClickListener(this);
		
		categoryButton = (ImageView) findViewById(R.id.category_img);
		categoryButton.setOnClickListener(this);
		categoryButton.setImageResource(R.drawable.categorygray2);
		
		searchButton = (ImageView) findViewById(R.id.search_img);
		searchButton.setOnClickListener(this);
		
		userManageButton = (ImageView) findViewById(R.id.usermanage_img);
		userManageButton.setOnClickListener(this);
		
		updateButton = (ImageView) findViewById(R.id.update_img);
		updateButton.setOnClickListener(this);
		
		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		
		listView = getListView();
		listView.setOnScrollListener(this);

		Intent intent = getIntent();
		// mainActivity must be set before gameType is read for the request below.
		mainActivity = (MainActivity) intent.getSerializableExtra("mainActivity");
		
		adapter = new WeekRankAdapter(this);
		
		handlerThread = new HandlerThread("handler_thread");
		// The thread must be running before getLooper, which returns null otherwise.
		handlerThread.start();
		backgroundHandler = new WeekRankLooperHandler(this, handlerThread.getLooper());
		
		String[] keys = {"num", "gameType", "number"};
		// keys and values pair by index. The list and picture requests differ only in their "num"
		// value, and both ask for the current page.
		String[] values = {"2", mainActivity.gameType + "", page + ""};

		String[] picKeys = {"num", "gameType", "number"};
		String[] picValues = {"222", mainActivity.gameType + "", page + ""};
		
		WeekRankListFetchTask task = new WeekRankListFetchTask(this, keys, values, picKeys, picValues);
		// The task runs on the background looper, keeping the network work off the UI thread.
		backgroundHandler.post(task);
		getListView().setOnScrollListener(this);
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时结束后台线程
		handlerThread.quit();
		super.onDestroy();
	}
	
	/**
	 * Any key press goes back to the category tab.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, switches to the category tab, and returning true consumes the
		// event.
		mainActivity.showTab(MainActivity.CATEGORY_TAB);
		return true;
	}
	
	/**
	 * Send a message to the ui handler.
	 */
	public final void sendMessage(final int what) {
		// Queues a pooled message on uiHandler, so background threads can call this method.
		Message message = uiHandler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}
	
	/**
	 * Open the product detail dialog with the click of a list item.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions at or beyond rankItems.size() are ignored, and rankItems must already be set.
		if (position < rankItems.size()) {
			sendMessage(3);
		    try {
			    // Code 3 is queued first, and any exception from starting the loader is swallowed.
			    new WeekRankListDetailLoader(this, position).start();
		    } catch (Exception e) {}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 4 with 6 rows visible gives lastVisibleItem 9.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * Dispatch work load to the background handler to load multiple pages of products.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires only when scrolling is idle with the last visible index equal to
		// adapter.maxCount - 1; e.g. with maxCount 10 it needs row 9 on screen.
		if (lastVisibleItem == adapter.maxCount - 1 
				&& scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// page is incremented before the request is built, so the first load from scrolling
			// asks for page 1.
			page++;
			
			String[] keys = {"num", "gameType", "number"};
			String[] values = {"2", mainActivity.gameType + "", page + ""};

			String[] picKeys = {"num", "gameType", "number"};
			String[] picValues = {"222", mainActivity.gameType + "", page + ""};
			
			WeekRankListMoreTask task = new WeekRankListMoreTask(this, keys, values, picKeys, picValues);
			backgroundHandler.post(task);
			
			// The adapter is notified right away; the new rows arrive later, when the posted task
			// runs.
			adapter.notifyDataSetChanged();
		}
	}
}
