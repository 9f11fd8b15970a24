/*
 * Resumes a download on this thread from saved progress. The sizes, URL, file path, game name and
 * icon are wrapped in a LoadInfo and given to a new DownloadTask, which then runs download().
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.DownloadTask;
import com.oblator.xiyouji.download.LoadInfo;

final class DownloadThread extends Thread {
    private DownloadActivity activity;
    private final int fileSize;
    private final int completeSize;
    private final String url;
    private final String filePath;
    private final String gameName;
    private final byte[] iconBytes;

    DownloadThread(DownloadActivity activity, int fileSize, int completeSize, String url,
            String filePath, String gameName, byte[] iconBytes) {
        this.activity = activity;
        this.fileSize = fileSize;
        this.completeSize = completeSize;
        this.url = url;
        this.filePath = filePath;
        this.gameName = gameName;
        this.iconBytes = iconBytes;
    }

    public final void run() {
    	// 开始下载任务
        LoadInfo loadInfo = new LoadInfo(this.fileSize, this.completeSize, this.url, this.filePath, this.gameName, this.iconBytes);
        DownloadTask task = new DownloadTask(this.activity, loadInfo);
        // Before download() starts, the task is marked as not starting fresh, not running and in
        // STATE_COMPLETE. It is also stored as currentTask, so the activity can reach it while it
        // runs.
        task.fromStart = false;
        task.running = false;
        task.state = DownloadTask.STATE_COMPLETE;
        this.activity.currentTask = task;
        task.download();
    }
}
