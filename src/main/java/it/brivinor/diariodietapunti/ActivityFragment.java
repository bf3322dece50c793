/*
 * Lists the diary activities recorded for one day and lets the user delete them. The day comes
 * from the fragment arguments, with today at midnight as the fallback. draw() queries that day,
 * fills the list, shows the points total and installs the click handlers. A long press asks for
 * confirmation, removes the entry, refreshes Utility's activity map and redraws. draw() runs again
 * on every resume.
 */
package it.brivinor.diariodietapunti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.adapter.ActivityAdapter;
import it.brivinor.pjo.Activity;
import it.brivinor.tempandroidapp.InfoCalendarActivity;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActivityFragment extends SherlockFragment {

	/**
	 * Argument key that holds the day as epoch milliseconds; the hosting pager activity uses the
	 * same key when it starts the add screen.
	 */
	public static final String ARG_OBJECT = "dataActivity";
	public static final String ARG_OBJECT_PESO = "dataPeso";
	static final int DATE_DIALOG_ID = 1;
	TextView dataAttivita;
	RadioGroup attivita;
	DBUtility db;
	Date dataInsert;
	TextView minuti;
	Calendar c;
	private View rootView;
	private Calendar day;
	Map<Long, String> items;
	DateFormat df = SimpleDateFormat.getDateInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_list_activity, container, false);

		// DRAW DELLA LISTA DELLE ATTIVITA' (SE CE NE SONO)
		c = Calendar.getInstance();
		// The default day is today with the time cleared; e.g. 14:35:10 today becomes 00:00:00.000
		// today.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Bundle extras = getArguments(); 
		if (extras != null){
			long datas = extras.getLong(ARG_OBJECT);
			// A supplied day replaces the default entirely and keeps any time part as given. If
			// the key is missing, getLong returns 0, which gives the epoch.
			c.setTimeInMillis(datas);
			dataInsert = c.getTime();
		}
		// The helper is kept across view recreation, so it is fetched once per fragment instance.
		if (db== null) {
			db = DBUtility.getInstance(getActivity());
		}


		draw();
		setHasOptionsMenu(true);
		return rootView;

	}

	private void draw(){
		ListView listView = (ListView) rootView.findViewById(R.id.listViewActivity);
		// The listeners below capture this final list. Each redraw makes a new list and new
		// listeners, so the positions they use match the rows on screen.
		final List<Activity> actList = db.getHelperSql().getActivityFromDate(true, c.getTime());
		final Context con = rootView.getContext();
		ActivityAdapter adapter = new ActivityAdapter(
				rootView.getContext(),
				R.layout.row, actList, c.getTime());
		listView.setAdapter(adapter);
		TextView totAct = (TextView) rootView.findViewById(R.id.textViewTotAct);
		// The total comes from Utility for the same day, not from summing actList.
		totAct.setText("Tot: "+Utility.getPuntiAttivita(c));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Toast.makeText(con, R.string.dialog_info, Toast.LENGTH_LONG).show();

			}

		});


		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long id) {
				Log.v("long clicked","pos " + pos);
				Log.v("debug", ""+actList.get(pos).getId());
				AlertDialog.Builder builder1 = new AlertDialog.Builder(con);
				builder1.setMessage(R.string.dialog_message);
				builder1.setCancelable(true);
				builder1.setPositiveButton(
						R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Deletes by local row id and then refreshes Utility's cached
								// activity map, so totals reflect the removal.
								DBUtility.getInstance(con).getHelperSql().removeActivity(true, actList.get(pos).getId());
								DBUtility.getInstance(con).destroy();
								Utility.getInstance(con).setMappaActivity();
								// Only entries that carry a database id are passed on to
								// insertInRemoveActivity.
								if (actList.get(pos).getId_database() != null)
									DBUtility.getInstance(con).getHelperSql().insertInRemoveActivity(true,actList.get(pos).getId_database());


								dialog.cancel();
								// Rebuilds the adapter and listeners from a new query, so the
								// deleted row disappears and the total updates.
								draw();
							}
						});
				builder1.setNegativeButton(
						R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert11 = builder1.create();
				alert11.show();

				return true;
			}



		});

	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.calendar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.info_calendar:
			Intent intent = new Intent(getActivity(),
					InfoCalendarActivity.class);
			startActivity(intent);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}



		return handled;


	}
	
	@Override
	public void onResume() {
	    super.onResume();
	   // This also runs right after onCreateView on first display, so the list is built twice
	   // then. Later resumes pick up activities added from another screen.
	   draw();
	    
	}


}
