package it.brivinor.tempandroidapp;

import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Questa classe serve per le view di informazioni aggiuntive per il BarCode.
 * Al tocco dello schermo scompare.
 *
 */
public class HelpBarCodeActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_bar_code);

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		finish();
		return true;
	}
	


}
