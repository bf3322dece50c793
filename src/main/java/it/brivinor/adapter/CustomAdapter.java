/*
 * Renders each Day entry as a row with the food's name, the points scaled to the amount eaten, and
 * that amount followed by the food's measure unit.
 */
package it.brivinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.brivinor.pjo.Day;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.Utility;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<Day>{

	public CustomAdapter(Context context, int textViewResourceId,
			List<Day> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.row, null);

		//Gets the elements of the view.
		TextView nome = (TextView)view.findViewById(R.id.textViewNome);
		TextView numero = (TextView)view.findViewById(R.id.textViewPunti);
		TextView misura = (TextView)view.findViewById(R.id.textViewMisura);
		
		//Fills them!
		Day day = getItem(position);
		nome.setText(day.getCibo().getName());
		// Points are scaled by measure over the food's reference measure: 4 points per 100 with
		// 150 eaten gives 4*150/100 = 6, which is then passed through getApprox.
		numero.setText("" + Utility.getApprox(day.getCibo().getPoint() * day.getMeasure() / day.getCibo().getMeasureValue()));
		misura.setText(day.getMeasure() + " " + day.getCibo().getMeasure());

		return view;
	}

}
