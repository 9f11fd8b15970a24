/*
 * Mutable record of one download: URL, target path, game name, icon bytes, total size and bytes
 * completed. DownloadTask reads the URL and path and updates both sizes as the download proceeds.
 * Only the two sizes have setters.
 */
package com.oblator.xiyouji.download;

public final class LoadInfo
{

	private long fileSize;

	private long completeSize;

	private String url;

	private String filePath;

	private String gameName;

	public LoadInfo( )
	{
	}

	/**
	 * The sizes arrive as int and are widened into the long fields.
	 */
	public LoadInfo( int fileSize, int completeSize, String url, String filePath, String gameName, byte[] iconBytes )
	{
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.url = url;
		this.filePath = filePath;
		this.gameName = gameName;
		this.iconBytes = iconBytes;
	}

	public final long getFileSize( )
	{
		return fileSize;
	}

	public final void setFileSize( long fileSize )
	{
		this.fileSize = fileSize;
	}

	public final long getCompleteSize( )
	{
		return completeSize;
	}

	public final void setCompleteSize( long completeSize )
	{
		this.completeSize = completeSize;
	}

	public final String getUrl( )
	{
		return url;
	}

	public final String getGameName( )
	{
		return gameName;
	}

	public final String getFilePath( )
	{
		return filePath;
	}
	
	public final byte[] getIconBytes( )
	{
		return iconBytes;
	}

	/**
	 * Only the sizes and the URL appear; path, name and icon bytes are left out.
	 */
	@Override
	public final String toString( )
	{
		return "LoadInfo [fileSize=" + fileSize + ", complete=" + completeSize + ", urlstring=" + url + "]";
	}

	private byte[] iconBytes;
}
