/*
 * Lists the installed third-party apps other than this one, with name, package, version and a
 * bitmap icon, and offers a refresh button. onCreate records the screen size, connects the tab
 * icons to MainActivity.showTab and starts a refresh thread. loadInstalledPrograms rebuilds the
 * list and a new AppListAdapter, then sends code 7 to uiHandler. The refresh button hides the
 * list, shows the loading layout and starts a load thread.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ProgramManageActivity extends Activity implements OnClickListener {

	/**
	 * Set in onCreate from the display metrics; public and static, so other classes read the width
	 * recorded by the most recent onCreate.
	 */
	public static int screenWidth;
	private static int screenHeight;
	private ImageView newOnlineImage, categoryImage, searchImage,
			userManageImage, updateImage;

	private Button refreshButton;

	LinearLayout loadingLayout, programListLayout;

	private MainActivity mainActivity;

	AppListAdapter programAdapter;
	ListView programListView;

	private ArrayList programs = new ArrayList();

	private Handler uiHandler = new ProgramManageHandler(this);

	/**
	 * Reads every package from the PackageManager and turns each into an AppInfo. Reruns rebuild
	 * the list from scratch rather than add to it.
	 */
	public final void loadInstalledPrograms() {
		// Cleared first, so a refresh does not leave duplicates of apps that were already listed.
		programs.clear();
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			AppInfo appInfo = new AppInfo();
			// The label comes from loadLabel, so it is the app's shown name, not its package name.
			appInfo.appName = packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			Drawable drawable = packageInfo.applicationInfo
					.loadIcon(getPackageManager());
			/*
			 * 按图标是否不透明选择位图格式，再把Drawable绘制到Bitmap上
			 */
			Bitmap bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			// The Canvas draws straight into the new bitmap, so after draw() the bitmap holds the
			// icon pixels.
			Canvas canvas = new Canvas(bitmap);
			// Without setBounds a Drawable may draw with empty bounds; setting them to the
			// intrinsic size makes it fill the whole bitmap.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);

			appInfo.icon = bitmap;
			// Every entry starts with state 0.
			appInfo.state = 0;

			// 除了第三方应用，其他的不加
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}

			// 排除自己的应用，其他正常应用都会加入到列表中，包括了没有运行的应用
			if (packageInfo.applicationInfo.packageName
					.equals("com.oblator.xiyouji.activity")) {
				continue;
			}

			if (packageInfo != null) {
				// 加入到列表
				programs.add(appInfo);
			}

		}

		// A new adapter is made on every load. It is only built here and not attached to
		// programListView in this method.
		programAdapter = new AppListAdapter(this, this, programs);

		// Code 7 is sent once the adapter exists, so uiHandler can use programAdapter when it
		// handles the message.
		sendMessage(7);
	}

	/**
	 * 把Handler消息发送给表示层进行相应处理
	 * 
	 * @param what
	 */
	public final void sendMessage(final int what) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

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

		// The list is hidden and the loading layout shown before the thread starts, so stale rows
		// are not on screen while they are rebuilt.
		if (v == refreshButton) {
			programListLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			new ProgramLoadThread(this).start();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmanage);

		// 通过DisplayMetrics获取像素
		DisplayMetrics metrics = new DisplayMetrics(); // 获取分辨率对象
		// widthPixels and heightPixels are in raw pixels. On an 800-pixel-high screen,
		// screenHeight becomes 800.
		getWindowManager().getDefaultDisplay().getMetrics(metrics); // 将屏幕的相关信息存入metrics
		ProgramManageActivity.screenWidth = metrics.widthPixels;
		ProgramManageActivity.screenHeight = metrics.heightPixels;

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
		// Only the manage icon gets a different drawable here.
		updateImage.setImageResource(R.drawable.managegray2);
		refreshButton = (Button) findViewById(R.id.programmanage_refresh);
		refreshButton.setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		programListLayout = (LinearLayout) findViewById(R.id.programmanage_list_ll);
		programListView = (ListView) findViewById(R.id.listview_programmanage);

		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");

		// The first load starts straight from onCreate, with no click needed.
		new ProgramManageRefreshThread(this).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key, so this activity handles no key presses itself.
		return false;
	}

}
