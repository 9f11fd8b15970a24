/*
 * Thread that runs a task's download() while holding the activity's lock, so workers sharing that
 * lock download one after another.
 */
package com.oblator.xiyouji.download;

public final class DownloadWorker extends Thread
{
	public DownloadWorker( DownloadTask task )
	{
		this.task = task;
	}

	@Override
	public final void run( )
	{
		synchronized ( task.activity.lock )
		{
			task.download( );
		}
	}

	private DownloadTask task;
}
