package it.brivinor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.brivinor.diariodietapunti.CalendarObjectFragment;
import it.brivinor.utils.Utility;

import java.util.Calendar;

/**
 * Pager of 100 month pages, with position 50 as the current month.
 */
public class CollectionPagerCalendarAdapter extends FragmentStatePagerAdapter {

	/**
	 * Counts the pages created, so the month data is reloaded only after the first ones
	 */
	private int recalculate = 0;

	public CollectionPagerCalendarAdapter(FragmentManager fm) {
		super(fm);
		//The first month pre-load
		Calendar calendario = Calendar.getInstance();
		// Today plus one month minus one day, e.g. 15 March becomes 14 April.
		calendario.add(Calendar.MONTH, 1);
		calendario.add(Calendar.DATE, -1);
		Utility t = new Utility ();
		t.setMappaDay(calendario.getTime());
	}

	@Override
	public Fragment getItem(int i) {
		Calendar cal = getCalendar(i);

		recalculate++;
		// The first three pages rely on the constructor's preload. From the fourth page on, every
		// new page reloads data for its own month.
		if (recalculate>3){
			//After the first three pages, loads the data of the page's month
			Utility t = new Utility ();
			Calendar calendario = getCalendar(i);
			calendario.add(Calendar.MONTH, 1);
			calendario.add(Calendar.DATE, -1);
			t.setMappaDay(calendario.getTime());
		}

		//Now instantiates and divides the information to other cards
		Fragment fragment = new CalendarObjectFragment();
		Bundle args = new Bundle();
		// The page's date in milliseconds, under the key "data".
		args.putLong("data", cal.getTimeInMillis());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 100;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Calendar cal = getCalendar(position);
		return String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
				+ String.valueOf(cal.get(Calendar.YEAR));
	}
	
	/**
	 * One page per month counted from 50. For example, 48 is two months back and 53 is three
	 * months ahead. The day of month is always today's.
	 */
	private Calendar getCalendar(int position){
		Calendar cal = Calendar.getInstance();
		if (position < 50) {
			cal.add(Calendar.MONTH, -(50 - position));
		} else if (position > 50) {
			cal.add(Calendar.MONTH, position - 50);
		} 
		return cal;
	}

}
