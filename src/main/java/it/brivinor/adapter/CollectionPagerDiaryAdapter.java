package it.brivinor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import it.brivinor.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CollectionPagerDiaryAdapter extends FragmentStatePagerAdapter {

	private DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
	/**
	 * Stays 0 when built without a time; it is passed as is to Utility.getCalendar.
	 */
	private long time = 0;
	private Calendar cal;
	private Class<? extends Fragment> type;

	public CollectionPagerDiaryAdapter(FragmentManager fm, long time, Class<? extends Fragment> type) {
		super(fm);
		this.time = time;
		this.type = type;
	}
	
	public CollectionPagerDiaryAdapter(FragmentManager fm, Class<? extends Fragment> type) {
		super(fm);
		this.type = type;
	}

	@Override
	public Fragment getItem(int i) {
		Calendar cal = Utility.getCalendar(i, time);

		//To create the map of the single day
		Utility t = new Utility ();
		t.setMappaDay(cal.getTime());

		//Create Fragment
		Fragment fragment = null;
		try {
			// type needs an accessible no-argument constructor. If creation fails, fragment stays
			// null and setArguments throws NullPointerException.
			fragment = type.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Bundle args = new Bundle();
		// The same time goes under both keys, so either fragment type finds its date.
		args.putLong("dataDiary", cal.getTimeInMillis());
		args.putLong("dataActivity", cal.getTimeInMillis());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		//Stampo 100 fragments
		return 100;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Calendar cal = Utility.getCalendar(position, time);
		//Nel titolo voglio la data
		Date da = cal.getTime();
		String data = df.format(da);

		return data ;
	}

	/**
	 * The pager calls this with the page it shows, so cal is the visible day.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		cal = Utility.getCalendar(position, time);
	}

	/**
	 * Null until the pager has shown a page.
	 */
	public Calendar getCurrentDay() {
		return cal;
	}

}
