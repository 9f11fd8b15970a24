/*
 * Loading row cache for SearchAdapter, holding its progress bar.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ProgressBar;

final class SearchProgressHolder {
	ProgressBar progressBar;
	private SearchAdapter owner;

	SearchProgressHolder(SearchAdapter owner) {
		this.owner = owner;
	}
}
