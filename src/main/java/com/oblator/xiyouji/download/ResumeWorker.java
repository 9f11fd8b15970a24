/*
 * Thread that sets a paused task's running flag back to true and calls download() again to
 * continue it.
 */
package com.oblator.xiyouji.download;

final class ResumeWorker extends Thread
{

	ResumeWorker( DownloadTask task )
	{
		this.task = task;
	}

	@Override
	public final void run( )
	{
		task.running = true;
		task.download( );
	}

	private DownloadTask task;
}
