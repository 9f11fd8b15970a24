/*
 * progressBar starts null and is package-visible, so the code that inflates the loading row stores
 * it here.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ProgressBar;

/**
 * Keeps a loading row's progress bar so a recycled row needs no new lookup.
 */
final class TotalRankProgressHolder {

	TotalRankProgressHolder(TotalRankListAdapter owner) {
		this.owner = owner;
	}

	private TotalRankListAdapter owner;
	
	ProgressBar progressBar;


}
