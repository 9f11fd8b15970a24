/*
 * Retry button handler for LoadingActivity: it dismisses the dialog, then calls the activity's
 * retry.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class LoadingRetryListener implements DialogInterface.OnClickListener {
    private LoadingActivity activity;
    LoadingRetryListener(LoadingActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.retry();
	}

}
