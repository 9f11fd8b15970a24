/*
 * Sends form parameters to the market server's servlet as a URL-encoded POST in GBK. postForm is
 * static and ignores the response. Any failure, including a bad URI or a network error, is printed
 * and swallowed. postForm never reads the stored MainActivity.
 */
package com.oblator.xiyouji.download;

import com.oblator.xiyouji.activity.MainActivity;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 后台服务端交互类
 * 
 */
public final class ServerRequest
{
	public ServerRequest( MainActivity host )
	{
		activity = host;
	}

	public static void postForm( List<NameValuePair> params )
	{
		HttpClient httpClient;
		HttpPost httpPost;
		try
		{
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity( params, "GBK" );
			httpClient = new DefaultHttpClient( );
			httpPost = new HttpPost( new URI( "http://market.example:8081/YingYongShangDian_Server/MainServlet" ) );
			httpPost.setEntity( uefe );
			httpClient.execute( httpPost );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
	}

	private MainActivity activity;
}
