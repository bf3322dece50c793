/*
 * Shows one day's diary. The fragment sets its Calendar to midnight of the day in the arguments,
 * or of today, and draw then loads that day's foods into the list and shows its point total. draw
 * runs on creation, on every resume and after a confirmed delete, so the list is rebuilt whenever
 * the data may have changed.
 */
package it.brivinor.diariodietapunti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.brivinor.adapter.CustomAdapter;
import it.brivinor.pjo.Day;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.List;

/**
 * The foods of one day with their total; a long press deletes an entry.
 */
public class DiaryFragment extends Fragment {

	/**
	 * Argument key of the day in milliseconds; DiaryFragmentActivity reads the same key from its
	 * intent.
	 */
	public static final String ARG_OBJECT = "dataDiary";
	private View rootView;
	private Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_diary, container, false);
		c = Calendar.getInstance();
		Bundle extras = getArguments();
		if (extras != null) {
			c.setTimeInMillis(extras.getLong(ARG_OBJECT));
		}
		// All four time fields are cleared so every lookup with c.getTime() uses the same instant
		// for the day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		draw();
		return rootView;
	}

	private void draw() {
		final Context con = rootView.getContext();
		final List<Day> dayList = DBUtility.getInstance(con).getHelperSql().getDiaryFromDate(true, c.getTime());
		ListView listView = (ListView) rootView.findViewById(R.id.listViewDiary);
		listView.setAdapter(new CustomAdapter(con, R.layout.row, dayList));
		// A day with no points gives null, which is shown as 0.0.
		Double tot = Utility.getInstance(con).getTotalPoints(c);
		if (tot == null) {
			tot = 0.0;
		}
		TextView totDiary = (TextView) rootView.findViewById(R.id.textViewTotDiary);
		totDiary.setText(getResources().getString(R.string.totale) + " " + tot);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long id) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(con);
				builder1.setMessage(R.string.dialog_message);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Day day = dayList.get(pos);
						// The local row is removed, its server id is recorded for removal, and the
						// day's cached points are refreshed before the redraw, so the total shown
						// matches the list.
						DBUtility.getInstance(con).getHelperSql().removeFoodDiary(true, day.getId());
						DBUtility.getInstance(con).getHelperSql().insertInRemoveDiary(true, day.getId_database());
						Utility.getInstance(con).setMappaDay(c.getTime());
						dialog.cancel();
						draw();
					}
				});
				builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder1.create().show();
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		draw();
	}
}
