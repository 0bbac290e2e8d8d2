package com.dalrorio.pay.application;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

/**
 * Holds whether the game has given the start data that pay needs; SdkPayServer reads the flags.
 */
public class PayApplication extends Application {

	public static boolean ready								=		false;		/* 商户参数已设置 */
	public static boolean attached							=		false;
	
	
	/**
	 * Ready only when both the merchant channel id and the app id are non-empty.
	 */
	public  void  forwardStartData( Activity activity, String merChannelId, String payAppId, String cpChannelId ){
		
		// Overwritten on each call, so a later call with an empty id clears ready again; activity
		// and cpChannelId are not read.
		PayApplication.ready = !TextUtils.isEmpty( merChannelId ) && !TextUtils.isEmpty( payAppId );
	}
}
