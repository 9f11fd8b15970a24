/*
 * Thread that takes the update at a list position and fetches its detail twice through two
 * different ApiClient calls. It sends message 4 to the UpdateActivity after the first fetch and
 * message 5 after the second.
 */
package com.oblator.xiyouji.activity;

import android.os.Looper;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

final class UpdateDetailLoader extends Thread
{
	UpdateDetailLoader( UpdateActivity activity, int position )
	{
		this.activity = activity;
		this.position = position;
	}

	public final void run( )
	{
		Looper.prepare( );

		// There is no range check here, so position must be a valid index into updates.
		activity.overview = (ProductOverview)activity.updates.get( position );
		activity.detailedItem = activity.mainActivity.apiClient.fetchProductDetailOrWarn( 11, activity.overview.getId( ) );
		activity.sendMessage( 4 );

		activity.detailed = ApiClient.fetchProductDetail( 7777, activity.overview.getId( ) );
		activity.sendMessage( 5 );

		// The looper is quit first, so loop() returns and the thread ends after its work.
		Looper.myLooper( ).quit( );
		Looper.loop( );
	}

	private UpdateActivity activity;

	private final int position;
}
