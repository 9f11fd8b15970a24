/*
 * A dialog button listener whose onClick is empty, so pressing the button does nothing of its own.
 * The stored activity is never read.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    private DownloadActivity activity;
    
    DownloadCancelListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
