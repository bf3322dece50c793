package it.brivinor.diariodietapunti;

import android.app.Activity;
import android.widget.Toast;

import it.brivinor.tempandroidapp.R;

/**
 * Callback of the food report: a sent report closes the screen, a failed one shows the connection
 * error.
 */
public class Appoggio implements CallbackInterface {

	private Activity activity;

	public Appoggio(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void done() {
		Toast.makeText(activity, R.string.segnalazione_inviata, Toast.LENGTH_LONG).show();
		activity.finish();
	}

	@Override
	public void error() {
		Toast.makeText(activity, R.string.errorConn, Toast.LENGTH_LONG).show();
	}

	@Override
	public void utenteNonesistente() {
	}
}
