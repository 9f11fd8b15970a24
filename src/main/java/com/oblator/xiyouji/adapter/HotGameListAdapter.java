/*
 * Adapts the activity's games list, and its parallel icons list, into game rows, with a progress
 * row that can take the last slot while more data loads. getCount caps the row count,
 * getItemViewType picks between the game layout and the loading layout, and getView inflates or
 * recycles the matching layout and fills it from activity state at call time. maxCount and
 * showLoading are public so the activity can steer the count and the loading row.
 */
package com.oblator.xiyouji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblator.xiyouji.activity.HotGameListActivity;
import com.oblator.xiyouji.activity.R;

/**
 * 游戏列表适配类
 * 
 * 
 */
public final class HotGameListAdapter extends BaseAdapter {
	/** 所属Activity */
	private HotGameListActivity activity;
	/** 背景颜色 */
	private int[] backgroundColors;

	/** 总数据项个数 */
	public int maxCount;

	/** 是否显示等等项 */
	public boolean showLoading;

	public HotGameListAdapter(HotGameListActivity activity) {
		this.activity = activity;
		
		backgroundColors = new int[] { 0x30FCFCFC, 0x30A9A9A9 };
		// Starts at 16 rows, which puts the loading row at position 15 while showLoading is true.
		maxCount = 16;
		showLoading = true;
	}

	/** 总个数 */
	public final int getCount() {
		// Fewer than 15 games give one row per game and no loading row, since position maxCount -
		// 1 is never reached. Otherwise maxCount rows: with 20 games and maxCount 16, rows 0–15
		// are shown and row 15 is the loading row while showLoading holds.
		if(activity.games.size()<15){
			return activity.games.size();
		}
		else{
			return maxCount;
		}
	}

	/** 没用 */
	public final Object getItem(int position) {
		return null;
	}

	/** 没用 */
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * 显示类型种类
	 * 
	 * 普通显示 + 等待更多
	 */
	public final int getViewTypeCount() {
		// The types used are 1 and 2, both below this count, as the adapter contract requires view
		// types from 0 up to the count minus one.
		return 3;
	}

	/** 每个数据项的类型 */
	public final int getItemViewType(int position) {

		// 最后一个且正在加载更多则显示为等待更多
		if (position == maxCount - 1
				&& showLoading) {
			return 2;
		} else {// 普通
			return 1;
		}

	}

	/** 呈现数据 */
	public final View getView(int position, View convertView, ViewGroup parent) {

		// 当前数据项布局
		int viewType = getItemViewType(position);

		// ViewHolder类引用
		 HotGameItemHolder itemHolder = null;
		 HotGameProgressHolder progressHolder = null;

		// 正常数据项
		if (convertView == null) {
			switch (viewType) {
			case 1:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.gamelistitem, null);
				itemHolder = new HotGameItemHolder(this);
				itemHolder.iconView = (ImageView) convertView
						.findViewById(R.id.appitem_imv01);
				itemHolder.nameView = (TextView) convertView
						.findViewById(R.id.appitem_tv_appName);
				itemHolder.starView = (ImageView) convertView
						.findViewById(R.id.appitem_imv02);
				itemHolder.sizeView = (TextView) convertView
						.findViewById(R.id.appitem_tv_size);
				itemHolder.versionView = (TextView) convertView
						.findViewById(R.id.appitem_tv_version);
				// 设置Tag
				convertView.setTag(itemHolder);
				break;

			case 2:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.listloadingbar, null);
				
				progressHolder = new HotGameProgressHolder(this);
				progressHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.listloadingbar_pb);
				// 设置Tag
				convertView.setTag(progressHolder);
				break;
			}
		} else {// 有Tag则返回
			switch (viewType) {
			case 1:
					itemHolder = (HotGameItemHolder) convertView.getTag();
				
				break;

			case 2:
				progressHolder = (HotGameProgressHolder) convertView
						.getTag();
				break;
			}
		}

		// 显示内容
		switch (viewType) {

		// 正常
		case 1:
			// Rows beyond the list bind nothing and keep whatever the inflated or recycled view
			// showed.
			if (position < activity.games.size()) {
				itemHolder.nameView.setText(activity.games
						.get(position).getGamename());
                             
				itemHolder.sizeView.setText(activity.games.get(position)
						.getSize());
				
				 itemHolder.versionView
				 .setText(activity.games.get(position).getVersion());
				 

				// The item's grade indexes the holder's starIcons array, so every grade must lie
				// within that array's bounds.
				itemHolder.starView
						.setImageResource(itemHolder.starIcons[
						         							activity.games.get(position).getGrade()
						        						]);						
				        		
				// Icons can arrive after the data. Until icons reaches this position, the
				// iconbg placeholder is shown.
				if (activity.icons.size() > position) {					
					itemHolder.iconView.setImageBitmap(activity.icons
							.get(position));
				} else {
					itemHolder.iconView.setImageResource(R.drawable.iconbg);
				}
			}
			break;

		// 等待更多不用显示

		}

		int colorIndex = position % backgroundColors.length;
		convertView.setBackgroundColor(backgroundColors[colorIndex]);

		// 返回视图
		return convertView;
	}
}
