/*
 * Row view cache for AllRankAdapter; the five view fields start null and are set by the code that
 * inflates the row.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.activity.R;

final class AllRankItemHolder {
	private AllRankAdapter adapter;
	ImageView iconView;
	ImageView badgeView;
	TextView titleView;
	TextView sizeView;
	TextView versionView;
	/**
	 * Five drawable ids from star3 to star5, so valid indexes are 0 to 4.
	 */
	int[] starIcons;

	AllRankItemHolder(AllRankAdapter adapter) {
		this.adapter = adapter;
		this.starIcons = new int[] { R.drawable.star3,
				R.drawable.star35, R.drawable.star4, R.drawable.star45,
				R.drawable.star5 };
	}
}
