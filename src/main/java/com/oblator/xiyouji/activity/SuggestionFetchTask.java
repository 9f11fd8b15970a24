/*
 * Off the UI thread, sends a three-key query built from a fixed first value, pageIndex and
 * currentKeyword, then turns each result's game name into suggestedKeywords. Code 8 is sent only
 * when a list came back.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

/**
 * Fetches keyword suggestions for currentKeyword at pageIndex.
 */
final class SuggestionFetchTask implements Runnable {
    private SearchActivity activity;

    SuggestionFetchTask(SearchActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String[] names = new String[] {"num", "number", "keyword"};
        // pageIndex goes to the server as text.
        String currentIndex = new StringBuilder(String.valueOf(this.activity.pageIndex)).toString();
        // Values pair with names by position, so both arrays must keep the same length and order.
        String[] values = new String[] {"5", currentIndex, this.activity.currentKeyword};
        this.activity.searchData = ApiClient.fetchList(names, values);
        if (this.activity.searchData != null) {
            // There is one slot per result, each holding that result's game name.
            this.activity.suggestedKeywords = new String[this.activity.searchData.size()];
            for (int i = 0; i < this.activity.searchData.size(); i++) {
                this.activity.suggestedKeywords[i] = ((ProductOverview) this.activity.searchData.get(i)).getGamename();
            }
            // Code 8 builds the dropdown from suggestedKeywords.
            this.activity.sendMessage(8);
            return;
        }
        // On a null result, suggestedKeywords keeps its old contents and no message is sent.
        System.out.println("空");
    }
}
