/*
 * Loads the first page of hot games off the UI thread; the reply replaces activity.games, and code
 * 1 or code 6 tells the UI whether a list came back.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class HotGameFetchTask implements Runnable {
	private HotGameListActivity activity;
	private final String[] keys;
	private final String[] values;
	private final String[] picKeys;
	private final String[] picValues;	
	
	HotGameFetchTask(HotGameListActivity activity, final String[] keys, final String[] values, final String[] picKeys, 
			      final String[] picValues) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
		this.picKeys = picKeys;
		this.picValues = picValues;		
	}
	
	/**
	 * Query the server and load the hot game list when running.
	 */
	@Override
	public final void run() {
		activity.games = ApiClient.fetchList(keys, values);
		if (activity.games != null) {
			activity.postMessage(1);
			// Pictures load only after code 1, so the list can show before its icons.
			ApiClient.loadHotGamePics(picKeys, picValues, activity);
		}
		else {
			activity.postMessage(6);
		}
	}
}
