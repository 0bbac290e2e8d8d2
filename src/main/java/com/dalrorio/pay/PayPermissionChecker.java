package com.dalrorio.pay;

import android.app.Activity;

/**
 * Checks that an order, "key=value" pairs joined by '&', gives every key that SdkPayServer marks
 * required.
 */
class PayPermissionChecker {

	private static final String[] REQUIRED_KEYS = {
		SdkPayServer.ORDER_INFO_ORDER_ID,		SdkPayServer.ORDER_INFO_MERCHANT_ID,	SdkPayServer.ORDER_INFO_APP_ID,
		SdkPayServer.ORDER_INFO_APP_VER,		SdkPayServer.ORDER_INFO_APP_NAME,		SdkPayServer.ORDER_INFO_PAYPOINT,
		SdkPayServer.ORDER_INFO_ORDER_DESC,		SdkPayServer.ORDER_INFO_PRODUCT_NAME,	SdkPayServer.ORDER_INFO_SDK_CHANNELID,
		SdkPayServer.ORDER_INFO_PAY_PRICE,		SdkPayServer.ORDER_INFO_PAY_TYPE,		SdkPayServer.ORDER_INFO_MERCHANT_SIGN };
	
	
	static  boolean  checkOrderInfo( Activity activity, String orderInfo ){
		
		// The added '&' lets the first and last pairs match "&key=" and gives the value test a
		// char to read: "a=1&price=" becomes "&a=1&price=&", so price fails.
		String pairs = "&" + orderInfo + "&";
		for( String key : REQUIRED_KEYS ){
			// A value is present when "key=" is followed by something other than the next '&'.
			int start = pairs.indexOf( "&" + key + "=" );
			// start + key.length() + 2 is the first value char, just past "&key=".
			if( start < 0 || pairs.charAt( start + key.length() + 2 ) == '&' ){
				return false;
			}
		}
		
		return true;
	}
}
