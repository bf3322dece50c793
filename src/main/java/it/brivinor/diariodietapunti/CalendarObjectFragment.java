/*
 * Builds one page of the month calendar: a grid whose CalendarAdapter gets the month and year of
 * the "data" argument, the account's weights and range, the day points and activity maps, and
 * week-day names starting from Sunday.
 */
package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import it.brivinor.adapter.CalendarAdapter;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * One month of the calendar; the argument "data" is a day of that month in milliseconds.
 */
public class CalendarObjectFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_calendar, container, false);
		Calendar cal = Calendar.getInstance();
		// The arguments must carry "data", because only the month and year are taken from it.
		cal.setTimeInMillis(getArguments().getLong("data"));
		Account acc = DBUtility.getInstance(getActivity()).getHelperSql().getAccountFields(true);
		// short names from Sunday to Saturday
		String[] mDays = Arrays.copyOfRange(DateFormatSymbols.getInstance().getShortWeekdays(), 1, 8);
		grid.setAdapter(new CalendarAdapter(getActivity(), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR),
				getResources().getDisplayMetrics(), acc.getPeso(), Utility.getGiornoPunti(),
				Utility.getInstance(getActivity()).getMappaActivity(), acc.getRange(), mDays, getActivity()));
		return grid;
	}
}
