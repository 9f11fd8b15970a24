/*
 * Dialog click handler that keeps a DownloadActivity reference; its onClick takes no action of its
 * own.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnClickListener {
    private DownloadActivity activity;
    DownloadDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	
	}

}
