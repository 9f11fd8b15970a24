/*
 * Holds the progress bar of a listloadingbar row, stored in that row's tag by MonthRankAdapter.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ProgressBar;

/**
 * 加载更多ViewHolder类
 * 
 */
final class MonthProgressHolder {
	/**
	 * 所属适配类
	 */
	private MonthRankAdapter owner;
	/**
	 * 加载更多条
	 */
	ProgressBar progressBar;

	MonthProgressHolder(MonthRankAdapter owner) {
		this.owner = owner;
	}

}
