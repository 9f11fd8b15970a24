/*
 * Manages the download tab: one current download shown in a fixed panel (progress bar, name, icon,
 * and start, pause and delete buttons), plus a list of queued items. onCreate registers this
 * instance on the MainActivity from the intent, hides the panel, marks the screen idle and then
 * calls loadDownloads. loadDownloads restores each row of the downloadInfo table as a running
 * DownloadThread. addTask creates starter threads and keeps them in threads, and progress records
 * reach the UI thread as DownloadHandler messages. saveDownloads writes the current task back to
 * the table so the next onCreate can resume it.
 */
package com.oblator.xiyouji.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.DownloadListBuilder;
import com.oblator.xiyouji.download.DownloadDbHelper;
import com.oblator.xiyouji.download.DownloadTask;
import com.oblator.xiyouji.download.LoadInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends ListActivity implements View.OnClickListener {

	public MainActivity app;
	private ImageView newOnlineButton, categoryButton, searchButton,
			userManageButton, updateButton;
	public ProgressBar pb;
	/**
	 * Row last tapped in the list, stored before the item dialog opens because that dialog's
	 * listeners receive only this activity.
	 */
	int listPosition;
	public int completeSize;
	/**
	 * Queued overviews, matched index for index with details; both grow only in addTask while a
	 * task is current.
	 */
	ArrayList overviews;
	ArrayList details = new ArrayList();
	DownloadListBuilder downloadAdapter;
	Button startButton, pauseButton, delButton;
	/**
	 * Starter and restored download threads in the order they were added.
	 */
	public ArrayList<Thread> threads = new ArrayList<Thread>();
	DownloadTask currentTask;
	int threadNum = 0;
	int gameId;
	public int fileSize = 100;
	public Object lock = new Object();

	// 文件路径、手机号、积分
	String filePath, phoneNum;
	int score;
	private ArrayList pendingThreads = new ArrayList();

	ImageView gameIconView;
	TextView fileSizeText, gameNameText;

	public static final String downloadDir = Environment
			.getExternalStorageDirectory() + "/XiYouJiDownload/";
	/**
	 * True while the panel shows no current task; addTask uses it to choose between filling the
	 * panel and queueing.
	 */
	boolean idle;

	/**
	 * Scales a bitmap by a factor chosen from MainActivity.screenWidth: 0.5 from 100 to below 280,
	 * 0.67 from 280 to below 360, otherwise 1. For example, a 96×96 icon on a 320-wide screen
	 * comes back as about 64×64.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		float xscale = 1, yscale = 1;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int screenWidth = MainActivity.screenWidth;
		if (screenWidth >= 100 && screenWidth < 280) {
			xscale = 0.5f;
			yscale = 0.5f;
		}
		if (screenWidth >= 280 && screenWidth < 360) {
			xscale = 0.67f;
			yscale = 0.67f;
		}
		if (screenWidth >= 360 && screenWidth < 560) {
			xscale = 1.0f;
			yscale = 1.0f;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(xscale, yscale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Each row in downloadInfo is both posted to the UI handler as a LoadInfo record and restarted
	 * as its own DownloadThread from its saved completeSize. Several rows therefore mean several
	 * threads started here.
	 */
	private void loadDownloads() {
		DownloadDbHelper dbHelper = new DownloadDbHelper(this, "yysd");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("downloadInfo", null, null, null, null, null,
				null);
		try {
			while (cursor.moveToNext()) {
				String urlStr = cursor.getString(cursor
						.getColumnIndex("urlstr"));
				int fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
				int completeSize = cursor.getInt(cursor
						.getColumnIndex("completeSize"));// 已下载长度
				String filePath = cursor.getString(cursor
						.getColumnIndex("filePath"));
				String gameName = cursor.getString(cursor
						.getColumnIndex("gameName"));
				byte[] iconBytes = cursor.getBlob(cursor
						.getColumnIndex("iconBytes"));

				postDownloadRecord(new LoadInfo(fileSize, completeSize, urlStr,
						filePath, gameName, iconBytes));
				Thread t = new DownloadThread(this, fileSize, completeSize,
						urlStr, filePath, gameName, iconBytes);
				t.start();
				threads.add(t);

				// Each restored row leaves the panel shown with start enabled and pause disabled.
				// idle becomes false, so a later addTask queues instead of taking the panel.
				pb.setVisibility(View.VISIBLE);
				fileSizeText.setVisibility(View.VISIBLE);
				gameNameText.setVisibility(View.VISIBLE);
				gameIconView.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.VISIBLE);
				startButton.setEnabled(true);
				delButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				idle = false;
				pauseButton.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		cursor.close();
	}

	/**
	 * Does nothing when the account screen's phone field is empty. Otherwise the number is kept in
	 * phoneNum and a DownloadScoreLoader thread is started with this activity.
	 */
	void startFromInput() {
		phoneNum = app.accountCenterActivity.phoneText.getText().toString();
		if (!phoneNum.equals("")) {
			new DownloadScoreLoader(this).start();
		}
	}

	/**
	 * Only marks the panel free; the views stay as they are until the next addTask refills them.
	 */
	void setPending() {
		idle = true;
	}

	// 安装已下载的apk
	void installApk() {
		// The package-archive MIME type makes this a request to install the file at filePath. It
		// is launched through the MainActivity instance, not this activity.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		app.startActivity(intent);
	}

	private Handler uiHandler = new DownloadHandler(this);

	/**
	 * Replaces the saved state. It removes the rows whose flag column equals "flag", then, if
	 * there is a current task, inserts one such row with its sizes, url, path, name and icon. With
	 * no current task no flagged row is left, so the next loadDownloads restores nothing from it.
	 */
	public final void saveDownloads() {
		DownloadDbHelper dbHelper = new DownloadDbHelper(this, "yysd");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("downloadInfo", "flag=?", new String[] { "flag" });

		if (currentTask != null) {
			ContentValues info = new ContentValues();
			int completeSize = (int) currentTask.info.getCompleteSize();
			int fileSize = (int) currentTask.info.getFileSize();
			String urlStr = currentTask.info.getUrl();
			String filePath = currentTask.info.getFilePath();
			String gameName = currentTask.info.getGameName();
			byte[] iconBytes = currentTask.info.getIconBytes();

			info.put("flag", "flag");
			info.put("fileSize", fileSize);
			info.put("completeSize", completeSize);
			info.put("urlstr", urlStr);
			info.put("filePath", filePath);
			info.put("gameName", gameName);
			info.put("iconBytes", iconBytes);
			db.insert("downloadInfo", null, info);
		}
		db.close();
	}

	/**
	 * Sends a message carrying only a code to DownloadHandler, so any thread can ask for a
	 * UI-thread update.
	 */
	public final void postMessage(int what) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

	/**
	 * When idle, the panel is shown with pause enabled and start disabled; otherwise the pair is
	 * appended to the queue. Either way a DownloadStarter is appended to threads, but it is
	 * started here only if it is the first entry; later starters are only stored.
	 */
	public final void addTask(ProductOverview overview,
			ProductDetailed detail) {
		if (idle) {// 如果当前并没有下载任务，而要添加的目标是当前任务，进行设置
			pb.setVisibility(View.VISIBLE);
			fileSizeText.setVisibility(View.VISIBLE);
			gameNameText.setVisibility(View.VISIBLE);
			gameIconView.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			startButton.setEnabled(false);
			delButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			pauseButton.setEnabled(true);
			idle = false;

		} else {// 有当前任务则放在列表中
			details.add(detail);
			overviews.add(overview);
		}
		DownloadStarter starter = new DownloadStarter(this, overview, detail);
		threads.add(starter);
		if (threads.size() == 1) {
			threads.get(0).start();
		}
		// The list is rebuilt from details after every call, so it shows only queued tasks, never
		// the one placed in the panel.
		downloadAdapter.showDownloadList(details);

	}

	/**
	 * Code 0 carries a LoadInfo in obj; loadDownloads uses this path for every restored row.
	 */
	public final void postDownloadRecord(LoadInfo info) {
		Message msg = uiHandler.obtainMessage();
		msg.what = 0;
		msg.obj = info;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		if (v == newOnlineButton) {
			app.showTab(app.NEW_ONLINE_TAB);
		}

		if (v == categoryButton) {
			app.showTab(app.CATEGORY_TAB);
		}

		if (v == searchButton) {
			app.showTab(app.SEARCH_TAB);
		}

		if (v == userManageButton) {
			app.showTab(app.USER_COUNT_TAB);
		}

		if (v == updateButton) {
			app.showTab(app.DOWNLOAD_TAB);
		}

		// Start and pause swap which button is enabled and act on currentTask; with no current
		// task they change the buttons only.
		if (v == startButton) {
			startButton.setEnabled(false);
			pauseButton.setEnabled(true);
			if (currentTask != null) {
				currentTask.thread.start();
			}
		}

		if (v == pauseButton) {// 暂停
			pauseButton.setEnabled(false);
			startButton.setEnabled(true);
			// Pausing signals the task through its running and fromStart fields; the thread itself
			// is not interrupted here.
			if (currentTask != null) {
				currentTask.running = false;
				currentTask.fromStart = false;
			}
		}

		// Deletion happens only in DownloadCurrentDeleteListener after the user confirms; cancel
		// goes to DownloadDismissListener.
		if (v == delButton) {// 删除当前任务
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否删除此任务？")
					.setPositiveButton("确认", new DownloadCurrentDeleteListener(this))
					.setNegativeButton("取消", new DownloadDismissListener(this))
					.show();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadlist);
		pb = (ProgressBar) findViewById(R.id.down_pb);// 进度条组件
		pb.setOnClickListener(this);
		fileSizeText = (TextView) findViewById(R.id.downloadlist_text_fileSize);
		gameNameText = (TextView) findViewById(R.id.downloadlist_gameName);
		gameIconView = (ImageView) findViewById(R.id.downloadlist_gameIcon);
		startButton = (Button) findViewById(R.id.downloadlist_btn_start);
		startButton.setOnClickListener(this);
		pauseButton = (Button) findViewById(R.id.downloadlist_btn_pause);
		pauseButton.setOnClickListener(this);
		delButton = (Button) findViewById(R.id.downloadlist_btn_delete);
		delButton.setOnClickListener(this);
		newOnlineButton = (ImageView) findViewById(R.id.newonline_img);
		newOnlineButton.setOnClickListener(this);
		categoryButton = (ImageView) findViewById(R.id.category_img);
		categoryButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.search_img);
		searchButton.setOnClickListener(this);
		userManageButton = (ImageView) findViewById(R.id.usermanage_img);
		userManageButton.setOnClickListener(this);
		updateButton = (ImageView) findViewById(R.id.update_img);
		updateButton.setOnClickListener(this);
		updateButton.setImageResource(R.drawable.managegray2);

		Intent intent = getIntent();
		app = (MainActivity) intent.getSerializableExtra("mainActivity");
		// Registering on app makes this instance reachable through it. overviews and the adapter
		// must exist before any addTask call arrives.
		app.downloadActivity = this;
		overviews = new ArrayList();
		downloadAdapter = new DownloadListBuilder(this);

		// 初始时不显示正在下载的任务及暂停，启动等button
		pb.setVisibility(View.GONE);
		fileSizeText.setVisibility(View.GONE);
		gameNameText.setVisibility(View.GONE);
		gameIconView.setVisibility(View.GONE);
		delButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);

		// The panel starts hidden and idle. loadDownloads runs last because it shows those views
		// again for each restored row.
		idle = true;

		loadDownloads();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		listPosition = position;
		new AlertDialog.Builder(DownloadActivity.this).setTitle("提示")
				.setPositiveButton("继续等待", new DownloadCancelListener(this))
				.setNegativeButton("取消下载", new DownloadDeleteListener(this)).show();
	}
}
