package com.dalrorio.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * The payment provider's plugin, which PluginLoader loads by class name.
 */
public interface PayPlugin {

	/**
	 * Sends the result, a PAY_RESULT_FORMAT string, as obj to resultHandler, and its state to
	 * statusHandler: what 2000 when a newer plugin is there, any other what to start pay again.
	 */
	void pay( Activity activity, String orderInfo, String msg, Handler statusHandler, Handler resultHandler );
	
	/* 短信支付初始化, 0 成功 */
	int startPlugin( Context context, String appId, String smsCode, String smsName );
	
	/**
	 * Its return value becomes initUcPay's result when a handler is given.
	 */
	int setHandler( Handler handler );
}
