/*
 * Lists installed games that have a newer version on the server. onCreate gathers installed
 * package names from MainActivity, builds a request, posts 0 to show loading, and starts
 * UpdateListLoader. The loader calls filterUpdates on its own thread, which compares server code
 * versions with MainActivity.versionCodes and posts 1 so that UpdateHandler binds updates to the
 * adapter. Item clicks post 3 and start UpdateDetailLoader.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.AppListBuilder;
import com.oblator.xiyouji.dialog.ProductDetailDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class UpdateActivity extends ListActivity implements View.OnClickListener {
									
	/**
	 * ProductOverview records to show. filterUpdates fills this list on the loader thread, and the
	 * handler binds it after code 1.
	 */
	ArrayList updates = new ArrayList();				
	/**
	 * filterUpdates treats index i here as matching index i of mainActivity.versionCodes.
	 */
	private ArrayList installedNames;
	private ArrayList cache = new ArrayList();
	
	private ImageView newOnlineButton;
	private ImageView categoryButton;
	private ImageView searchButton;
	private ImageView userManageButton;
	private ImageView updateButton;
	
	LinearLayout loadingLayout;
	ListView listView;
	AppListBuilder adapter;
	
	MainActivity mainActivity;
	
	/**
	 * Scratch values used by filterUpdates for the version comparison of the current match.
	 */
	private int newVersion;
	private int oldVersion;
	
	ProductDetailed detailed;
	ProductOverview overview;
	ProductDetailed detailedItem;
	ProductDetailDialog dialog;
    
	private Handler uiHandler = new UpdateHandler(this);
	
	/**
	 * Handle clicks on the action bar.
	 */
	@Override
	public void onClick(View v) {
		if (v == newOnlineButton) {
			mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
		}
		if (v == categoryButton) {
			mainActivity.showTab(MainActivity.CATEGORY_TAB);
		}
		if (v == searchButton) {
			mainActivity.showTab(MainActivity.SEARCH_TAB);
		}
		if (v == userManageButton) {
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}
		if (v == updateButton) {
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}
	}
    
	/**
	 * Extract the reference of the action bar and set the download button highlighted,
	 * then query the server with the keys and values generated from the installed package names.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		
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
		
		listView = getListView();
		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		
		Intent intent = getIntent();
		mainActivity = (MainActivity) intent.getSerializableExtra("mainActivity");
		
		adapter = new AppListBuilder(this);
		
		super.onStart();
		installedNames = mainActivity.getInstalledPackageNames();
		
		// Both arrays hold "num", a count, and one entry per package, so their length is n + 2.
		String keys[] = new String[installedNames.size() + 2];
		String values[] = new String[installedNames.size() + 2];
		
		keys[0] = "num";
		for (int i = 1; i < keys.length; i++) {
			// Keys after "num" are just their positions as strings, e.g. "1", "2", "3", "4", "5"
			// when there are 5 slots.
			keys[i] = "" + i;
		}
		
		values[0] = "7";
		// The count is the full array length, not the package count. With 3 packages, values are
		// "7", "5", then the three names.
		values[1] = values.length + "";
		for (int i = 2; i < values.length; i++) {
			values[i] = (String) installedNames.get(i - 2);
		}
		
		// Loading is shown before the loader thread starts, so code 1 or 6 always arrives after
		// it.
		sendMessage(0);
		new UpdateListLoader(this, keys, values).start();
	}
	
	/**
	 * Leave every key press to the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	
	/**
	 * Filter the returned records into update items, whose installed versions are lower than the new version.
	 */
	protected final void filterUpdates(ArrayList records) {
		// Each returned product is checked against every installed name, so a name listed twice
		// adds the product twice.
		Iterator iterator = records.iterator();
		while (iterator.hasNext()) {
			ProductOverview product = (ProductOverview) iterator.next();
			for (int i = 0; i < installedNames.size(); i++) {
				if (product.getApkname().equals(installedNames.get(i))) {
					// parseInt throws on a non-numeric code version, which ends the filter. For
					// example, server 12 against installed 10 is added, while 10 against 10 is
					// skipped.
					newVersion = Integer.parseInt(product.getCodeVersion());
					oldVersion = (Integer) mainActivity.versionCodes.get(i);
					if (newVersion > oldVersion) {
						updates.add(product);
					}
				}
			}
		}
		// updates is assigned when the activity is built, so code 1 is posted even when nothing
		// matched and an empty list is bound.
		if (updates != null) {
			sendMessage(1);
		}
	}
	
	/**
	 * Send a message to the ui handler.
	 */
	public final void sendMessage(final int what) {
		// Queues a pooled message on uiHandler; this is called from the loader thread as well as
		// the UI thread.
		Message message = uiHandler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}
	
	/**
	 * Open the product detail dialog.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Exceptions are swallowed, and position is not checked against updates here.
		try {
		    sendMessage(3);
		    new UpdateDetailLoader(this, position).start();
		} catch (Exception e) {}
	}
}
