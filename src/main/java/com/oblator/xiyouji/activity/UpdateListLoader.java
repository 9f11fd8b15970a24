/*
 * Worker thread that fetches update records with the given keys and values. Non-null results go to
 * filterUpdates on this same thread; a null result posts 6 to hide loading.
 */
package com.oblator.xiyouji.activity;

import java.util.ArrayList;

import com.oblator.xiyouji.download.ApiClient;

final class UpdateListLoader extends Thread {
	private UpdateActivity activity;
	private final String[] keys;
	private final String[] values;
	
	UpdateListLoader(UpdateActivity activity, String[] keys, String[] values) {
		super();
		this.activity = activity;
		this.keys = keys;
		this.values = values;
	}
	
	@Override
	public final void run() {
		// The fetch runs here rather than on the UI thread, and null means no records came back.
		ArrayList records = ApiClient.fetchRecords(keys, values);
		if (records != null) {
			activity.filterUpdates(records);
		} 
		else {
			activity.sendMessage(6);
		}
	}
}
