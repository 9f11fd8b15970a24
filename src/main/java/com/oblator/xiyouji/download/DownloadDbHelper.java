/*
 * SQLite helper at version 1 that creates a user table and a downloadInfo table holding sizes,
 * URL, path, name, a flag and icon bytes. It also builds the salted SHA-256 digest stored as the
 * user password.
 */
package com.oblator.xiyouji.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class DownloadDbHelper extends SQLiteOpenHelper
{
	public DownloadDbHelper( Context context, String name )
	{
		super( context, name, null, DB_VERSION );
	}

	@Override
	public final void onCreate( SQLiteDatabase db )
	{
		db.execSQL( "create table user(id integer primary key autoincrement,phoneNum varchar(20),"
			+ "password varchar(20),score int(20))" );

		db.execSQL( "create table downloadInfo(" + "id integer primary key," + "fileSize integer,"
			+ "completeSize integer, urlstr char, filePath char , gameName char, flag char, iconBytes blob)" );
	}

	public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
	}

	/** user表的password列只存以手机号加盐的SHA-256摘要，不存明文 */
	public static String passwordDigest( String phoneNum, String password )
	{
		try
		{
			// The phone number and a colon prefix the password before hashing, so equal passwords
			// under different numbers give different digests.
			byte[] digest = MessageDigest.getInstance( "SHA-256" ).digest( ( phoneNum + ":" + password ).getBytes( "UTF-8" ) );
			// Signum 1 makes the digest a positive number, and %064x pads it to 64 hex digits;
			// e.g. a digest starting with a 0x00 byte still yields 64 characters.
			return String.format( "%064x", new BigInteger( 1, digest ) );
		}
		catch ( Exception e )
		{
			// Any failure, such as an unavailable algorithm or encoding, returns null instead of a
			// digest.
			return null;
		}
	}

	private static int DB_VERSION = 1;
}
