/*
 * Passes SMS pay setup to the plugin that PluginLoader loads, answering PAY_RESULT_FAILED_LAODER
 * instead when no plugin can be loaded.
 */
package com.dalrorio.pay;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the SMS pay of the plugin that PluginLoader loads.
 */
public class SmsPluginLoader {

	private static SmsPluginLoader loaderInstance			=		null;
	private Context context									=		null;
	
	
	public  static  synchronized  SmsPluginLoader  getInstance( ){
		
		if( null == loaderInstance ){
			loaderInstance = new  SmsPluginLoader();
		}
		
		return loaderInstance;
	}
	
	
	public  int  startPlugin( Context context, String appId, String smsCode, String smsName ){
		
		// Kept for setHandler, which passes it to the loader lookup; PluginLoader uses a context
		// only when it first creates its instance.
		this.context = context;
		PayPlugin plugin = PluginLoader.getInstance( context ).getPlugin();
		if( plugin == null ){
			return SdkPayServer.PAY_RESULT_FAILED_LAODER;
		}
		
		// The plugin's own code passes through unchanged, so the caller reads loader and plugin
		// failures from one int.
		return plugin.startPlugin( context, appId, smsCode, smsName );
	}
	
	
	public  int  setHandler( Handler handler ){
		
		PayPlugin plugin = PluginLoader.getInstance( this.context ).getPlugin();
		if( plugin == null ){
			return SdkPayServer.PAY_RESULT_FAILED_LAODER;
		}
		
		return plugin.setHandler( handler );
	}
}
