/*
 * Loads the first page of the all-time rank list on a worker thread. fetchList stores its result
 * in rankItems. On success it sends code 1 and then loads the pictures; a null result sends code
 * 6, which AllRankListHandler uses to hide the loading layout.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class AllRankListFetchTask implements Runnable {
    private AllRankListActivity activity;

    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    AllRankListFetchTask(AllRankListActivity activity, String[] listKeys, String[] listValues,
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
            this.activity.sendMessageWhat(1);
            ApiClient.loadAllRankPics(this.picKeys, this.picValues, this.activity);
            return;
        }
        this.activity.sendMessageWhat(6);
    }
}
