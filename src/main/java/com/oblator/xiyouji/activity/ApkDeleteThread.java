package com.oblator.xiyouji.activity;

import java.io.File;

/**
 * Deletes one APK file and its row, off the UI thread.
 */
final class ApkDeleteThread extends Thread {
    private ConfirmDeleteClickListener owner;
    private final ApkInfo appInfo;
    private final int position;

    ApkDeleteThread(ConfirmDeleteClickListener owner, ApkInfo appInfo, int position) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.position = position;
    }

    public final void run() {
        // The path is built by concatenation, e.g. "/dl/" + "a.b" + ".apk" gives "/dl/a.b.apk".
        File file = new File(ApkManageActivity.downloadDir + appInfo.packageName + ".apk");
        file.delete();
        // The row is removed whether or not delete() succeeded.
        this.owner.owner.adapter.items.remove(this.position);
        // Code 8 redraws the list.
        this.owner.owner.adapter.activity.sendMessageWhat(8);
    }
}
