/*
 * Stand-in for the payment provider's billing plugin, which can't be had here. It takes no money
 * and answers unpaid unless a test's own call to setPaying(true) tells it to pay.
 */
package com.dalrorio.pay.stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrorio.pay.PayPlugin;
import com.dalrorio.pay.SdkPayServer;

public class BillingPlugin implements PayPlugin {

	private static boolean paying = false;
	
	
	public  static  void  setPaying( boolean paying ){
		BillingPlugin.paying = paying;
	}
	
	
	/**
	 * Sends no state; the result pays the order's price only while paying is set.
	 */
	@Override
	public  void  pay( Activity activity, String orderInfo, String msg, Handler statusHandler, Handler resultHandler ){
		
		String result = String.format( SdkPayServer.PAY_RESULT_FORMAT, 1, 1, 0 );
		if( paying ){
			String price = "0";
			for( String pair : orderInfo.split( "&" ) ){
				if( pair.startsWith( SdkPayServer.ORDER_INFO_PAY_PRICE + "=" ) ){
					price = pair.substring( SdkPayServer.ORDER_INFO_PAY_PRICE.length() + 1 );
				}
			}
			result = String.format( SdkPayServer.PAY_RESULT_FORMAT, 0, 0, price );
		}
		resultHandler.obtainMessage( 0, result ).sendToTarget();
	}
	
	
	@Override
	public  int  startPlugin( Context context, String appId, String smsCode, String smsName ){
		
		if( TextUtils.isEmpty( appId ) || TextUtils.isEmpty( smsCode ) || TextUtils.isEmpty( smsName ) ){
			return SdkPayServer.PAY_RESULT_FAILED_PARAM;
		}
		
		return 0;
	}
	
	
	@Override
	public  int  setHandler( Handler handler ){
		return 0;
	}
}
