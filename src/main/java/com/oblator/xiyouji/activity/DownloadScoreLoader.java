/*
 * Adds a download score for phoneNum and gameId off the UI thread, keeps the server's answer in
 * score, then posts code 5.
 */
package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class DownloadScoreLoader extends Thread
{
	DownloadScoreLoader( DownloadActivity activity )
	{
		this.activity = activity;
	}

	public final void run( )
	{
		activity.score = ApiClient.addDownloadScore( activity.phoneNum, activity.gameId );

		activity.postMessage( 5 );
	}

	private DownloadActivity activity;
}
