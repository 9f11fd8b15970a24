/*
 * Fetches the next page of search results into searchResults, appends each product to searchItems,
 * sends codes 7 and then 2, and only then requests the page's pictures. On a null reply while the
 * loading row shows, that row is removed on the UI thread by lowering maxCount and clearing
 * showLoading.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

import java.util.Iterator;

final class SearchMoreTask implements Runnable {
	private SearchActivity activity;
	private final String[] keys;
	private final String[] values;
	private final String[] picKeys;
	private final String[] picValues;
	
	SearchMoreTask(SearchActivity activity, final String[] keys, final String[] values, final String[] picKeys, 
		         final String[] picValues) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
		this.picKeys = picKeys;
		this.picValues = picValues;
	}
	
	/**
	 * Load one page of searched products, or stop paging when the server returns nothing.
	 */
	@Override
	public final void run() {
		activity.searchResults = ApiClient.fetchList(keys, values);
		if (activity.searchResults != null) {
			// Items are appended in the order the server returned them.
			Iterator iterator = activity.searchResults.iterator();
			while (iterator.hasNext()) {
				ProductOverview product = (ProductOverview) iterator.next();
				activity.searchItems.add(product);
			}
			activity.sendMessage(7);
			activity.sendMessage(2);
			
			ApiClient.loadSearchPics(picKeys, picValues, activity);
		} 
		else {
			// With no reply and showLoading already false, nothing changes and no message is sent.
			if (activity.resultAdapter.showLoading == true) {
				// 条目数在读取它的主线程上减少
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.resultAdapter.maxCount--;
						activity.resultAdapter.showLoading = false;
					}
				});
				activity.sendMessage(2);
			}
		}
	}
}
