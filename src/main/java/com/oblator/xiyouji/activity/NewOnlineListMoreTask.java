/*
 * Fetches another page of the new-online list and appends it to newOnlineItems. The page is stored
 * in listData and copied item by item. The adapter's maxCount is then raised on the UI thread,
 * code 2 asks for a redraw, and loadNewOnlinePics fetches the page's pictures. A null page changes
 * state only while the adapter's loading footer is showing.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.NewOnlineAdapter;
import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

final class NewOnlineListMoreTask implements Runnable {
    private NewOnlineListActivity activity;
    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    NewOnlineListMoreTask(NewOnlineListActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        this.activity.listData = ApiClient.fetchList(this.listKeys, this.listValues);
        if (this.activity.listData != null) {
            // fetchList must return an ArrayList here; another List type would fail the cast with
            // ClassCastException.
            ArrayList<ProductOverview> items = (ArrayList<ProductOverview>) this.activity.listData;
            ProductOverview item;
            // Each item is added in the loop's update clause, after it.next() assigns it in the
            // body, so the rows keep the page's order.
            for (Iterator<ProductOverview> it = items.iterator(); it.hasNext(); this.activity.newOnlineItems
                    .add(item)) {
                item = it.next();
            }
            final NewOnlineAdapter adapter = this.activity.newOnlineAdapter;
            // The size is copied into a final local, because the anonymous Runnable can capture
            // only final variables.
            final int added = items.size();
            // maxCount grows by the page size, e.g. 10 + 10 = 20, on the UI thread that reads it.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.maxCount = adapter.maxCount + added;
                }
            });
            this.activity.sendMessage(2);
            ApiClient.loadNewOnlinePics(this.picKeys, this.picValues, this.activity);
            return;
        }
        // When load-more fails, maxCount loses one and showLoading clears.
        if (this.activity.newOnlineAdapter.showLoading) {
            final NewOnlineAdapter adapter = this.activity.newOnlineAdapter;
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.maxCount = adapter.maxCount - 1;
                    adapter.showLoading = false;
                }
            });
            this.activity.sendMessage(2);
        }
    }
}
