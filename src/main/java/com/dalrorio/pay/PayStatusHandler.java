/*
 * Handles a status message. If what is 2000, it marks the PluginLoader for the launcher's context
 * for reload. Any other value resets that loader and calls startPay again with the launcher's
 * activity and msg.obj as a String.
 */
package com.dalrorio.pay;

import android.os.Handler;
import android.os.Message;

class PayStatusHandler extends Handler {

	final PayLauncher	launcher;

	PayStatusHandler( PayLauncher launcher ) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void handleMessage( Message msg ) {
		String str = (String) msg.obj;

		super.handleMessage( msg );
		if ( msg.what == 2000 ) {
			PluginLoader.getInstance( this.launcher.context )
					.markForReload();
		} else {
			PluginLoader.getInstance( this.launcher.context )
					.reset();
			this.launcher.startPay( this.launcher.activity, str );
		}
	}

}
