/*
 * Shows a paged total-rank product list. onCreate starts a HandlerThread and posts a
 * TotalRankFetchTask for page 0; when scrolling stops on the last loaded row, page is incremented
 * and a TotalRankPageTask is posted. Background work reports through sendMessage, which queues a
 * code on uiHandler so that view changes run on the thread that built the activity. Item clicks
 * post 3 and load details on a TotalRankDetailThread. Fields are package-visible so these helpers
 * can read and fill them.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.content.Intent;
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
import com.oblator.xiyouji.adapter.TotalRankListAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class TotalRankListActivity extends ListActivity 
								   implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Index of the last row on screen, recomputed on every scroll callback.
	 */
	private int lastVisibleItem;
	MainActivity mainActivity; 									
    public ArrayList<ProductOverview> rankItems;
    TotalRankListAdapter adapter;				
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
	private TotalRankLooperHandler backgroundHandler;
	
	ProductDetailed detailedItem;
	ProductOverview overview;
	ProductDetailed detailed;
	ProductDetailDialog dialog;
	
	public ArrayList<Bitmap> icons;
    
	/**
	 * A Handler created without a looper binds to the thread that constructs the activity.
	 */
	private Handler uiHandler = new TotalRankUiHandler(this);
	
    public TotalRankListActivity() {
    	page = 0;
    	icons = new ArrayList();
    }

    /**
     * Handle the buttons of the action bar.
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
	 * Start the background handler and dispatch the loading of the first page to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		
		/* Extract the reference of the action bar. */
		newOnlineButton = (ImageView) findViewById(R.id.newonline_img);
		newOnlineButton.setImageResource(R.drawable.newonlinegray2);
		newOnlineButton.setOnClickListener(this);
		
		categoryButton = (ImageView) findViewById(R.id.category_img);
		categoryButton.setOnClickListener(this);
		
		searchButton = (ImageView) findViewById(R.id.search_img);
		searchButton.setOnClickListener(this);
		
		userManageButton = (ImageView) findViewById(R.id.usermanage_img);
		userManageButton.setOnClickListener(this);
		
		updateButton = (ImageView) findViewById(R.id.update_img);
		updateButton.setOnClickListener(this);
		
		/* Extract the list view and loading image. Set scroll listener on the list view. */
		listView = getListView();
		listView.setOnScrollListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		
		/* Extract the reference to the main activity from the intent. */
		Intent intent = getIntent();
		// mainActivity must be read from the intent before gameType is used to build the request
		// below.
		mainActivity = (MainActivity) intent.getSerializableExtra("mainActivity");
		
		/* Create the custom list view adapter. */
		adapter = new TotalRankListAdapter(this);
		
		/* Start the background handler. */
		handlerThread = new HandlerThread("handler_thread");
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running.
		handlerThread.start();
		backgroundHandler = new TotalRankLooperHandler(this, handlerThread.getLooper());
		
		/* Dispatch the work load to the background handler. */
		String[] keys = {"num", "gameType", "number"};
		// keys and values pair by index. The list request and the picture request share keys and
		// differ only in the "num" value; both ask for the current page.
		String[] values = {"13", mainActivity.gameType + "", page + ""};

		String[] picKeys = {"num", "gameType", "number"};
		String[] picValues = {"131313", mainActivity.gameType + "", page + ""};
		
		TotalRankFetchTask task = new TotalRankFetchTask(this, keys, values, picKeys, picValues);
		// post runs the task on the background looper, keeping the network work off the UI thread.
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
	 * Back goes to the category tab; other keys are handled as usual.
	 */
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
	 * Send a message to the ui handler.
	 */
	public final void sendMessage(final int what) {
		// obtainMessage takes a pooled Message bound to uiHandler, and sendToTarget queues it
		// there, so background threads can call this method.
		Message message = uiHandler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}
	
	/**
	 * Handle the click of an item of the total rank product list.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clicks at positions at or beyond rankItems.size() are ignored, and rankItems must
		// already be set.
		if (position < rankItems.size()) {
			// Code 3 is queued before the detail thread starts, so it is handled ahead of anything
			// that thread sends.
			sendMessage(3);
		    try {
			    // Exceptions from creating or starting the thread are swallowed.
			    new TotalRankDetailThread(this, position).start();
		    } catch (Exception e) {}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 10 with 8 rows visible gives lastVisibleItem 17.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * Handle the finish of one page and 
	 * dispatch work load to the background handler to load the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires only once scrolling has settled with the last visible index at
		// adapter.maxCount - 1; e.g. with maxCount 20 and rows 12 to 19 on screen the index is 19.
		if (lastVisibleItem == adapter.maxCount - 1 
				&& scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// page is incremented before the request is built, so the first scroll load asks for
			// page 1.
			page++;
			
			String[] keys = {"num", "gameType", "number"};
			String[] values = {"13", mainActivity.gameType + "", page + ""};

			String[] picKeys = {"num", "gameType", "number"};
			String[] picValues = {"131313", mainActivity.gameType + "", page + ""};
			
			TotalRankPageTask task = new TotalRankPageTask(this, keys, values, picKeys, picValues);
			backgroundHandler.post(task);
			
			// The adapter is notified at once; the new rows arrive later, when the posted task
			// runs.
			adapter.notifyDataSetChanged();
		}
	}
}
