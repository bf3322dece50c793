package it.brivinor.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import it.brivinor.diariodietapunti.ActivityMainMenu;
import it.brivinor.tempandroidapp.R;

/**
 * Asks the barcode scanner app for a code; its SCAN_RESULT comes back to the activity's
 * onActivityResult with ActivityMainMenu.REQUEST_CODE.
 */
public class Scanner {

	private Activity activity;
	private Long food;

	public Scanner(Activity activity, Long food) {
		this.activity = activity;
		this.food = food;
	}

	public void init() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		try {
			activity.startActivityForResult(intent, ActivityMainMenu.REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.barcodeproblem, Toast.LENGTH_SHORT).show();
		}
	}
}
