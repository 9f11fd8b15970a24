/*
 * Downloads one file over HTTP into the path in its LoadInfo, writing through a RandomAccessFile
 * at the saved offset. download() opens a fresh stream when fromStart is true; that resets
 * progress and posts a size record to the activity. Otherwise it sends a Range request starting at
 * the completed offset. Each read of up to 10 KB updates completeSize on the info and the activity
 * and posts message 1, and reaching the end posts message 2. Clearing running pauses the copy: the
 * connection is aborted and a ResumeWorker is stored in thread, which continues the download when
 * started.
 */
package com.oblator.xiyouji.download;

import com.oblator.xiyouji.activity.DownloadActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.impl.client.DefaultHttpClient;

/** 每条下载线程 */
public final class DownloadTask
{
	/**
	 * volatile so a change made on another thread is seen by the copy loop, which checks it before
	 * every write.
	 */
	public volatile boolean running = true;

	private boolean idle = true;

	public boolean fromStart = true;

	public int state = STATE_IDLE;

	/**
	 * The three states run 0, 1, 2: idle, downloading, complete.
	 */
	private static int STATE_IDLE = 0;

	private static int STATE_DOWNLOADING = STATE_IDLE + 1;

	public static int STATE_COMPLETE = STATE_DOWNLOADING + 1;

	public LoadInfo info;

	private long completed;

	private List pending = new ArrayList( );

	private DownloadWorker worker;

	public Thread thread;

	private File file;

	DownloadActivity activity;

	/**
	 * The constructor sets the state to downloading and creates the directory with mkdir, which
	 * makes one level only. It also creates an empty target file if none exists; a failed create
	 * is only printed.
	 */
	public DownloadTask( DownloadActivity activity, LoadInfo info )
	{
		this.activity = activity;
		this.info = info;
		this.state = STATE_DOWNLOADING;
		worker = new DownloadWorker( this );
		completed = 0;
		File dir = new File( DownloadActivity.downloadDir );
		file = new File( info.getFilePath( ) );
		if ( !dir.exists( ) )
			dir.mkdir( );
		if ( !file.exists( ) )
		{
			try
			{
				file.createNewFile( );
			}
			catch ( IOException e )
			{
				e.printStackTrace( );
			}
		}
	}

	private InputStream openStream( )
	{
		InputStream in = null;
		try
		{
			HttpPost hp = new HttpPost( new URI( info.getUrl( ) ) );
			HttpResponse hr = new DefaultHttpClient( ).execute( hp );
			// The content length is cast to int and is -1 when the server sends no length.
			int fileLength = (int)hr.getEntity( ).getContentLength( );
			info.setCompleteSize( 0 );
			info.setFileSize( fileLength );

			activity.postDownloadRecord( info );
			in = hr.getEntity( ).getContent( );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		return in;
	}

	private InputStream openRangeStream( )
	{
		InputStream in = null;
		try
		{
			HttpClient client = new DefaultHttpClient( );
			HttpPost hp = new HttpPost( new URI( info.getUrl( ) ) );
			// The range runs from the saved completed size to the file size; e.g. 4096 of 10000
			// asks for "bytes=4096-10000".
			hp.addHeader( "Range", "bytes=" + info.getCompleteSize( ) + "-" + info.getFileSize( ) );
			HttpResponse hr = client.execute( hp );
			in = hr.getEntity( ).getContent( );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		return in;
	}

	public final void download( )
	{
		idle = false;

		InputStream in;

		if ( fromStart )
		{
			in = openStream( );
		}
		else
		{
			// Resuming starts the counter at the saved size so later writes add to it.
			completed = info.getCompleteSize( );
			in = openRangeStream( );
		}

		if ( in != null )
		{
			RandomAccessFile out = null;
			try
			{
				int bytesJustRead;

				try
				{
					out = new RandomAccessFile( file, "rwd" );
					synchronized ( out )
					{
						// The write position is completeSize: 0 after openStream reset it, or the
						// saved offset when resuming.
						out.seek( info.getCompleteSize( ) );
						byte[] buffer = new byte[ 10240 ];
						while ( ( bytesJustRead = in.read( buffer ) ) != -1 )
						{
							if ( running )
							{
								out.write( buffer, 0, bytesJustRead );
								completed += bytesJustRead;
								info.setCompleteSize( completed );
								activity.completeSize = (int)completed;
								activity.postMessage( 1 );//发送主线程去更新UI
							}
							else
							{
								// paused: keep a thread ready to resume, which opens a new stream; this one is
								// aborted, not read to its end
								( (ConnectionReleaseTrigger)in ).abortConnection( );
								thread = new ResumeWorker( this );
								return;
							}	
						}
						activity.postMessage( 2 );
						in.close( );
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace( );
				}
			}
			finally
			{
				// The finally block also runs after the pause return, so message 1 is posted once
				// more on every exit.
				activity.postMessage( 1 );
				try
				{
					if ( out != null )
					{
						out.close( );
					}
					idle = true;
					in.close( );
				}
				catch ( IOException e )
				{
					e.printStackTrace( );
				}
			}

		}
	}
}
