package com.oblator.xiyouji.activity;

import com.oblator.xiyouji.download.ApiClient;

final class DownloadInfoLoader extends Thread
{
	DownloadInfoLoader( DownloadActivity activity )
	{
		this.activity = activity;
	}

	public final void run( )
	{
		activity.fileSize = ApiClient.addDownloadScore( activity.url, activity.pendingCount );

		activity.postMessage( 5 );
	}

	private DownloadActivity activity;
}
