/*
 * Runnable that fetches another page of month ranks, appends it to the activity's list and raises
 * the adapter's count by the page size. It then sends message 2 and loads that page's pictures. A
 * null page while the adapter shows a loading row drops the count by one, clears showLoading and
 * sends message 2. A null page otherwise changes nothing.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;

final class MonthRankPageLoader implements Runnable
{
	MonthRankPageLoader( MonthRankListActivity activity, String[] sKey, String[] sValue, String[] sKeyPic,
		String[] sValuePic )
	{
		this.activity = activity;
		this.sKey = sKey;
		this.sValue = sValue;
		this.sKeyPic = sKeyPic;
		this.sValuePic = sValuePic;
	}

	public final void run( )
	{
		activity.pendingItems = ApiClient.fetchList( sKey, sValue );
		if ( activity.pendingItems != null )
		{
			// The items are appended to monthRanks on this background thread, not the UI thread.
			for ( ProductOverview item : (ArrayList<ProductOverview>)activity.pendingItems )
			{
				activity.monthRanks.add( item );
			}
			// 条目数在读取它的主线程上增加
			final int added = activity.pendingItems.size( );
			activity.runOnUiThread( new Runnable( )
			{
				public void run( )
				{
					activity.rankAdapter.maxCount += added;
				}
			} );
			activity.sendMessage( 2 );
			ApiClient.loadMonthRankPics( sKeyPic, sValuePic, activity );
		}
		else if ( activity.rankAdapter.showLoading )
		{
			activity.runOnUiThread( new Runnable( )
			{
				public void run( )
				{
					activity.rankAdapter.maxCount--;
					activity.rankAdapter.showLoading = false;
				}
			} );
			activity.sendMessage( 2 );
		}
	}

	private MonthRankListActivity activity;

	private final String[] sKey;

	private final String[] sValue;

	private final String[] sKeyPic;

	private final String[] sValuePic;
}
