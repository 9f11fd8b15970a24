/*
 * Loads the next page of hot games into pendingItems and appends it to games, then raises the
 * adapter's maxCount on the UI thread and posts code 2. A null reply while the loading row shows
 * removes that row instead: maxCount drops by one and showLoading turns off.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.ApiClient;

import java.util.ArrayList;

final class HotGameMoreTask implements Runnable
{
	HotGameMoreTask( HotGameListActivity activity, String[] sKey, String[] sValue, String[] sKeyPic, String[] sValuePic )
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
			for ( ProductOverview item : (ArrayList<ProductOverview>)activity.pendingItems )
			{
				activity.games.add( item );
			}
			// 条目数在读取它的主线程上增加
			final int added = activity.pendingItems.size( );
			activity.runOnUiThread( new Runnable( )
			{
				public void run( )
				{
					activity.gameAdapter.maxCount += added;
				}
			} );
			activity.postMessage( 2 );
			ApiClient.loadHotGamePics( sKeyPic, sValuePic, activity );
		}
		else if ( activity.gameAdapter.showLoading )
		{
			activity.runOnUiThread( new Runnable( )
			{
				public void run( )
				{
					activity.gameAdapter.maxCount--;
					activity.gameAdapter.showLoading = false;
				}
			} );
			activity.postMessage( 2 );
		}
	}

	private HotGameListActivity activity;

	private final String[] sKey, sValue, sKeyPic, sValuePic;
}
