package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.DownloadTask;
import com.oblator.xiyouji.download.LoadInfo;

/**
 * Builds a DownloadTask from the stored row data and runs it on this thread.
 */
final class DownloadThread extends Thread {
    private DownloadActivity activity;
    private final int id;
    private final int tid;
    private final String url;
    private final String filename;
    private final String dest;
    private final byte[] data;

    DownloadThread(DownloadActivity activity, int id, int tid, String url,
            String filename, String dest, byte[] data) {
        this.activity = activity;
        this.id = id;
        this.tid = tid;
        this.url = url;
        this.filename = filename;
        this.dest = dest;
        this.data = data;
    }

    public final void run() {
    	// 开始下载任务
        LoadInfo loadInfo = new LoadInfo(this.id, this.tid, this.url, this.filename, this.dest, this.data);
        DownloadTask task = new DownloadTask(this.activity, loadInfo);
        // These fields are set before download() starts.
        task.fromStart = false;
        task.running = false;
        task.state = DownloadTask.STATE_COMPLETE;
        // Published before download() so the activity can reach the task while it runs.
        this.activity.currentTask = task;
        task.download();
    }
}
