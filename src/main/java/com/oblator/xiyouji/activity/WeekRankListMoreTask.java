/*
 * Fetches the next page of the weekly rank list and appends it to rankItems. The page lands in
 * pendingItems and is copied item by item. The adapter's maxCount is then raised on the UI thread,
 * code 2 asks for a redraw, and loadWeekRankPics fetches the pictures. A null page changes state
 * only while the adapter's loading footer is showing.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.adapter.WeekRankAdapter;
import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

final class WeekRankListMoreTask implements Runnable {
    private WeekRankListActivity activity;

    private final String[] listKeys;
    private final String[] listValues;
    private final String[] picKeys;
    private final String[] picValues;

    WeekRankListMoreTask(WeekRankListActivity activity, String[] listKeys, String[] listValues,
            String[] picKeys, String[] picValues) {
        this.activity = activity;
        this.listKeys = listKeys;
        this.listValues = listValues;
        this.picKeys = picKeys;
        this.picValues = picValues;
    }

    public final void run() {
        this.activity.pendingItems = ApiClient.fetchList(this.listKeys, this.listValues);

        if (this.activity.pendingItems != null) {
            // The cast needs fetchList to return an ArrayList; any other List type throws
            // ClassCastException here.
            ArrayList<ProductOverview> items = (ArrayList<ProductOverview>) this.activity.pendingItems;
            ProductOverview item;

            // The add sits in the loop's update clause and runs after the body assigns item from
            // it.next(), so the rows keep the page's order.
            for (Iterator<ProductOverview> it = items.iterator(); it.hasNext(); this.activity.rankItems.add(item)) {
                item = it.next();
            }

            final WeekRankAdapter adapter = this.activity.adapter;
            // The size is held in a final local, because the anonymous Runnable can capture only
            // final variables.
            final int added = items.size();
            // maxCount grows by the number of rows just added, e.g. 20 + 10 = 30, on the UI thread
            // that reads it.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.maxCount = adapter.maxCount + added;
                }
            });
            this.activity.sendMessage(2);

            ApiClient.loadWeekRankPics(this.picKeys, this.picValues, this.activity);
            return;
        }
        // A failed fetch during load-more takes one off maxCount and clears showLoading, then
        // redraws the list.
        if (this.activity.adapter.showLoading) {
            final WeekRankAdapter adapter = this.activity.adapter;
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
