/*
 * Runnable that loads the first month-ranking list from the given keys and values into the
 * activity. On success it sends message 1 and then loads pictures with the picture keys. A null
 * result sends message 6 and loads no pictures.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class MonthRankLoader implements Runnable
{

	MonthRankLoader( MonthRankListActivity activity, String[] sKey, String[] sValue, String[] sKeyPic,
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
		activity.monthRanks = ApiClient.fetchList( sKey, sValue );
		if ( activity.monthRanks != null )
		{
			activity.sendMessage( 1 );
			ApiClient.loadMonthRankPics( sKeyPic, sValuePic, activity );
		}
		else
		{
			activity.sendMessage( 6 );
		}
	}

	private MonthRankListActivity activity;

	private final String[] sKey, sValue, sKeyPic, sValuePic;
}
