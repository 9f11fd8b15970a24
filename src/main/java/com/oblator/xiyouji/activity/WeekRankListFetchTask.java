/*
 * Loads the first page of the weekly rank list on a worker thread and stores it in rankItems. On
 * success it sends code 1 before loadWeekRankPics fetches the pictures. A null result sends code
 * 6, which WeekRankListHandler uses to hide the loading layout.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class WeekRankListFetchTask implements Runnable {
    private WeekRankListActivity activity;
    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    WeekRankListFetchTask(WeekRankListActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        this.activity.rankItems = ApiClient.fetchList(this.listKeys, this.listValues);
        if (this.activity.rankItems != null) {
            this.activity.sendMessage(1);
            ApiClient.loadWeekRankPics(this.picKeys, this.picValues, this.activity);
            return;
        }
        this.activity.sendMessage(6);
    }
}
