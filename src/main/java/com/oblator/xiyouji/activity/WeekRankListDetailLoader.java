/*
 * Background job for one row of the weekly rank list. It takes the overview at index from
 * rankItems and fetches a first detail through the main activity's client and a second through the
 * static ApiClient. It keeps each result in an activity field for the handler of codes 4 and 5.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Fetches the detail and icon for one weekly rank row on its own thread.
 */
final class WeekRankListDetailLoader extends Thread {
    private WeekRankListActivity activity;
    private final int index;

    WeekRankListDetailLoader(WeekRankListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void run() {
        // Prepared so Handlers can be created on this thread.
        Looper.prepare();
        // An index past the end skips both fetches.
        if (this.activity.rankItems.size() > this.index) {
            this.activity.overview = (ProductOverview) this.activity.rankItems.get(this.index);
            this.activity.detailedItem = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11,
                    this.activity.overview.getId());
            // The fields are assigned before each message so the handler sees them.
            this.activity.sendMessage(4);
            // This second fetch starts only after code 4 is sent, so the UI may already use
            // detailedItem while detailed is still loading.
            this.activity.detailed = ApiClient.fetchProductDetail(2222, this.activity.overview.getId());
            this.activity.sendMessage(5);
        }
        // The looper is quit first, so loop() returns and the thread ends after its work.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
