/*
 * Runs keyword search over products, with a cloud of floating hot keywords shown until the first
 * search. Clicking a keyword copies it into the input box. The search button resets paging, swaps
 * the keyword area for the result area and posts a load task for page 0 to a HandlerThread. An
 * idle scroll that ends on the adapter's last counted row posts the next page for searchedKeyword.
 * Results and detail loads report to the main thread through integer codes sent to uiHandler.
 * onDestroy quits the worker looper.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.SearchAdapter;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;
import java.util.Random;

public class SearchActivity extends ListActivity implements OnClickListener,
		OnScrollListener {

	/**
	 * fillKeywords picks from this array at random, so an entry can show up several times or not
	 * at all in one fill.
	 */
	private static String[] hotKeywords = { "QQ", "老板", "胶你毒", "宜搜", "360",
			"搜狗", "手机电视", "支付宝", "格斗", "恶搞", "塔防", "射击", "人人", "新浪微博", "捕鱼达人",
			"内存清理", "地图", "", "闹钟", "主题", "通讯录", "播放器", "手电", "安全", "完美钢琴",
			"美女", "天气", "三国", "海盗", "飞翔的企鹅", "吹裙子", "都市赛车", "愤怒的小鸟", "水果忍者",
			"会说话的汤姆猫", "神庙逃亡", "和风物语", "", "连连看", "植物大战僵尸", "赛车", "模拟器", "街霸",
			"斗地主", "麻将", "爱洗澡", "割绳子", "云和绵羊", "坚守阵地" };

	public boolean searchEnabled = true;

	ArrayList searchResults;
	public ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	SearchAdapter resultAdapter;
	ProductDetailed currentDetail, selectedDetail;

	/**
	 * Time of the last "enter a keyword" toast, used to show that toast at most once every 2000
	 * ms.
	 */
	private long lastClickTime;
	LinearLayout loadingLayout;
	ListView listView;

	private HandlerThread workerThread;
	SearchLooperHandler workerHandler;

	int pageIndex = 0;
	private int lastVisibleIndex;

	String currentKeyword;
	// 当前结果列表所搜索的关键字，翻页沿用它
	String searchedKeyword;
	String[] suggestedKeywords;

	public ArrayList searchData, searchItems;
	ProductOverview currentOverview;

	ProductDetailDialog dialog;
	MainActivity mainActivity;

	/**
	 * When canSearch is false, pressing search only clears canLoadMore and starts no request.
	 */
	public boolean canSearch = true;
	public boolean canLoadMore = true;

	private ImageView newOnlineImage, categoryImage, searchImage,
			userManageImage, updateImage, startSearchImage;

	private ImageView startSearchButton;
	private RelativeLayout searchResultLayout;
	private FrameLayout keywordsLayout;
	private LinearLayout buttonLayout;

	private KeywordsFlow keywordsFlow;
	private boolean keywordsVisible = true;
	private Button changeKeywordsButton, changeKeywordsButton2;

	MultiAutoCompleteTextView searchInput;

	/**
	 * Adds exactly 20 picks, drawn with replacement from the whole array, so duplicates are
	 * possible. The array must not be empty, or nextInt throws.
	 */
	private static void fillKeywords(KeywordsFlow flow,
			String[] hotKeywordArray) {
		Random r = new Random();

		for (int i = 0; i < 20; i++) {
			flow.addKeyword(hotKeywordArray[r.nextInt(hotKeywordArray.length)]);
		}
	}

	// 把关键词任务投递到工作线程
	static void postKeywordTask(SearchActivity activity) {
		// The task runs on the worker looper, so workerHandler must exist; it is only set near the
		// end of onCreate.
		SuggestionFetchTask task = new SuggestionFetchTask(activity);
		activity.workerHandler.post(task);
	}

	/**
	 * 把Handler消息发送给表示层进行相应处理
	 * 
	 * @param what
	 */
	public final void sendMessage(int what) {
		Message m = uiHandler.obtainMessage();
		m.what = what;
		m.sendToTarget();
	}

	private Handler uiHandler = new SearchHandler(this);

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
			// Pressing the search tab while results are showing brings back the keyword cloud and
			// its buttons instead of the results.
			if (searchResultLayout.getVisibility() != View.GONE) {
				searchResultLayout.setVisibility(View.GONE);
				keywordsLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
			}
		}

		if (v == userManageImage) {
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}

		if (v == updateImage) {
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}

		if (v == startSearchButton) {
			if (canSearch) {
				// A new search always starts again from page 0, and maxCount goes back to 16 so
				// the load-more check counts from the first page again.
				pageIndex = 0;
				resultAdapter.maxCount = 16;
				resultAdapter.showLoading = true;

				String keyword = searchInput.getText().toString();

				// Only an exactly empty input skips the search; whitespace is passed on as the
				// keyword.
				if (!keyword.equals("")) {

					// Saved so the pages loaded while scrolling keep using this keyword even if
					// the input box is edited later.
					searchedKeyword = keyword;
					// Both lists can still be null before the first search completes, hence the
					// null checks before clear().
					if (searchItems != null) {
						searchItems.clear();
					}
					if (searchResults != null) {
						searchResults.clear();
					}

					if (searchResultLayout.getVisibility() == View.GONE) {
						keywordsLayout.setVisibility(View.GONE);
						buttonLayout.setVisibility(View.GONE);
						searchResultLayout.setVisibility(View.VISIBLE);
					}

					// num is "5" for the list and "555" for the pictures; both sets carry the same
					// page and keyword.
					String[] listKeys = { "num", "number", "keyword" };
					String[] listValues = { "5", this.pageIndex + "", keyword };

					String[] picKeys = { "num", "number", "keyword" };
					String[] picValues = { "555", this.pageIndex + "", keyword };

					// Code 0 is queued to uiHandler before the task is posted, so the main thread
					// handles it before anything the task sends back.
					sendMessage(0);

					SearchLoadTask task = new SearchLoadTask(this,
							listKeys, listValues, picKeys,
							picValues);

					workerHandler.post(task);
				} else {
					long now = System.currentTimeMillis();

					// Example: a toast at time T, a second empty click at T+1500 returns silently
					// without updating lastClickTime, and a click at T+2500 shows the toast again.
					if (now - lastClickTime < 2000) {
						return;
					}

					lastClickTime = now;
					Toast.makeText(mainActivity, "请输入关键词！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				canLoadMore = false;
			}
		}

		// The else-if chain checks the two buttons before the TextView test, which matters because
		// Button is a TextView subclass and would otherwise be treated as a keyword.
		if (v == changeKeywordsButton) {
			keywordsFlow.clearKeywords();
			fillKeywords(keywordsFlow, hotKeywords);
			// Both buttons refill the cloud with a new random set; they differ only in the
			// argument passed to showKeywords.
			keywordsFlow.showKeywords(1);
		} else if (v == changeKeywordsButton2) {
			keywordsFlow.clearKeywords();
			fillKeywords(keywordsFlow, hotKeywords);
			keywordsFlow.showKeywords(2);
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String keyword = tv.getText().toString();
			searchInput.setText(keyword);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		newOnlineImage.setOnClickListener(this);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		startSearchImage = (ImageView) findViewById(R.id.startsearch);
		searchInput = (MultiAutoCompleteTextView) findViewById(R.id.search_edt);
		// With a threshold of 1, suggestions can appear after the first character typed.
		searchInput.setThreshold(1);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		searchImage.setImageResource(R.drawable.searchgray2);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setOnClickListener(this);
		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);
		startSearchButton = (ImageView) findViewById(R.id.startsearch);
		startSearchButton.setOnClickListener(this);

		searchResultLayout = (RelativeLayout) findViewById(R.id.search_rl01);
		keywordsLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
		changeKeywordsButton = (Button) findViewById(R.id.button1);
		changeKeywordsButton2 = (Button) findViewById(R.id.button2);
		changeKeywordsButton.setOnClickListener(this);
		changeKeywordsButton2.setOnClickListener(this);

		// keywordsFlow is the same view as keywordsLayout, frameLayout1, so hiding keywordsLayout
		// also hides the floating keywords.
		keywordsFlow = (KeywordsFlow) findViewById(R.id.frameLayout1);
		// initialize() is called before any keyword is added or shown.
		keywordsFlow.initialize();
		keywordsFlow.setOnItemClickListener(this);
		fillKeywords(keywordsFlow, hotKeywords);
		keywordsFlow.showKeywords(1);

		listView = getListView();
		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		// The loading layout starts hidden because nothing loads until the first search.
		loadingLayout.setVisibility(View.GONE);

		// Integer division: an 800-pixel screenHeight gives both views a height of 72.
		searchInput.getLayoutParams().height = MainActivity.screenHeight / 11;
		startSearchButton.getLayoutParams().height = MainActivity.screenHeight / 11;

		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");

		resultAdapter = new SearchAdapter(this);

		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		workerHandler = new SearchLooperHandler(this, workerThread.getLooper());

		// Only the scroll listener is set here; the results adapter is created above but not
		// attached in this method.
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

		// Every key, Back included, is reported as not handled.
		return false;
	}

	/**
	 * 点击单个item，在后台线程中处理所选条目
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// searchItems must have been filled by a search before a row can be clicked; positions at
		// or past its size do nothing.
		if (position < searchItems.size()) {
			sendMessage(3);
			try {
				new SearchDetailLoader(this, position).start();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	/**
	 * 滑到底部后自动加载，判断listView已经停止滚动并且最后可视的条目等于adapter的条目
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: right after a search, maxCount is 16, so an idle stop with row 15 as the last
		// one visible posts page 1.
		if (lastVisibleIndex == resultAdapter.maxCount - 1
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// 滚动到底自动加载
			// The next page is of the searched keyword, whatever the input box holds now.
			String keyword = searchedKeyword;
			// Raised before the values are built, so the first scroll load after a search asks for
			// page 1.
			pageIndex++;

			String[] listKeys = { "num", "number", "keyword" };
			String[] listValues = { "5", this.pageIndex + "", keyword };

			String[] picKeys = { "num", "number", "keyword" };
			String[] picValues = { "555", this.pageIndex + "", keyword };

			SearchMoreTask loader = new SearchMoreTask(this, listKeys,
					listValues, picKeys, picValues);
			workerHandler.post(loader);
			resultAdapter.notifyDataSetChanged();
		}
	}
}
