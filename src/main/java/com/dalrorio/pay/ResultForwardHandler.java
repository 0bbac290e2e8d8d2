/*
 * Passes each message's obj, cast to String, to the launcher's onResult; an obj that is not a
 * String fails the cast.
 */
package com.dalrorio.pay;

import android.os.Handler;
import android.os.Message;

class ResultForwardHandler extends Handler {

	final PayLauncher	launcher;

	ResultForwardHandler( PayLauncher launcher ) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void handleMessage( Message msg ) {
		String str = (String) msg.obj;

		super.handleMessage( msg );

		this.launcher.onResult( str );
	}

}
