/*
 * Runs one search on a worker thread, guarded by the activity's searchEnabled flag. It clears the
 * cached icons and fetches the results into searchItems. On success it sends code 1 and loads the
 * result pictures; otherwise it sends code 6.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class SearchLoadTask implements Runnable {
    private SearchActivity activity;
    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    SearchLoadTask(SearchActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        if (this.activity.searchEnabled) {
            // The flag is cleared before fetching, so another run that starts meanwhile sees false
            // and does nothing. This method sets it back to true only when the fetch fails.
            this.activity.searchEnabled = false;
            if (this.activity.icons != null)
                this.activity.icons.clear();
            this.activity.searchItems = ApiClient.fetchList(this.listKeys, this.listValues);
            if (this.activity.searchItems != null) {
                this.activity.sendMessage(1);
                ApiClient.loadSearchPics(this.picKeys, this.picValues, this.activity);
            } else {
                this.activity.sendMessage(6);
                this.activity.searchEnabled = true;
            }
        }
    }
}
