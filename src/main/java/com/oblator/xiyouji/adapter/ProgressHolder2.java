package com.oblator.xiyouji.adapter;

import android.widget.ProgressBar;

final class ProgressHolder2 {
	ProgressBar progressBar;
	private SearchAdapter owner;

	ProgressHolder2(SearchAdapter owner) {
		this.owner = owner;
	}
}
