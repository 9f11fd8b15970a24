/*
 * Loads the first page of the new-online list on a worker thread and stores it in newOnlineItems.
 * On success it sends code 1 before loadNewOnlinePics fetches the pictures. A null result sends
 * code 6, which NewOnlineListHandler uses to hide the loading layout.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class NewOnlineListFetchTask implements Runnable {
    private NewOnlineListActivity activity;
    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    NewOnlineListFetchTask(NewOnlineListActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        this.activity.newOnlineItems = ApiClient.fetchList(this.listKeys, this.listValues);
        if (this.activity.newOnlineItems != null) {
            this.activity.sendMessage(1);
            ApiClient.loadNewOnlinePics(this.picKeys, this.picValues, this.activity);
            return;
        }
        this.activity.sendMessage(6);
    }
}
