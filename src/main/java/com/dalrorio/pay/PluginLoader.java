package com.dalrorio.pay;

import android.content.Context;

/**
 * Loads the payment plugin through the context's class loader and keeps it until it is reset or
 * marked for reload.
 */
public class PluginLoader {

	/* 支付插件类名 */
	static final String PLUGIN_CLASS_NAME				=		"com.dalrorio.pay.stubs.BillingPlugin";
	
	private static PluginLoader loaderInstance			=		null;
	private final Context context;
	private PayPlugin plugin							=		null;
	private boolean reloadPending						=		false;		/* 下次加载时重新创建插件 */
	
	
	/**
	 * The context from the first call is kept for good; later calls ignore theirs.
	 */
	public  static  synchronized  PluginLoader  getInstance( Context context ){
		
		if( null == loaderInstance ){
			loaderInstance = new  PluginLoader( context );
		}
		
		return loaderInstance;
	}
	
	
	private PluginLoader( Context context ){
		this.context = context;
	}
	
	
	public  synchronized void  markForReload( ){
		this.reloadPending = true;
	}
	
	
	public  synchronized void  reset( ){
		this.plugin = null;
	}
	
	
	/**
	 * Null when the plugin class can't be loaded.
	 */
	public  synchronized PayPlugin  getPlugin( ){
		
		if( this.plugin == null || this.reloadPending ){
			// Cleared before the load, so a failed load does not stay pending; a null plugin is
			// tried again on the next call anyway.
			this.reloadPending = false;
			try {
				// Needs a no-argument constructor; a class that does not implement PayPlugin fails
				// the cast and also yields null.
				this.plugin = (PayPlugin) this.context.getClassLoader().loadClass( PLUGIN_CLASS_NAME ).getDeclaredConstructor().newInstance();
			}
			catch (Exception e) {
				this.plugin = null;
			}
		}
		
		return this.plugin;
	}
}
