/*
 * Runs MainActivity.loadInitialData on its own thread, keeping the initial load off the caller's
 * thread.
 */
package com.oblator.xiyouji.activity;

final class MainInitThread extends Thread {
    private MainActivity activity;

    MainInitThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void run() {
        this.activity.loadInitialData();
    }
}
