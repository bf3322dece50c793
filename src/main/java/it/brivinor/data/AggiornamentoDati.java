/*
 * Runs a fixed sequence of schema-altering calls on a background thread, then tells the caller it
 * is done through CallbackUpdateDataInterface.doneUpdate. onPreExecute shows a non-cancelable
 * progress dialog on the UI thread and keeps the screen on. doInBackground gets the DBUtility
 * instance and runs each helper step in order. onPostExecute dismisses the dialog before the
 * callback runs.
 */
package it.brivinor.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import it.brivinor.diariodietapunti.CallbackUpdateDataInterface;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

public class AggiornamentoDati extends AsyncTask<String, Void, String> {
	/**
	 * Null until doInBackground first runs, so the DBUtility instance is only obtained on the
	 * background thread.
	 */
	private DBUtility db = null;
	private Context context;
	ProgressDialog dialog;

	private CallbackUpdateDataInterface inter;

	public AggiornamentoDati(Context context, CallbackUpdateDataInterface inter) {
		this.context = context;
		this.inter = inter;

	}

	@Override
	public void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.updateData));
		dialog.show();
		// The dialog cannot be dismissed with back, so the user cannot leave while the schema
		// changes run.
		dialog.setCancelable(false);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected String doInBackground(String... params) {

		if (db == null) {
			db = DBUtility.getInstance(context);
		}
		// Each call runs in sequence and blocks until it returns, so the steps run in the listed
		// order and doneUpdate runs only after the last one.
		db.getHelperSql().alterAccount();
		db.getHelperSql().alterFood();
		db.getHelperSql().alterFoodForPriority();
		db.getHelperSql().createTableDateDb();
		db.getHelperSql().alterActivity();
		db.getHelperSql().alterDiary();
		db.getHelperSql().alterAccountUltimaSincro();
		db.getHelperSql().alterAccountModifica();
		db.getHelperSql().alterFoodUpdated();
		db.getHelperSql().alterFoodPrivate();
		db.getHelperSql().alterFoodCodRicetta();

		// The result is not used; completion is signalled only through the callback.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		dialog.dismiss();
		inter.doneUpdate();
	}

}
