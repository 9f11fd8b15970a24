package com.oblator.xiyouji.activity;

import java.io.File;

/**
 * Deletes one APK file and its row, off the UI thread.
 */
final class ApkDeleteThread extends Thread {
    private ConfirmDeleteClickListener owner;
    private final ApkInfo apkInfo;
    private final int position;

    ApkDeleteThread(ConfirmDeleteClickListener owner, ApkInfo apkInfo, int position) {
        this.owner = owner;
        this.apkInfo = apkInfo;
        this.position = position;
    }

    public final void run() {
        // The file the row was read from, whatever its name.
        File file = new File(apkInfo.filePath);
        file.delete();
        // The row is removed whether or not delete() succeeded, on the UI thread that reads the rows.
        final ApkListAdapter adapter = this.owner.owner.adapter;
        adapter.activity.runOnUiThread(new Runnable() {
            public void run() {
                adapter.items.remove(position);
            }
        });
        // Code 8 redraws the list.
        this.owner.owner.adapter.activity.sendMessageWhat(8);
    }
}
