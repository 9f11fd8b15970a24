package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

import java.util.Iterator;

final class SearchMoreTask implements Runnable {
	private SearchActivity activity;
	private final String[] keys;
	private final String[] values;
	private final String[] keys2;
	private final String[] values2;
	
	SearchMoreTask(SearchActivity activity, final String[] keys, final String[] values, final String[] keys2, 
		         final String[] values2) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
		this.keys2 = keys2;
		this.values2 = values2;
	}
	
	/**
	 * Load one page of searched products, or stop paging when the server returns nothing.
	 */
	@Override
	public final void run() {
		activity.searchResults = ApiClient.fetchList(keys, values);
		if (activity.searchResults != null) {
			Iterator iterator = activity.searchResults.iterator();
			while (iterator.hasNext()) {
				ProductOverview product = (ProductOverview) iterator.next();
				activity.searchItems.add(product);
			}
			activity.sendMessage(7);
			activity.sendMessage(2);
			
			ApiClient.loadSearchPics(keys2, values2, activity);
		} 
		else {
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
