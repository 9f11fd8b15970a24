package com.oblator.xiyouji.activity;

import android.content.DialogInterface;

/**
 * Click handler that does nothing.
 */
final class DownloadItemCancelListener implements DialogInterface.OnClickListener {
    private UninstallClickListener owner;

    DownloadItemCancelListener(UninstallClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
