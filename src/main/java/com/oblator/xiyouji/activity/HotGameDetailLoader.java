/*
 * Thread that takes the game at a list position and fetches its detail twice through two different
 * ApiClient calls. It posts message 4 to the HotGameListActivity after the first fetch and message
 * 5 after the second. A position past the end of games skips both fetches and posts nothing.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.oblator.xiyouji.download.ApiClient;

final class HotGameDetailLoader extends Thread
{
	HotGameDetailLoader( HotGameListActivity activity, int position )
	{
		this.activity = activity;
		this.position = position;
	}

	public final void run( )
	{
		// prepare must run before myLooper below, which returns null on a thread without a looper.
		Looper.prepare( );

		if ( activity.games.size( ) > position )
		{
			activity.overview = activity.games.get( position );
			activity.lastDetailed = activity.mainActivity.apiClient.fetchProductDetailOrWarn( 1212,
				activity.overview.getId( ) );
			activity.postMessage( 4 );

			activity.detailed = ApiClient.fetchProductDetail( 12121212, activity.overview.getId( ) );
			activity.postMessage( 5 );
		}

		// The looper is quit first, so loop() returns and the thread ends after its work.
		Looper.myLooper( ).quit( );
		Looper.loop( );
	}

	private HotGameListActivity activity;

	private final int position;
}
