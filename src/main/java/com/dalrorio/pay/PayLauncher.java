package com.dalrorio.pay;

import android.app.Activity;
import android.content.Context;

/**
 * Hands the stored order to the plugin and its result back to the game's handler; the handlers
 * are created on the thread that first asks for the launcher.
 */
public class PayLauncher {

	private static PayLauncher launcherInstance			=		null;
	Context context										=		null;
	Activity activity									=		null;
	private final NoOpHandler noOpHandler				=		new  NoOpHandler( this );
	final PayStatusHandler statusHandler				=		new  PayStatusHandler( this );
	private final ResultForwardHandler resultHandler	=		new  ResultForwardHandler( this );
	
	
	public  static  synchronized  PayLauncher  getInstance( ){
		
		if( null == launcherInstance ){
			launcherInstance = new  PayLauncher();
		}
		
		return launcherInstance;
	}
	
	
	private PayLauncher(){
		
	}
	
	
	/**
	 * msg is null at the first start and the plugin's text when PayStatusHandler starts again.
	 */
	public  void  startPay( final Activity activity, final String msg ){
		
		this.activity = activity;
		// Only the first context reaches PluginLoader, whose single instance keeps the one it was
		// created with.
		this.context = activity.getApplicationContext();
		// Set before the plugin loads so startSdkServerPay rejects new orders; onResult sets it
		// back to 0, also on the failure path below.
		SdkPayServer.getInstance().setmSdkPayStatus( SdkPayServer.PAY_RETURN_PAYING );
		
		final PayPlugin plugin = PluginLoader.getInstance( this.context ).getPlugin();
		if( plugin == null ){
			// The game then receives "result_status=1&failed_code=101&pay_price=0".
			this.onResult( String.format( SdkPayServer.PAY_RESULT_FORMAT, SdkPayServer.PAY_RETURN_FAILED, SdkPayServer.PAY_RESULT_FAILED_LAODER, 0 ) );
			return;
		}
		
		// NoOpHandler drops messages but still runs what is posted, on this launcher's thread.
		this.noOpHandler.post( () -> plugin.pay( activity, SdkPayServer.getInstance().getmOrderInfo(), msg, this.statusHandler, this.resultHandler ) );
	}
	
	
	public  void  onResult( String result ){
		
		SdkPayServer.getInstance().setmSdkPayStatus( 0 );
		// Uses the handler that startSdkServerPay stored before calling startPay; the result
		// arrives when that handler's looper runs it.
		SdkPayServer.getInstance().getmResultCBHandler().obtainMessage( SdkPayServer.MSG_WHAT_TO_APP, result ).sendToTarget();
	}
}
