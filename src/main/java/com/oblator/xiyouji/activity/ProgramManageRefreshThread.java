/*
 * Runs ProgramManageActivity.loadInstalledPrograms on a new thread, so the program list loads off
 * the caller's thread.
 */
package com.oblator.xiyouji.activity;

final class ProgramManageRefreshThread extends Thread {
    private ProgramManageActivity activity;

    ProgramManageRefreshThread(ProgramManageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.loadInstalledPrograms();
    }
}
