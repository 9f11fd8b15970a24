/*
 * Deletes the entry at listPosition from the activity's download lists, then redraws the download
 * list from details.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class DownloadDeleteListener implements DialogInterface.OnClickListener {
    private DownloadActivity activity;

    DownloadDeleteListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.overviews.remove(this.activity.listPosition);
        this.activity.details.remove(this.activity.listPosition);
        // threads is removed at listPosition + 1, one index past the entry taken from overviews
        // and details.
        this.activity.threads.remove(this.activity.listPosition + 1);
        this.activity.downloadAdapter.showDownloadList(this.activity.details);
    }
}
