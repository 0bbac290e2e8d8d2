package com.dalrorio.pay;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the SMS pay of the plugin that PluginLoader loads.
 */
public class PluginLoader2 {

	private static PluginLoader2 loaderInstance			=		null;
	private Context context								=		null;
	
	
	public  static  synchronized  PluginLoader2  getInstance( ){
		
		if( null == loaderInstance ){
			loaderInstance = new  PluginLoader2();
		}
		
		return loaderInstance;
	}
	
	
	public  int  startPlugin( Context context, String appId, String smsCode, String smsName ){
		
		this.context = context;
		PayPlugin plugin = PluginLoader.getInstance( context ).getPlugin();
		if( plugin == null ){
			return SdkPayServer.PAY_RESULT_FAILED_LAODER;
		}
		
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
