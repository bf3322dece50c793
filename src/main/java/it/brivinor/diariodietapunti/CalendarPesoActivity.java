/*
 * Shows the month calendar in a ViewPager whose pages come from CollectionPagerCalendarAdapter. It
 * opens on page 50 as the current month, so the user can swipe either way, and it handles the up
 * button.
 */
package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.adapter.CollectionPagerCalendarAdapter;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.Utility;

/**
 * Calendar by month: one page a month, page 50 is this month.
 */
public class CalendarPesoActivity extends SherlockFragmentActivity {

	/**
	 * Page shown first; the class comment takes it as this month.
	 */
	static int ITEM = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Called only so the shared Utility instance exists before the pages are built; the result
		// is not used.
		Utility.getInstance(this);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager_calendar);
		mViewPager.setAdapter(new CollectionPagerCalendarAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(ITEM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
