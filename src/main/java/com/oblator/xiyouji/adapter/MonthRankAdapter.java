/*
 * Renders the month ranking list. It decides the row count and row types from the size of
 * monthRanks and the public maxCount and showLoading fields. getView inflates either a game row or
 * a loading row and stores a MonthItemHolder or MonthProgressHolder in its tag. It then refills
 * game rows from monthRanks and icons by position and applies alternating translucent backgrounds.
 */
package com.oblator.xiyouji.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.activity.MonthRankListActivity;
import com.oblator.xiyouji.activity.R;

/**
 * Adapter for the month ranking list; text comes from the activity's monthRanks and icons from its
 * icons list, matched by position.
 */
public final class MonthRankAdapter extends BaseAdapter {
	
	/**
	 * Upper bound on rows once monthRanks reaches 15 entries; position maxCount - 1 may become the
	 * loading row, so the default 16 leaves 15 game rows.
	 */
	public int maxCount = 16;
	/**
	 * Turning this off makes position maxCount - 1 a normal game row.
	 */
	public boolean showLoading = true;
	private MonthRankListActivity activity;
	/**
	 * ARGB pair with alpha 0x30, chosen per row by position parity.
	 */
	private int[] colors = {0x30FCFCFC, 0x30A9A9A9};

	public MonthRankAdapter(MonthRankListActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		// Example: 9 entries give 9 rows and no loading row, since position 15 is never reached.
		// 15 or more entries give exactly maxCount rows however many are loaded.
		return activity.monthRanks.size() < 15 ? activity.monthRanks.size() : maxCount;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		// Reports three types while getItemViewType yields 1 or 2, so recycled game rows never
		// reach a loading position.
		return 3;
	}

	// the last row becomes a loading bar while more items can be loaded
	public int getItemViewType(int position) {
		// With maxCount 16 and showLoading true, position 15 gives type 2 and positions 0 to 14
		// give type 1.
		return position == maxCount - 1 && showLoading ? 2 : 1;
	}

	@SuppressWarnings("unused")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching type is assigned; the other stays null.
		MonthItemHolder iHolder = null;
		MonthProgressHolder pHolder = null;
		int type = getItemViewType(position);
		// The child views are looked up once at inflation and kept in the tag; later calls reuse
		// them.
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = LayoutInflater.from(activity).inflate(R.layout.gamelistitem, null);
				iHolder = new MonthItemHolder(this);
				
				iHolder.iconImage = (ImageView) convertView.findViewById(R.id.appitem_imv01);
				iHolder.nameText = (TextView) convertView.findViewById(R.id.appitem_tv_appName);
				iHolder.starImage = (ImageView) convertView.findViewById(R.id.appitem_imv02);
				iHolder.sizeText = (TextView) convertView.findViewById(R.id.appitem_tv_size);
				iHolder.versionText = (TextView) convertView.findViewById(R.id.appitem_tv_version);
				
				convertView.setTag(iHolder);

				break;
			case 2:
				convertView = LayoutInflater.from(activity).inflate(R.layout.listloadingbar, null);
				pHolder = new MonthProgressHolder(this);
				pHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.listloadingbar_pb);
				convertView.setTag(pHolder);

				break;
			}
		} else {
			// Views are recycled per view type, so the tag holds the holder matching type.
			switch (type) {
			case 1:
				iHolder = (MonthItemHolder) convertView.getTag();
				break;
			case 2:
				convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 1:
			// Skips binding for positions that monthRanks does not reach, leaving such a row as
			// inflated or recycled.
			if (position < activity.monthRanks.size()){
				iHolder.nameText.setText(((ProductOverview) activity.monthRanks.get(position)).getGamename());
				iHolder.sizeText.setText(((ProductOverview) activity.monthRanks.get(position)).getSize());
				iHolder.versionText.setText(((ProductOverview) activity.monthRanks.get(position)).getVersion());
				// The grade picks from starDrawables, so it must be 0 to 4.
				iHolder.starImage.setImageResource(iHolder.starDrawables[((ProductOverview) activity.monthRanks.get(position)).getGrade()]);
				
				// With fewer icons than entries, the uncovered rows show iconbg; 6 icons mean rows
				// 6 onward get the placeholder.
				if(activity.icons.size() > position){
					iHolder.iconImage.setImageBitmap((Bitmap) activity.icons.get(position));
				}else{
					iHolder.iconImage.setImageResource(R.drawable.iconbg);
				}
				
			}
			
			
			
			break;
		case 2:
			
			
			break;
		}
		
		// Position 0 gets 0x30FCFCFC and position 1 gets 0x30A9A9A9, repeating down the list,
		// loading row included.
		int colorPos = position % colors.length;
        convertView.setBackgroundColor(colors[colorPos]);
		

		return convertView;
	}
	
}
