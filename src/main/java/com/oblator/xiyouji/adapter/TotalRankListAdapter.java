/*
 * Adapts the activity's rankItems list and its parallel icons list into ranking rows, reading both
 * from the activity each time a row is drawn. The count is capped by maxCount once the list
 * reaches 15 items, and while showLoading is true the row at maxCount - 1 becomes a progress
 * layout instead of a game row. Recycled views are reused through the holder stored in their tag,
 * so both layouts rely on the view type check to get a matching holder back.
 */
package com.oblator.xiyouji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblator.xiyouji.activity.R;
import com.oblator.xiyouji.activity.TotalRankListActivity;

/**
 * 游戏列表适配类
 */
public final class TotalRankListAdapter extends BaseAdapter {
	/** 所属Activity */
	private TotalRankListActivity activity;
	/** 背景颜色 */
	private int[] backgroundColors;

	/** 总数据项个数 */
	public int maxCount;
	
	/** 是否显示等等项 */
	public boolean showLoading;
	
	public TotalRankListAdapter(TotalRankListActivity activity) {
		this.activity = activity;
		
		backgroundColors = new int[] { 0x30FCFCFC, 0x30A9A9A9 };
		
		maxCount = 16;
		showLoading = true;
	
	}

	/** 总个数 */
	public final int getCount() {
		// For 0–14 items the count equals the list size; from 15 on it is maxCount, 16 by default,
		// so 15 items give 15 game rows plus the loading row at position 15.
		if(activity.rankItems.size()<15){
			return activity.rankItems.size();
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
	 * 普通显示 + 加载中
	 */
	public final int getViewTypeCount() {
		// Only types 1 and 2 are returned; a count of 3 keeps both inside the 0 to count-1 range
		// the list view expects.
		return 3;
	}

	/** 每个数据项的类型 */
	public final int getItemViewType(int position) {
		
		// 最后一个是加载状态
		if (position == maxCount - 1
				&& showLoading) {
			// 加载更多
			return 2;
		} else {
			// 普通item
			return 1;
		}
	}

	/** 呈现数据 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// 当前数据项布局
		int viewType = getItemViewType(position);

		// ViewHolder类引用
		 
		TotalRankItemHolder itemHolder = null;
		
		 
		 TotalRankProgressHolder progressHolder = null;
		
		if (convertView == null) {
			switch (viewType) {
			// 当前数据项是一般数据项
			case 1:
				// 布局文件装载为View
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.gamelistitem, null);
				
				itemHolder = new TotalRankItemHolder(this);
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
				// 布局文件装载为View
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.listloadingbar, null);
				
				progressHolder = new TotalRankProgressHolder(this);
				progressHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.listloadingbar_pb);
				// 设置Tag
				convertView.setTag(progressHolder);
				break;
			}
		}
		else {// 当前数据项有tag
			switch (viewType) {
			case 1:
					// The list view hands back only a view of the same type, so this cast matches
					// the holder set when that view was inflated.
					itemHolder = (TotalRankItemHolder) convertView.getTag();
				
				break;

			case 2:
				progressHolder = (TotalRankProgressHolder) convertView
						.getTag();
				break;
			}
		}

		// 正常数据项显示内容
		switch (viewType) {

		
		case 1:
			if (position < activity.rankItems.size()) {
				// AppName
				itemHolder.nameView.setText(activity.rankItems
						.get(position).getGamename());
                             
				itemHolder.sizeView.setText(activity.rankItems.get(position)
						.getSize());
				
				 itemHolder.versionView
				 .setText(activity.rankItems.get(position).getVersion());
				 

				// Grade picks the star image by index into starIcons, so a grade outside that
				// array's range throws here.
				itemHolder.starView
						.setImageResource(itemHolder.starIcons[activity.rankItems.get(position).getGrade()]);						
				        		
				// icons may lag behind rankItems. Rows whose icon has not loaded yet show
				// iconbg.
				if (activity.icons.size() > position) {					
					itemHolder.iconView.setImageBitmap(activity.icons
							.get(position));
				} else {
					itemHolder.iconView.setImageResource(R.drawable.iconbg);
				}
			}
			break;

		// 等待加载更多
		case 2:

			break;
		}
		// 设定背景色
		int colorIndex = position % backgroundColors.length;
		// Parity of the position picks the color, so row 6 gets the first and row 7 the second,
		// loading rows included.
		convertView.setBackgroundColor(backgroundColors[colorIndex]);

		// 返回视图
		return convertView;
	}
}
