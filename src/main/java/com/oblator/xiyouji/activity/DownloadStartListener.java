package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

/**
 * Starts the chosen download on a new thread when the dialog is confirmed.
 */
final class DownloadStartListener implements DialogInterface.OnClickListener {
	final DownloadItemListener owner;
	private final DownloadItem item;
	private final int position;

	DownloadStartListener(DownloadItemListener owner, DownloadItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Passes itself so the thread can reach owner.
		new DownloadStartThread(this, this.item, this.position).start();
	}
}
