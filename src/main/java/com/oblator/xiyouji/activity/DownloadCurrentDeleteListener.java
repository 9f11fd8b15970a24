/*
 * Confirm handler that removes the download at the head of the queue. It drops index 0 from
 * details and overviews, passes the shortened details to the adapter, deletes the current task's
 * file if present, marks the task stopped and removes its thread. The next queued thread, now at
 * index 0, is started with pause enabled and code 3 posted. With none left, every progress widget
 * is hidden and currentTask is cleared before setPending.
 */
package com.oblator.xiyouji.activity;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

final class DownloadCurrentDeleteListener implements DialogInterface.OnClickListener 
{	
	DownloadCurrentDeleteListener( DownloadActivity activity )
	{
		this.activity = activity;
	}

	public final void onClick( DialogInterface dialog, int which )
	{
		// The size checks let an already empty list pass without throwing.
		if ( activity.details.size( ) > 0 )
			activity.details.remove( 0 );

		if ( activity.overviews.size( ) > 0 )
			activity.overviews.remove( 0 );

		activity.downloadAdapter.showDownloadList( activity.details );
		String sPath = activity.currentTask.info.getFilePath( );
		File dFile = new File( sPath );
		if ( dFile.exists( ) )
			dFile.delete( );

		activity.currentTask.running = false;
		activity.threads.remove( 0 );

		if ( activity.threads.size( ) > 0 )
		{
			activity.threads.get( 0 ).start( );
			activity.startButton.setEnabled( false );
			activity.pauseButton.setEnabled( true );
			activity.postMessage( 3 );
		}
		else
		{
			activity.pb.setVisibility( View.GONE );
			activity.fileSizeText.setVisibility( View.GONE );
			activity.gameNameText.setVisibility( View.GONE );
			activity.gameIconView.setVisibility( View.GONE );
			activity.delButton.setVisibility( View.GONE );
			activity.pauseButton.setVisibility( View.GONE );
			activity.startButton.setVisibility( View.GONE );
			activity.currentTask = null;
			activity.setPending( );
		}
	}

	private DownloadActivity activity;
}
