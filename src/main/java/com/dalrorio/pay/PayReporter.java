package com.dalrorio.pay;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends an event to the pay service's report address, the system property pay.report.url, as
 * <address>?event=...&package=...&cpInfo=...; nothing is sent while the property is not set.
 */
public class PayReporter {

	public  static  void  report( Context context, String cpInfo, String packageName, String event ){
		
		final String address = System.getProperty( "pay.report.url" );
		if( address == null ){
			return;
		}
		
		// A thread of its own, so the game's thread never waits.
		new Thread( () -> {
			try {
				// Each value is URL-encoded as UTF-8, so spaces or '&' in cpInfo stay inside one
				// parameter. The address gets '?' appended as it is, so it must not carry a query
				// of its own.
				URL url = new URL( address + "?event=" + URLEncoder.encode( event, StandardCharsets.UTF_8 )
						+ "&package=" + URLEncoder.encode( packageName, StandardCharsets.UTF_8 )
						+ "&cpInfo=" + URLEncoder.encode( cpInfo, StandardCharsets.UTF_8 ) );
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Reading the response code makes the request go out; the body is never read.
				connection.getResponseCode();
				connection.disconnect();
			}
			catch (Exception e) {
				// 上报失败不影响游戏
			}
		} ).start();
	}
}
