package com.dalrorio.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Discards every message; it only keeps a reference to its launcher.
 */
class NoOpHandler extends Handler {

	final PayLauncher	launcher;

	NoOpHandler( PayLauncher outerthis ) {
		super();
		this.launcher = outerthis;
	}

	@Override
	public void handleMessage( Message msg ) {
	}

}
