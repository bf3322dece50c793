/*
 * Hosts a ViewPager of ActivityFragment pages, with an ad banner and action bar actions. The pager
 * opens at page ITEM. The start day either comes from the intent under "dataActivity" or is today
 * at midnight, and is kept in dataInsert. The add action converts the visible page back into a
 * date with Utility.getCalendar and passes it to AddActivity.
 */
package it.brivinor.diariodietapunti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.brivinor.adapter.CollectionPagerDiaryAdapter;
import it.brivinor.adapter.DialogInfoAttivita;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ActivityFragmentActivity extends SherlockFragmentActivity {

	static final int DATE_DIALOG_ID = 1;
	TextView dataAttivita;
	RadioGroup attivita;
	Date dataInsert;
	TextView minuti;
	ViewPager mViewPager;
	Map<Long, String> items;
	DateFormat df = SimpleDateFormat.getDateInstance();
	CollectionPagerDiaryAdapter mDemoCollectionPagerAdapter1;
	/**
	 * Start page index given to the pager; getCalendar later receives the current index together
	 * with dataInsert.
	 */
	static int ITEM = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		Account acc = DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
		DBUtility.getInstance(this).destroy();
		int genere = AdRequest.GENDER_MALE;
		// Same gender rule as the forum screen: only F, in any case, maps to female.
		if (acc.getSesso().equalsIgnoreCase("F")) {
			genere = AdRequest.GENDER_FEMALE;
		}

		AdRequest adRequest = new AdRequest.Builder().setGender(genere).setBirthday(acc.getBirthday()).build();
		mAdView.loadAd(adRequest);



		setupActionBar();

		long datas=0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Same key as ActivityFragment.ARG_OBJECT; a missing value reads as 0.
			datas = extras.getLong("dataActivity");

			// The adapter receives the start day only in this branch; the other constructor is
			// used when no day is passed.
			mDemoCollectionPagerAdapter1 = new CollectionPagerDiaryAdapter(getSupportFragmentManager(), datas, ActivityFragment.class);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(datas);
			// Unlike the else branch, the passed time is kept without clearing the hours.
			dataInsert = c.getTime();

		} else {
			mDemoCollectionPagerAdapter1 = new CollectionPagerDiaryAdapter(getSupportFragmentManager(), ActivityFragment.class);

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			dataInsert = c.getTime();
		}


		mViewPager = (ViewPager) findViewById(R.id.pager_activity);
		mViewPager.setAdapter(mDemoCollectionPagerAdapter1);

		// Must follow setAdapter, otherwise there are no pages to select.
		mViewPager.setCurrentItem(ITEM);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The screen is closed whenever it stops being visible, including when AddActivity is
		// opened over it.
		finish();
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		

	}

	// Nella barra in alto 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.list_activity, menu);
		return true;
	}

	// la funzione che traccia tutte le voci del menu superiore 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.aggiungiattivita:
			Intent intent = new Intent(this, AddActivity.class);
			Utility.getInstance(this);
			// Combines the current page index with the start day to get that page's calendar, so
			// the new entry is dated to the day being viewed.
			intent.putExtra(ActivityFragment.ARG_OBJECT, Utility.getCalendar(mViewPager.getCurrentItem(), dataInsert.getTime()).getTimeInMillis());
			startActivity(intent);

			break;

		case R.id.infoattivita:
			DialogInfoAttivita dialog = new DialogInfoAttivita();
			dialog.show(getSupportFragmentManager(), "dialoginfo");
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}


}
