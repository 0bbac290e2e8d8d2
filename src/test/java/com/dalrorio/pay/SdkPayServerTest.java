/*
 * Tests SdkPayServer end to end under Robolectric against the billing plugin that PluginLoader
 * loads by class name. The server, loader, launcher and the plugin's paying flag are process-wide.
 * For that reason setUp re-inits and sets start data, tearDown clears init, pay status, the paying
 * flag and the report property, and results are read only after idling the main looper.
 */
package com.dalrorio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrorio.pay.application.PayApplication;
import com.dalrorio.pay.stubs.BillingPlugin;
import com.dalrorio.pay.stubs.ReportServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class SdkPayServerTest {

	/**
	 * Gives all twelve keys that PayPermissionChecker requires, each non-empty.
	 */
	private static final String ORDER = "orderId=1&merchantId=m1&appId=a1&appVersion=1.0&appName=game&payPointNum=p1"
			+ "&orderDesc=coins&productName=coins&sdkChannelId=s1&price=100&payType=1&merchantSign=sig";

	private final SdkPayServer server = SdkPayServer.getInstance();
	private final List<String> results = new ArrayList<>();
	/**
	 * Collects each result string the server sends to the game, failing on any what other than
	 * MSG_WHAT_TO_APP.
	 */
	private final Handler gameHandler = new Handler( Looper.getMainLooper(), msg -> {
		assertEquals( SdkPayServer.MSG_WHAT_TO_APP, msg.what );
		return results.add( (String) msg.obj );
	} );
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		server.initSdkPayServer();
		SdkPayServer.setPayStartDataInfo( activity, "mch1", "app1", "cp1" );
	}

	@After
	public void tearDown() {
		server.unInitSdkPayServer();
		// Cleared here as well, so a pay left unanswered doesn't make the next test's start answer
		// PAY_RETURN_PAYING.
		server.setmSdkPayStatus( 0 );
		BillingPlugin.setPaying( false );
		System.clearProperty( "pay.report.url" );
	}

	private String pay() {
		assertEquals( SdkPayServer.PAY_RETURN_SUCCESS, server.startSdkServerPay( activity, gameHandler, ORDER ) );
		shadowOf( Looper.getMainLooper() ).idle();
		// The latest result, since the plugin answers once per pay call.
		return results.get( results.size() - 1 );
	}

	@Test
	public void initStateAnswersZeroFirstThenOne() {
		server.unInitSdkPayServer();
		assertEquals( 0, server.initSdkPayServer() );
		// A second init on an already initialized server answers 1, not 0.
		assertEquals( 1, server.initSdkPayServer() );
	}

	@Test
	public void startDataIsKeptAndMakesTheAppReadyOnlyWithChannelAndAppId() {
		assertEquals( "mch1", SdkPayServer.getPayMerChannetId() );
		assertEquals( "app1", SdkPayServer.getPayAppId() );
		assertEquals( "cp1", SdkPayServer.getPayCpChannelId() );
		assertTrue( PayApplication.ready );
		SdkPayServer.setPayStartDataInfo( activity, "mch1", "", "cp1" );
		// An empty app id alone clears the ready flag, because PayApplication needs both the
		// channel id and the app id.
		assertFalse( PayApplication.ready );
	}

	@Test
	public void payResultReachesTheGameHandler() {
		BillingPlugin.setPaying( true );
		// While paying is set, the plugin echoes the order's price=100 in the result.
		assertEquals( "result_status=0&failed_code=0&pay_price=100", pay() );
		assertNotNull( server.getScreenShot() );
		BillingPlugin.setPaying( false );
		assertEquals( "result_status=1&failed_code=1&pay_price=0", pay() );
	}

	@Test
	public void startAnswersInTheOrderItChecks() {
		server.unInitSdkPayServer();
		assertEquals( SdkPayServer.PAY_RETURN_UNINIT, server.startSdkServerPay( activity, gameHandler, ORDER ) );
		server.initSdkPayServer();
		assertEquals( SdkPayServer.PAY_RETURN_SUCCESS, server.startSdkServerPay( activity, gameHandler, ORDER ) );
		// The first start set the status to paying and its result is still queued, so a second
		// start is refused.
		assertEquals( SdkPayServer.PAY_RETURN_PAYING, server.startSdkServerPay( activity, gameHandler, ORDER ) );
		// Delivering the result resets the status, so later starts reach their own checks.
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( SdkPayServer.PAY_RETURN_FAILED, server.startSdkServerPay( activity, null, ORDER ) );
		SdkPayServer.setPayStartDataInfo( activity, null, "app1", "cp1" );
		assertEquals( SdkPayServer.PAY_RETURN_NOAPPC, server.startSdkServerPay( activity, gameHandler, ORDER ) );
		SdkPayServer.setPayStartDataInfo( activity, "mch1", "app1", "cp1" );
		assertEquals( SdkPayServer.PAY_RETURN_NOMETA, server.startSdkServerPay( activity, gameHandler, ORDER.replace( "&payType=1", "" ) ) );
		// "price=" followed by '&' counts as missing, so an empty value fails the same way as a
		// missing key.
		assertEquals( SdkPayServer.PAY_RETURN_NOMETA, server.startSdkServerPay( activity, gameHandler, ORDER.replace( "price=100", "price=" ) ) );
	}

	@Test
	public void statusWhat2000MarksThePluginForReloadAndAnyOtherPaysAgain() {
		pay();
		PluginLoader loader = PluginLoader.getInstance( activity );
		PayPlugin loaded = loader.getPlugin();
		assertSame( loaded, loader.getPlugin() );
		PayLauncher.getInstance().statusHandler.sendEmptyMessage( 2000 );
		shadowOf( Looper.getMainLooper() ).idle();
		// What 2000 delivers no result; it only marks the plugin for reload, so the next getPlugin
		// builds a new instance.
		assertEquals( 1, results.size() );
		assertNotSame( loaded, loader.getPlugin() );

		// Any other what starts the pay again with "again" as msg, and the unpaid plugin answers
		// failure.
		PayLauncher.getInstance().statusHandler.obtainMessage( 1, "again" ).sendToTarget();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 2, results.size() );
		assertEquals( "result_status=1&failed_code=1&pay_price=0", results.get( 1 ) );
	}

	@Test
	public void signatureIsHmacSha1OfTheParagraphsJoinedWithAmpersand() {
		// Compared with a fixed expected HMAC-SHA1 value for this key and text.
		assertEquals( "7/zfauXrL6LSdBbV8YTfnCWafHk=", server.getSignature( "Jefe", "what do ya want for nothing?" ) );
		// Paragraphs pass through String.valueOf before joining, so the int 7 signs the same as
		// the text "7".
		assertEquals( SignUtil.signParams( "key", "a&7" ), server.getSignature( "key", "a", 7 ) );
	}

	@Test
	public void cancelReportsToTheReportAddressOnlyWithCpInfo() throws Exception {
		ReportServer reportServer = new ReportServer();
		try {
			System.setProperty( "pay.report.url", reportServer.getUrl() );
			server.cancelSdkServerPay( activity, "cp info" );
			// The server decodes the query, so the space in "cp info" compares as written.
			assertEquals( "event=game-cancel-pay&package=" + activity.getPackageName() + "&cpInfo=cp info", reportServer.takeReport( 5000 ) );
			server.cancelSdkServerPay( activity, null );
			// A null cpInfo sends no report, so nothing arrives within 500 ms.
			assertNull( reportServer.takeReport( 500 ) );
		}
		finally {
			reportServer.stop();
		}
	}

	@Test
	public void initUcPayAnswersZeroWithAllSmsDataAndFailsWithoutSmsCode() {
		assertEquals( 0, server.initUcPay( activity, "app1", "sms1", "coins", gameHandler ) );
		// The plugin refuses an empty SMS code with PAY_RESULT_FAILED_PARAM, and the server passes
		// that code on.
		assertEquals( SdkPayServer.PAY_RESULT_FAILED_PARAM, server.initUcPay( activity, "app1", "", "coins", gameHandler ) );
	}
}
