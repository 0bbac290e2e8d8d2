/*
 * Drives the pay calls in the order a game would make them and prints each answer: init, start
 * data, a signed order paid through the loaded plugin, a cancel whose report lands on a local HTTP
 * server, SMS pay init, and a TimedView left to time out. Results reach the game through a
 * main-looper Handler, so each asynchronous step is followed by idling the main looper before its
 * output is read.
 */
package com.dalrorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrorio.pay.SdkPayServer;
import com.dalrorio.pay.stubs.ReportServer;
import com.unionpay.mobile.android.upviews.TimedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part, under Robolectric: init, start data, a signed order paid through the billing
 * stand-in, a cancel report to the report stand-in, SMS pay init and a view that times out.
 * Run it with: mvn -q test -Dtest=PayExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith( RobolectricTestRunner.class )
public class PayExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		SdkPayServer server = SdkPayServer.getInstance();

		System.out.println( "initSdkPayServer: " + server.initSdkPayServer() );
		SdkPayServer.setPayStartDataInfo( activity, "merchant-channel-7", "app-42", "cp-channel-3" );
		System.out.println( "start data: " + SdkPayServer.getPayMerChannetId() + ", " + SdkPayServer.getPayAppId() + ", " + SdkPayServer.getPayCpChannelId() );

		String order = "orderId=20261212001&merchantId=m-100&appId=app-42&appVersion=1.0&appName=Example Game"
				+ "&payPointNum=1&orderDesc=100 coins&productName=coins&sdkChannelId=sdk-1&price=100&payType=1";
		// The signature covers the order without merchantSign, which is appended only at the start
		// call.
		String sign = server.getSignature( "merchant-key", order );
		System.out.println( "getSignature: " + sign );
		Handler resultHandler = new Handler( Looper.getMainLooper(), msg -> {
			System.out.println( "result for the game (what " + msg.what + "): " + msg.obj );
			return true;
		} );
		// Appending merchantSign completes the twelve keys that PayPermissionChecker requires,
		// each with a non-empty value.
		System.out.println( "startSdkServerPay: " + server.startSdkServerPay( activity, resultHandler, order + "&merchantSign=" + sign ) );
		// Runs the queued main-looper messages so the plugin's result reaches resultHandler and is
		// printed.
		shadowOf( Looper.getMainLooper() ).idle();

		ReportServer reportServer = new ReportServer();
		// Set before the cancel, since PayReporter reads the property on each report and sends
		// nothing while it is unset.
		System.setProperty( "pay.report.url", reportServer.getUrl() );
		server.cancelSdkServerPay( activity, "level 3 shop" );
		// The report is sent from its own thread, so this waits up to 5000 ms and prints null if
		// none arrived.
		System.out.println( "the report stand-in received: " + reportServer.takeReport( 5000 ) );
		reportServer.stop();

		System.out.println( "initUcPay: " + server.initUcPay( activity, "app-42", "10661234", "100 coins", resultHandler ) );

		TimedView view = new TimedView( activity );
		view.setText( "waiting for the bank" );
		view.start( 100, "timed out" );
		// Gives the timer thread time to fire the 100 ms timeout, and the next idle delivers what
		// it posted; finish is never called, so the text becomes "timed out".
		Thread.sleep( 500 );
		shadowOf( Looper.getMainLooper() ).idle();
		System.out.println( "TimedView after its timeout: " + view.getText() );
	}
}
