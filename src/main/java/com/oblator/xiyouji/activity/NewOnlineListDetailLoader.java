/*
 * Background job for one row of the new-online list. It takes the overview at index from
 * newOnlineItems and fetches a first detail through the main activity's client and a second
 * through the static ApiClient. It keeps each result in an activity field for the handler of codes
 * 4 and 5.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Fetches the detail and icon for one new-online row, then posts codes 4 and 5.
 */
final class NewOnlineListDetailLoader extends Thread {
    private NewOnlineListActivity activity;
    private final int index;

    NewOnlineListDetailLoader(NewOnlineListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void run() {
        // Prepared so Handlers can be created on this thread.
        Looper.prepare();
        // An index past the end skips both fetches.
        if (this.activity.newOnlineItems.size() > this.index) {
            this.activity.currentOverview = (ProductOverview) this.activity.newOnlineItems.get(this.index);
            this.activity.selectedDetail = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11,
                    this.activity.currentOverview.getId());
            // currentOverview and selectedDetail must be set before code 4 is read.
            this.activity.sendMessage(4);
            // This second fetch starts only after code 4 is sent, so the UI may already show
            // selectedDetail while currentDetail is still loading.
            this.activity.currentDetail = ApiClient.fetchProductDetail(1111, this.activity.currentOverview.getId());
            this.activity.sendMessage(5);
        }
        // The looper is quit first, so loop() returns and the thread ends after its work.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
