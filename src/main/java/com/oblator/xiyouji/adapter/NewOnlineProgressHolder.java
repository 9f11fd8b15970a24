/*
 * Keeps the progress bar of a listloadingbar row, stored in that row's tag by NewOnlineAdapter.
 */
package com.oblator.xiyouji.adapter;

import android.widget.ProgressBar;

final class NewOnlineProgressHolder {

	NewOnlineProgressHolder(NewOnlineAdapter owner) {
		this.owner = owner;
	}

	private NewOnlineAdapter owner;
	
	ProgressBar progressBar;


}
