/*
 * An Android Handler whose handleMessage discards every message; this class does not read the
 * stored launcher.
 */
package com.dalrorio.pay;

import android.os.Handler;
import android.os.Message;

class NoOpHandler extends Handler {

	final PayLauncher	launcher;

	NoOpHandler( PayLauncher launcher ) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void handleMessage( Message msg ) {
	}

}
