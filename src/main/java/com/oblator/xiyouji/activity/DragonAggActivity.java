/*
 * Shows a screen of gift images with the bottom tab buttons and loads its content on a private
 * worker looper. onCreate starts a HandlerThread, wraps its looper in DragonAggLooperHandler,
 * registers this instance on the MainActivity from the intent and posts a DragonAggLoadTask. Each
 * onStart posts a DragonAggImageTask to the same looper, so the tasks run one after another on
 * that single thread. postMessage sends codes to DragonAggImageHandler on the UI thread, and
 * onDestroy quits the looper.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class DragonAggActivity extends Activity implements View.OnClickListener {

	private ImageView newOnlineBtn;
	private ImageView searchBtn;
	private ImageView categoryBtn;
	private ImageView managerBtn;
	private ImageView updateBtn;

	private MainActivity app;
	ImageView imv_850;
	ImageView imv_1200;
	ImageView imv_2000;
	ImageView imv_3100;
	ImageView imv_4600;
	public ArrayList giftNames;

	public ArrayList<Bitmap> giftImages = new ArrayList<Bitmap>();
	private HandlerThread workerThread;
	private DragonAggLooperHandler workerHandler;

	private Handler uiHandler = new DragonAggImageHandler(this);

	public final void postMessage(int what) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		if (v == newOnlineBtn) {
			app.showTab(app.NEW_ONLINE_TAB);
		}

		if (v == categoryBtn) {
			app.showTab(app.CATEGORY_TAB);
		}

		if (v == searchBtn) {
			app.showTab(app.SEARCH_TAB);
		}

		if (v == managerBtn) {
			app.showTab(app.USER_COUNT_TAB);
		}

		if (v == updateBtn) {
			app.showTab(app.DOWNLOAD_TAB);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dragonegg);

		Intent intent = getIntent();
		app = (MainActivity) intent.getSerializableExtra("mainActivity");
		workerThread = new HandlerThread("handler_thread");
		workerThread.start();
		// onStart posts to this handler, and onCreate always runs before onStart, so the handler
		// exists in time.
		workerHandler = new DragonAggLooperHandler(this, workerThread.getLooper());
		app.dragonAggActivity = this;

		DragonAggLoadTask task = new DragonAggLoadTask(this);
		// The load task is only queued here; it runs later on the worker thread, even though the
		// views are looked up below.
		workerHandler.post(task);

		newOnlineBtn = (ImageView) findViewById(R.id.newonline_img);
		categoryBtn = (ImageView) findViewById(R.id.category_img);
		searchBtn = (ImageView) findViewById(R.id.search_img);
		managerBtn = (ImageView) findViewById(R.id.usermanage_img);
		// Only the account button gets the alternate image on this screen.
		managerBtn.setImageResource(R.drawable.accountgray2);
		updateBtn = (ImageView) findViewById(R.id.update_img);

		newOnlineBtn.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		managerBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		
		imv_850 = (ImageView)findViewById(R.id.imv_850);
		imv_1200 = (ImageView)findViewById(R.id.imv_1200);
		imv_2000 = (ImageView)findViewById(R.id.imv_2000);
		imv_3100 = (ImageView)findViewById(R.id.imv_3100);
		imv_4600 = (ImageView)findViewById(R.id.imv_4600);

		
	}

	/**
	 * quit drops any tasks still queued on the worker looper instead of running them.
	 */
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
	protected void onStart() {
		// A new image task is queued on every start, so one is added each time the screen becomes
		// visible again, not only once.
		DragonAggImageTask imageTask = new DragonAggImageTask(this);
		workerHandler.post(imageTask);
		super.onStart();
	}
	
}
