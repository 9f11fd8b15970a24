/*
 * Shows the category list with a bottom row of tab buttons, all working through the MainActivity
 * instance taken from the launching intent. A button click switches tabs through that instance. A
 * list tap turns the row position into a game type, stores it on that instance and asks it to
 * rebuild its ranking tabs. Both click handlers use fields that onCreate sets, so onCreate must
 * run before any click.
 */
package com.oblator.xiyouji.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblator.xiyouji.adapter.CategoryListAdapter;

public class CategoryListActivity extends ListActivity implements View.OnClickListener {

	private MainActivity app;
	private CategoryListAdapter adapter;

	private ImageView newOnlineBtn;
	private ImageView searchBtn;
	private ImageView categoryBtn;
	private ImageView managerBtn;
	private ImageView updateBtn;
	private LinearLayout fullscreenLoading;

	/**
	 * Reports every key as unhandled without calling the superclass, so this activity's default
	 * key handling, including the start of Back, does not run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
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
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);

		newOnlineBtn = (ImageView) findViewById(R.id.newonline_img);
		newOnlineBtn.setOnClickListener(this);

		categoryBtn = (ImageView) findViewById(R.id.category_img);
		categoryBtn.setOnClickListener(this);

		searchBtn = (ImageView) findViewById(R.id.search_img);
		searchBtn.setOnClickListener(this);

		managerBtn = (ImageView) findViewById(R.id.usermanage_img);
		managerBtn.setOnClickListener(this);

		updateBtn = (ImageView) findViewById(R.id.update_img);
		updateBtn.setOnClickListener(this);

		// Only the category button gets the alternate image on this screen; each tab screen swaps
		// the image of its own button.
		categoryBtn.setImageResource(R.drawable.categorygray2);

		fullscreenLoading = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		fullscreenLoading.setVisibility(View.GONE);

		Intent intent = getIntent();
		// The extra is cast straight to MainActivity. If it is missing, app stays null and the
		// click handlers throw NullPointerException.
		app = (MainActivity) intent.getSerializableExtra("mainActivity");

		adapter = new CategoryListAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// 列表位置换算为分类编号：第0项为1，第1项为18，18及以后顺延一位
		if (position == 0)
			app.gameType = 1;
		if (position == 1)
			app.gameType = 18;
		if (position > 1 && position < 18)
			app.gameType = position;
		if (position >= 18)
			app.gameType = position + 1;
		// For example, position 5 gives type 5, position 17 gives 17 and position 18 gives 19. The
		// value is stored on app and also passed to the rebuild.
		app.rebuildRankTabs(app.gameType);

	}

}
