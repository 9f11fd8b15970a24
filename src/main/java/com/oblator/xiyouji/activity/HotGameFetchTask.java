package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class HotGameFetchTask implements Runnable {
	private HotGameListActivity activity;
	private final String[] keys;
	private final String[] values;
	private final String[] keys2;
	private final String[] values2;	
	
	HotGameFetchTask(HotGameListActivity activity, final String[] keys, final String[] values, final String[] keys2, 
			      final String[] values2) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
		this.keys2 = keys2;
		this.values2 = values2;		
	}
	
	/**
	 * Query the server and load the hot game list when running.
	 */
	@Override
	public final void run() {
		activity.games = ApiClient.fetchList(keys, values);
		if (activity.games != null) {
			activity.postMessage(1);
			ApiClient.loadHotGamePics(keys2, values2, activity);
		}
		else {
			activity.postMessage(6);
		}
	}
}
