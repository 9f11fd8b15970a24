/*
 * Background thread that turns a product's overview and detail into a running download. It records
 * the game id on the activity and builds a LoadInfo from the detail's icon bytes, name and URL.
 * The target path is the apk name plus ".apk" under the activity's download directory. It stores
 * the new DownloadTask as the activity's current task and runs it on this thread. A path that
 * resolves outside that directory ends the run with nothing started.
 */
package com.oblator.xiyouji.activity;

import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.oblator.xiyouji.download.DownloadTask;
import com.oblator.xiyouji.download.LoadInfo;

import java.io.File;
import java.io.IOException;

final class DownloadStarter extends Thread 
{
	DownloadStarter( DownloadActivity activity, ProductOverview overview, ProductDetailed detailed )
	{
		this.activity = activity;
		this.overview = overview;
		this.detailed = detailed;
	}

	public final void run( )
	{
		activity.gameId = overview.getId( );
		byte[] bIcon = detailed.getSiimg( );
		String sName = detailed.getGamename( );
		String sUrl = detailed.getExeroot( );
		String sPath = DownloadActivity.downloadDir + overview.getApkname( ) + ".apk";
		if ( !isInsideDownloadDir( sPath ) )
			return;
		LoadInfo info = new LoadInfo( 0, 0, sUrl, sPath, sName, bIcon );
		DownloadTask task = new DownloadTask( activity, info );
		activity.currentTask = task;
		task.download( );
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks before the comparison. The trailing
	 * separator keeps a sibling such as "dl2" from matching the base "dl". An IOException counts
	 * as outside.
	 */
	private static boolean isInsideDownloadDir( String sPath )
	{
		try
		{
			String base = new File( DownloadActivity.downloadDir ).getCanonicalPath( );
			String target = new File( sPath ).getCanonicalPath( );
			String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
			return target.startsWith( prefix );
		}
		catch ( IOException e )
		{
			return false;
		}
	}

	private DownloadActivity activity;
	private final ProductOverview overview;
	private final ProductDetailed detailed;
}
