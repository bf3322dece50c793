/*
 * Shows Day rows as CustomAdapter does and adds a per-position selection flag held in selectedDay.
 * toggleChecked flips a flag and asks the list to redraw, getView paints selected rows with a
 * highlight background, and the two getChecked methods return the selected entries or their
 * positions in ascending order. Flags exist only for the positions present at construction.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomListAdapter extends ArrayAdapter<Day>{

	/**
	 * Maps row position to selected flag; getView and toggleChecked unbox the stored value, so the
	 * position must have an entry.
	 */
	private HashMap<Integer, Boolean> selectedDay = new HashMap<Integer, Boolean>();
	/**
	 * The list given to the constructor, read by getSize and getCheckedItems by position.
	 */
	List<Day> days;
	Context context;

	public CustomListAdapter(Context context, int textViewResourceId,
			List<Day> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// Starts every position from 0 to size-1 as unselected; a later call overwrites those
		// flags back to false.
		init(objects.size());
		days = objects;
	}

	public void init( int size){
		for (int i=0; i<size; i++)
			selectedDay.put(i, false);
	}

	public int getSize(){
		return days.size();
	}

	/**
	 * Flips the flag, e.g. position 2 goes from false to true, then notifyDataSetChanged makes the
	 * list call getView again so the highlight appears or disappears.
	 */
	public void toggleChecked(int position){
		if (selectedDay.get(position))
			selectedDay.put(position, false);
		else
			selectedDay.put(position, true);
		notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row, null);

		// Only selected rows get a background; since each row is freshly inflated, unselected rows
		// keep the layout's default.
		if (selectedDay.get(position)) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.color.holo_blue_bright));
		}

		//Gets the elements of the view.
		TextView nome = (TextView)view.findViewById(R.id.textViewNome);
		TextView numero = (TextView)view.findViewById(R.id.textViewPunti);
		TextView misura = (TextView)view.findViewById(R.id.textViewMisura);

		//Fills them!
		Day day = getItem(position);
		nome.setText(day.getCibo().getName());
		numero.setText("" + Utility.getApprox(day.getCibo().getPoint() * day.getMeasure() / day.getCibo().getMeasureValue()));
		misura.setText(day.getMeasure() + " " + day.getCibo().getMeasure());

		return view;
	}

	public List<Day> getCheckedItems(){
		List<Day> checkedItems = new ArrayList<Day>();
		// Walks keys 0 to size-1, which init makes contiguous; with flags {0:false, 1:true,
		// 2:true} the result holds days 1 and 2.
		for (int i=0; i<selectedDay.size(); i++)
			if (selectedDay.get(i))
				checkedItems.add(days.get(i));
		return checkedItems;
	}

	public List<Integer> getCheckedItemPositions(){
		List<Integer> checkedItemPositions = new ArrayList<Integer>();
		for (int i=0; i<selectedDay.size(); i++)
			if (selectedDay.get(i))
				checkedItemPositions.add(i);
		return checkedItemPositions;
	}

}
