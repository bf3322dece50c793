/*
 * Hosts the day diary in a ViewPager of DiaryFragment pages centred on page 50, which is the day
 * passed under DiaryFragment.ARG_OBJECT or else today. It also loads a banner ad built from the
 * account's sex and birthday. The add-food item turns the current page back into a date from
 * dataInsert and the page index, then starts DiaryAddFood with it.
 */
package it.brivinor.diariodietapunti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.brivinor.adapter.CollectionPagerDiaryAdapter;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Diary by day: one page a day, page 50 is today or the day given under "dataDiary".
 */
public class DiaryFragmentActivity extends SherlockFragmentActivity {

	/**
	 * The day that page 50 stands for; needed to turn a page index back into a date.
	 */
	Date dataInsert;
	ViewPager mViewPager;
	CollectionPagerDiaryAdapter mDemoCollectionPagerAdapter;
	static int ITEM = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		Account acc = DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
		// The account fields are read before destroy is called on the shared DBUtility.
		DBUtility.getInstance(this).destroy();
		// Any sex other than "F", ignoring case, is sent as male.
		int genere = AdRequest.GENDER_MALE;
		if (acc.getSesso().equalsIgnoreCase("F")) {
			genere = AdRequest.GENDER_FEMALE;
		}
		AdRequest adRequest = new AdRequest.Builder().setGender(genere).setBirthday(acc.getBirthday()).build();
		mAdView.loadAd(adRequest);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Calendar c = Calendar.getInstance();
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(DiaryFragment.ARG_OBJECT)) {
			long datas = extras.getLong(DiaryFragment.ARG_OBJECT);
			// The pager adapter gets the same millisecond value, so its centre page is that day;
			// without the extra it is built for today.
			mDemoCollectionPagerAdapter = new CollectionPagerDiaryAdapter(getSupportFragmentManager(), datas, DiaryFragment.class);
			c.setTimeInMillis(datas);
		} else {
			mDemoCollectionPagerAdapter = new CollectionPagerDiaryAdapter(getSupportFragmentManager(), DiaryFragment.class);
		}
		dataInsert = c.getTime();

		mViewPager = (ViewPager) findViewById(R.id.pager_diary);
		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
		mViewPager.setCurrentItem(ITEM);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.diary, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.aggiungicibo:
			// the day of the page shown, at midnight
			Intent intent = new Intent(this, DiaryAddFood.class);
			// getCalendar gets the page index and the centre day's milliseconds and works out the
			// day of the page shown.
			intent.putExtra(DiaryAddFood.KEY, Utility.getCalendar(mViewPager.getCurrentItem(), dataInsert.getTime()).getTimeInMillis());
			startActivity(intent);
			break;
		default:
			// Any other item goes to the superclass, and its answer is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
