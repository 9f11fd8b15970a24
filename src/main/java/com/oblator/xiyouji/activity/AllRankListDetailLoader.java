/*
 * Background job for one row of the all-rank list. It takes the overview at index from rankItems.
 * It then fetches a first detail through the main activity's client and a second through the
 * static ApiClient. Each result goes into an activity field, which is how it reaches the handler
 * of codes 4 and 5.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Fetches the detail and icon for one row, then posts codes 4 and 5 to the handler.
 */
final class AllRankListDetailLoader extends Thread {
    private AllRankListActivity activity;
    private final int index;

    AllRankListDetailLoader(AllRankListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void run() {
        // Prepared so Handlers can be created on this thread.
        Looper.prepare();
        // An index past the end skips both fetches.
        if (this.activity.rankItems.size() > this.index) {
            this.activity.overviewProduct = (ProductOverview) this.activity.rankItems.get(this.index);
            this.activity.selectedProduct = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11,
                    this.activity.overviewProduct.getId());
            // Each field is set before its message, so the handler reads the new value.
            this.activity.sendMessageWhat(4);
            // This second fetch starts only after code 4 is sent, so the UI can already use
            // selectedProduct while detailedProduct is still loading.
            this.activity.detailedProduct = ApiClient.fetchProductDetail(4444, this.activity.overviewProduct.getId());
            this.activity.sendMessageWhat(5);
        }
        // The looper is quit first, so loop() returns and the thread ends after its work.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
