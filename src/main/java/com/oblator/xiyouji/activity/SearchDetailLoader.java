/*
 * Background job for one search result. It reads the overview at index from searchItems and
 * fetches a first detail through the main activity's client and a second through the static
 * ApiClient. It stores each result in an activity field before sending codes 4 and 5.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Fetches the detail and icon for one search result on its own thread.
 */
final class SearchDetailLoader extends Thread {
    private SearchActivity activity;
    private final int index;
    
    SearchDetailLoader(SearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void run() {
        // Prepared so Handlers can be created on this thread.
        Looper.prepare();
        // The index must be within searchItems. There is no size check here.
        this.activity.currentOverview = (ProductOverview) this.activity.searchItems.get(this.index);
        this.activity.selectedDetail = this.activity.mainActivity.apiClient.fetchProductDetailOrWarn(11,
                this.activity.currentOverview.getId());
        // The fields must be set before code 4 is read.
        this.activity.sendMessage(4);
        // Runs only after code 4 is sent, so the handler may use selectedDetail while
        // currentDetail is still loading.
        this.activity.currentDetail = ApiClient.fetchProductDetail(5555, this.activity.currentOverview.getId());
        this.activity.sendMessage(5);
        // The looper is quit first, so loop() returns and the thread ends after its work.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
