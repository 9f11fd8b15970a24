/*
 * Runs ApkManageActivity.loadApkList on a new thread, so the APK list loads off the caller's
 * thread.
 */
package com.oblator.xiyouji.activity;

final class ApkManageRefreshThread extends Thread {
    private ApkManageActivity activity;

    ApkManageRefreshThread(ApkManageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.loadApkList();
    }
}
