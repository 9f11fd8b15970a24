/*
 * Shows search results as list rows. The row count and the choice of game row or loading row come
 * from the size of searchItems and the public maxCount and showLoading fields. getView inflates
 * the matching layout, caches a SearchItemHolder or SearchProgressHolder in its tag, and refills
 * game rows from searchItems and icons by position. Every row gets an alternating translucent
 * background.
 */
package com.oblator.xiyouji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.activity.R;
import com.oblator.xiyouji.activity.SearchActivity;

/**
 * Adapter for search results; text comes from the activity's searchItems and icons from its
 * icons list, matched by position.
 */
public final class SearchAdapter extends BaseAdapter {
	
	/**
	 * Number of rows shown once searchItems holds 15 or more results; position maxCount - 1 may
	 * turn into the loading row.
	 */
	public int maxCount = 16;
	/**
	 * When false, the final position shows a result row rather than the loading bar.
	 */
	public boolean showLoading = true;
	private SearchActivity activity;
	/**
	 * Alternating ARGB backgrounds with alpha 0x30, picked by position parity.
	 */
	private int[] colors = {0x30FCFCFC, 0x30A9A9A9};

	public SearchAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		// For example, 4 results give 4 rows and no loading row. From 15 results on the count is
		// maxCount, so 100 results with maxCount 16 still show 16 rows.
		return activity.searchItems.size() < 15 ? activity.searchItems.size() : maxCount;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		// Row types 1 and 2 fall within the three reported, letting the list recycle result rows
		// and loading rows separately.
		return 3;
	}

	// the last row becomes a loading bar while more items can be loaded
	public int getItemViewType(int position) {
		// Position maxCount - 1 is the loading row only while showLoading holds; with the default
		// 16 that is position 15.
		return position == maxCount - 1 && showLoading ? 2 : 1;
	}

	@SuppressWarnings("unused")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder for the computed type is filled in; the other remains null.
		SearchItemHolder iHolder = null;
		SearchProgressHolder pHolder = null;
		int type = getItemViewType(position);
		// Child views are looked up once when a row is first inflated and kept in its tag for
		// reuse.
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = LayoutInflater.from(activity).inflate(R.layout.gamelistitem, null);
				iHolder = new SearchItemHolder(this);
				
				iHolder.iconView = (ImageView) convertView.findViewById(R.id.appitem_imv01);
				iHolder.nameView = (TextView) convertView.findViewById(R.id.appitem_tv_appName);
				iHolder.starView = (ImageView) convertView.findViewById(R.id.appitem_imv02);
				iHolder.sizeView = (TextView) convertView.findViewById(R.id.appitem_tv_size);
				iHolder.versionView = (TextView) convertView.findViewById(R.id.appitem_tv_version);
				
				convertView.setTag(iHolder);

				break;
			case 2:
				convertView = LayoutInflater.from(activity).inflate(R.layout.listloadingbar, null);
				pHolder = new SearchProgressHolder(this);
				pHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.listloadingbar_pb);
				convertView.setTag(pHolder);

				break;
			}
		} else {
			// A view recycled for this type carries the matching holder in its tag.
			switch (type) {
			case 1:
				iHolder = (SearchItemHolder) convertView.getTag();
				break;
			case 2:
				convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 1:
			// Rows at or beyond the end of searchItems get no new content and show their inflated
			// or recycled state.
			if (position < activity.searchItems.size()){
				iHolder.nameView.setText(((ProductOverview) activity.searchItems.get(position)).getGamename());
				iHolder.sizeView.setText(((ProductOverview) activity.searchItems.get(position)).getSize());
				iHolder.versionView.setText(((ProductOverview) activity.searchItems.get(position)).getVersion());
				// The grade indexes starIcons, so it must be 0 to 4.
				iHolder.starView.setImageResource(iHolder.starIcons[((ProductOverview) activity.searchItems.get(position)).getGrade()]);
				
				// With fewer icons than results, the rows past the icons list get the iconbg
				// placeholder; 3 icons leave row 3 onward on iconbg.
				if(activity.icons.size() > position){
					iHolder.iconView.setImageBitmap(activity.icons.get(position));
				}else{
					iHolder.iconView.setImageResource(R.drawable.iconbg);
				}
				
			}
			
			
			
			break;
		case 2:
			
			
			break;
		}
		
		// position % 2 selects the colour: even rows get 0x30FCFCFC and odd rows 0x30A9A9A9.
		int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);
		

		return convertView;
	}
}
