/*
 * Caches the child views of one gamelistitem row for MonthRankAdapter, so a recycled row is
 * refilled without searching its view tree again.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.xiyouji.activity.R;

/**
 * AppItem的Holder类
 * 
 * 
 */
final class MonthItemHolder {

	/** 所属适配类 */
	private MonthRankAdapter owner;
	/** 星级资源数组 */
	int[] starDrawables;
	/** AppIcon视图 */
	ImageView iconImage;
	/** AppName视图 */
	TextView nameText;
	/** 星级视图 */
	ImageView starImage;
	/** App大小视图 */
	TextView sizeText;
	/** App版本视图 */
	TextView versionText;

	MonthItemHolder(MonthRankAdapter owner) {
		this.owner = owner;
		// Order maps grade to image: index 0 is star3 and index 4 is star5, so a grade outside 0
		// to 4 throws when used.
		starDrawables = new int[] { R.drawable.star3, R.drawable.star35,
				R.drawable.star4, R.drawable.star45, R.drawable.star5 };
	}
}
