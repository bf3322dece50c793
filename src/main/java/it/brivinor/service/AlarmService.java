package it.brivinor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the old diary alarm; the main menu only cancels it.
 */
public class AlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
