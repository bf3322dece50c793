/*
 * Builds a one-button alert dialog that shows the activity-points explanation under the activity
 * title; the OK button has no listener, so tapping it only dismisses the dialog.
 */
package it.brivinor.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import it.brivinor.tempandroidapp.R;

/**
 * Explains how the points of an activity are counted.
 */
public class DialogInfoAttivita extends SherlockDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.attivita).setMessage(R.string.dialog_info_attivita)
				.setPositiveButton(R.string.ok, null);
		return builder.create();
	}
}
