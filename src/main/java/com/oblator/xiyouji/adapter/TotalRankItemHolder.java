/*
 * The five view fields start null and are set directly by the inflating code; the star table is
 * built anew in each holder's constructor.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.activity.R;

/**
 * Caches the views of one game row so a recycled row needs no new lookups.
 */
final class TotalRankItemHolder {

	TotalRankItemHolder(TotalRankListAdapter owner) {
		this.owner = owner;
		// Indexed by the item grade, 0 to 4, from star3 up to star5.
		starIcons = new int[]{R.drawable.star3, R.drawable.star35, R.drawable.star4, R.drawable.star45, R.drawable.star5};
	}

	private TotalRankListAdapter owner;
	
	ImageView iconView;
	TextView nameView;
	ImageView starView;
	TextView sizeView;
	TextView versionView;
	
	/**
	 * Holds drawable resource ids rather than loaded images.
	 */
	int[] starIcons;

}
