package it.brivinor.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import it.brivinor.diariodietapunti.ActivityFragmentActivity;
import it.brivinor.diariodietapunti.AddPeso;
import it.brivinor.diariodietapunti.DiaryFragmentActivity;
import it.brivinor.diariodietapunti.InfoRisparmio;
import it.brivinor.diariodietapunti.util.Risparmio;
import it.brivinor.tempandroidapp.R;

import java.util.Calendar;

/**
 * Menu of actions for one calendar day. setTime must be called before choosing items 1 to 3, or
 * daySelected is null. Both values are kept when the fragment is recreated.
 */
public class DialogCalendar extends SherlockDialogFragment {

	private Risparmio risp;
	private Calendar daySelected;

	/**
	 * Set the time
	 * @param time the selected day in milliseconds
	 */
	public void setTime(long time){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		daySelected = c;
	}

	/**
	 * Save the class savings
	 * @param risp class to save
	 */
	public void setRisparmioClass( Risparmio risp ){
		this.risp = risp;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("daySelected", daySelected);
		outState.putSerializable("dataRisparmio", risp);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			daySelected = (Calendar) savedInstanceState.getSerializable("daySelected");
			risp = (Risparmio) savedInstanceState.getSerializable("dataRisparmio");
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_cosa)
		.setItems(R.array.calendar_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes R.array.calendar_options, so the array order must match cases 0 to
				// 3.
				switch (which) {
				case 0:
					//Show the class info risparmio
					Intent intent = new Intent (getActivity(), InfoRisparmio.class);
					// risp goes into the intent as an extra, so Risparmio must be Serializable or
					// Parcelable.
					intent.putExtra("dataRisparmio", risp);
					getActivity().startActivity(intent);
					break;
				case 1:
					//Now go to the diary of the day
					Intent intent2 = new Intent (getActivity(), DiaryFragmentActivity.class);
					// Each target activity gets the day in milliseconds under its own key.
					intent2.putExtra("dataDiary", daySelected.getTimeInMillis());
					getActivity().startActivity(intent2);
					break;
				case 2:
					//Now go to the activity of the day
					Intent intent3 = new Intent (getActivity(), ActivityFragmentActivity.class);
					intent3.putExtra("dataActivity", daySelected.getTimeInMillis());
					getActivity().startActivity(intent3);
					break;
				case 3:
					//Now go to the weight of the day
					Intent intent4 = new Intent (getActivity(), AddPeso.class);
					intent4.putExtra("dataPeso", daySelected.getTimeInMillis());
					getActivity().startActivity(intent4);
					break;
				}
			}
		});

		return builder.create();
	}
}
