/*
 * Renders each Activity as a list row showing its category name, a points value and its minutes
 * followed by " min". The points come from Utility.getSingolActivity, which receives the row's
 * activity together with the date given at construction.
 */
package it.brivinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.brivinor.pjo.Activity;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.Utility;

import java.util.Date;
import java.util.List;

public class ActivityAdapter extends ArrayAdapter<Activity> {
	
	/**
	 * Date passed to Utility.getSingolActivity for every row; it is set once in the constructor
	 * and shared by all positions.
	 */
	private Date d;

	public ActivityAdapter(Context context, int textViewResourceId,
			List<Activity> objects, Date d) {
		super(context, textViewResourceId, objects);
		this.d=d;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, so convertView is never reused.
		View view = inflater.inflate(R.layout.row, null);

		//Gets the elements of the view.
		TextView nome = (TextView)view.findViewById(R.id.textViewNome);
		TextView numero = (TextView)view.findViewById(R.id.textViewPunti);
		TextView misura = (TextView)view.findViewById(R.id.textViewMisura);
		
		//Fills them!
		Activity act = getItem(position);
		nome.setText(act.getCategory().getName());
		// Concatenating with "" hands setText a String rather than a bare number.
		numero.setText("" + Utility.getSingolActivity(d, act));
		misura.setText(act.getMinute() + " min");
		
		return view;
	}

}
