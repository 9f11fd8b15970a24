/*
 * Shows a paged rank list for mainActivity.gameType. A HandlerThread worker runs the fetch tasks,
 * and uiHandler carries messages back to the main thread. onCreate posts the first page request,
 * and onScrollStateChanged posts the next page when the list comes to rest on its last item. A
 * list click sends message 3 and starts a detail loader thread for that position. The menu images
 * switch tabs through the MainActivity taken from the intent.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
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
import com.oblator.xiyouji.adapter.AllRankAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;

public class AllRankListActivity extends ListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	MainActivity mainActivity;
	LinearLayout loadingLayout;
	ListView listView;
	ArrayList pageItems;
	AllRankAdapter listAdapter;
	public ArrayList rankItems;
	/**
	 * Updated on every scroll and compared against listAdapter.maxCount in onScrollStateChanged.
	 */
	private int lastVisibleIndex;// the last visible index
	/**
	 * Sent as the number parameter and incremented before each further request, so the first load
	 * triggered by scrolling asks for page 1.
	 */
	private int pageNo = 0;// page count, start from 0
	public ArrayList icons = new ArrayList();
	private ImageView newOnlineImage;// 主菜单
	private ImageView categoryImage;// 主菜单
	private ImageView searchImage;// 主菜单
	private ImageView userManageImage;// 主菜单
	private ImageView updateImage;// 主菜单
	
	ProductDetailDialog productDetailDialog;
	ProductOverview overviewProduct;
	ProductDetailed detailedProduct;
	ProductDetailed selectedProduct;
	
	/**
	 * Runs the fetch tasks on workerThread's looper, off the main thread.
	 */
	private AllRankLooperHandler workerHandler;
	private HandlerThread workerThread;
	private Handler uiHandler = new AllRankListHandler(this);// UI handler

	@Override
	public void onClick(View v) {
		if(v==newOnlineImage){
			mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
		}
		if(v==categoryImage){
			mainActivity.showTab(MainActivity.CATEGORY_TAB);
		}
		if(v==searchImage){
			mainActivity.showTab(MainActivity.SEARCH_TAB);
		}
		if(v==userManageImage){
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}
		if(v==updateImage){
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.applist);
		
		// 以ImageView方式添加主菜单
		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		newOnlineImage.setOnClickListener(this);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		categoryImage.setImageResource(R.drawable.categorygray2);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setOnClickListener(this);
		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);
		
		listView = this.getListView();
		listView.setOnScrollListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");

		listAdapter = new AllRankAdapter(AllRankListActivity.this);
		// The thread must be started before getLooper is called, because workerHandler is built on
		// that looper.
		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		workerHandler = new AllRankLooperHandler(this, workerThread.getLooper());
		// 请求参数: num,gameType,number
		String[] keys = { "num", "gameType", "number" };
		String[] values = { "4", mainActivity.gameType + "", pageNo + "" };
		String[] picKeys = { "num", "gameType", "number" };
		String[] picValues = { "444", mainActivity.gameType + "",
				pageNo + "" };
		AllRankListFetchTask task = new AllRankListFetchTask(this,
				keys, values, picKeys, picValues);
		workerHandler.post(task);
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
	 * Sends an empty message with the given what to uiHandler; sendToTarget may be called from any
	 * thread, so worker code can use it to trigger UI updates.
	 */
	public final void sendMessageWhat(int messageId) {
		Message msg = uiHandler.obtainMessage();
		msg.what = messageId;
		msg.sendToTarget();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Clicks at positions beyond rankItems are ignored; rankItems must be set before any click
		// reaches this check.
		if (position >= rankItems.size()) {
			return;
		} else {
			sendMessageWhat(3);
			try {
				AllRankListDetailLoader detailLoader = new AllRankListDetailLoader(
						this, position);
				detailLoader.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取当前列表显示的最后一项
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible item 10 with 8 items visible gives index 17.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 当用户滚动到最下面的时候,发起请求
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last adapter item visible; with maxCount 20,
		// lastVisibleIndex must be 19. Each such stop posts one more page.
		if (lastVisibleIndex == listAdapter.maxCount - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageNo++;
			String[] keys = { "num", "gameType", "number" };
			String[] values = { "4", mainActivity.gameType + "", pageNo + "" };
			String[] picKeys = { "num", "gameType", "number" };
			String[] picValues = { "444", mainActivity.gameType + "",
					pageNo + "" };
			AllRankListMoreTask loadMore = new AllRankListMoreTask(this, keys,
					values, picKeys, picValues);
			workerHandler.post(loadMore);
			// 取下一页数据更新ui
			listAdapter.notifyDataSetChanged();

		}
	}
}
