/*
 * Receives any broadcast intent delivered to it and does nothing with it, because onReceive is
 * empty.
 */
package it.brivinor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverDiario extends BroadcastReceiver {

	public BroadcastReceiverDiario() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
