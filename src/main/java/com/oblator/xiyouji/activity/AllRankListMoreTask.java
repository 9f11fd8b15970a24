/*
 * Fetches a further page of the all-time rank list and appends it to the rows already shown. The
 * page goes into pageItems and each item is copied onto the end of rankItems. The adapter's
 * maxCount is then raised on the UI thread, code 2 asks for a redraw, and the page's pictures load
 * last. A null page changes state only when the adapter is showing its loading footer.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.AllRankAdapter;
import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

final class AllRankListMoreTask implements Runnable {
    private AllRankListActivity activity;
    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    AllRankListMoreTask(AllRankListActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        this.activity.pageItems = ApiClient.fetchList(this.listKeys, this.listValues);
        if (this.activity.pageItems != null) {
            // The cast requires fetchList to return an ArrayList; any other List type would throw
            // ClassCastException here.
            ArrayList<ProductOverview> items = (ArrayList<ProductOverview>) this.activity.pageItems;
            ProductOverview item;
            // The append sits in the loop's update clause, so each item that it.next() assigns in
            // the body is added to rankItems before the next hasNext check.
            for (Iterator<ProductOverview> it = items.iterator(); it.hasNext(); this.activity.rankItems
                    .add(item)) {
                item = it.next();
            }
            final AllRankAdapter adapter = this.activity.listAdapter;
            // The page size is copied into a final local, because the anonymous Runnable can
            // capture only final variables.
            final int added = items.size();
            // maxCount grows by the number of appended rows, e.g. 40 + 20 = 60, on the UI thread
            // that reads it.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.maxCount = adapter.maxCount + added;
                }
            });
            this.activity.sendMessageWhat(2);
            ApiClient.loadAllRankPics(this.picKeys, this.picValues, this.activity);
            return;
        }
        // A failed fetch during load-more takes one off maxCount and clears showLoading so the
        // footer state resets.
        if (this.activity.listAdapter.showLoading) {
            final AllRankAdapter adapter = this.activity.listAdapter;
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.maxCount = adapter.maxCount - 1;
                    adapter.showLoading = false;
                }
            });
            this.activity.sendMessageWhat(2);
        }
    }
}
