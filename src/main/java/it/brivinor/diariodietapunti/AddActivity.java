/*
 * Screen for recording an exercise entry. It loads the same account-targeted ad banner, builds one
 * radio button per activity category read from the database, and on the add menu item saves the
 * minutes for the chosen category on a date. The date is today's midnight unless the launching
 * intent carries dataActivity in milliseconds. The position of the checked button is matched to a
 * category id by walking the category map in the same key order used to build the buttons, so that
 * order must match in both walks.
 */
package it.brivinor.diariodietapunti;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class AddActivity extends SherlockActivity {

	TextView minuti; 
	Date dataInsert;
	DateFormat df = SimpleDateFormat.getDateInstance();
	RadioGroup attivita;
	static final int DATE_DIALOG_ID = 1;
	DBUtility db;
	/**
	 * Maps category id to name and is loaded once in onCreate; the buttons follow the key order of
	 * this map.
	 */
	Map<Long,String> items ;
	/**
	 * Together with mDay and mYear this holds the entry date, and updateDisplay rebuilds
	 * dataInsert from these three fields at midnight.
	 */
	private int mMonth;
	private int mDay;
	private int mYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_activity);
		
				AdView mAdView = (AdView) findViewById(R.id.adView);
				Account acc = DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
				DBUtility.getInstance(this).destroy();
				int genere = AdRequest.GENDER_MALE;
				if(acc.getSesso().equalsIgnoreCase("F")){
					genere = AdRequest.GENDER_FEMALE;
				}
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

				Location tempLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				AdRequest adRequest = new AdRequest.Builder().setGender(genere).
															  setLocation(tempLoc).
															  setBirthday(acc.getBirthday()).
															  build();

				mAdView.loadAd(adRequest);
				
		// Show the Up button in the action bar.
		setupActionBar();

		if(db == null)
			db= DBUtility.getInstance(this);

		
		
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		dataInsert = c.getTime();
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// If extras exist but have no dataActivity key, getLong returns 0 and the date becomes
			// the epoch start.
			long datas = extras.getLong("dataActivity");
			c.setTimeInMillis(datas);
			dataInsert = c.getTime();
		}
		Log.v("sdf", dataInsert.toString());
		
		mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mYear = c.get(Calendar.YEAR);
		minuti = (TextView) findViewById(R.id.minuti);
		items = getItems();
		// One button per category, added to the group in the order the map's keys are iterated.
		RadioButton rb[] = new RadioButton[items.size()];
		attivita = (RadioGroup) findViewById(R.id.radioGroupActivity);
		attivita.setOrientation(RadioGroup.VERTICAL);
		int i =0;
		for(Long id : items.keySet()){
			Log.v("id", ""+id.longValue());
			rb[i] = new RadioButton(this);
			rb[i].setBackgroundResource(R.drawable.radio);
			attivita.addView(rb[i]);
			rb[i].setText(items.get(id));
			i++;
		}

		// dataInsert is derived again from the saved fields at midnight, so a dataActivity value
		// that carries a time of day is cut back to the start of its day.
		updateDisplay();
	}


	private Map<Long,String> getItems(){
		Map<Long,String> ret = db.getHelperSql().getAllCategories(true);
		return ret;

	}

	private void updateDisplay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		dataInsert = c.getTime();
	}
	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.add_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.addactivity:
			addActivity();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void addActivity(){
		// With nothing checked, the id is -1, no view is found and indexOfChild gives -1, so a
		// toast asks for a selection.
		int radioButtonID = attivita.getCheckedRadioButtonId();
		View radioButton = attivita.findViewById(radioButtonID);
		int idx = attivita.indexOfChild(radioButton);		
		if(idx == -1){
			Toast.makeText(this, getResources().getString(R.string.select_activity),Toast.LENGTH_SHORT).show();		
		}
		else{
			///attività selezionata

			// verifico se minuti contiene stringa
			if(!TextUtils.isEmpty(minuti.getText())){
				// Minutes must parse as a double: "30" or "12.5" pass, while "abc" shows the
				// invalid-number toast and returns without saving.
				try {
					Double.valueOf(Double.parseDouble(minuti.getText().toString()));
				} catch(NumberFormatException e){				
					Toast.makeText(this, getResources().getString(R.string.inserisci_num_valid),Toast.LENGTH_SHORT).show();
					return;
				}
				// Walks the keys up to the idx-th one; for example, idx 2 picks the third key the
				// map yields, which matches the third button added in onCreate.
				Long idFinal = null;
				int i = 0;
				for(Long id : items.keySet()){
					if(i==idx){
						idFinal = id;
						break;
					}
					i++;
				}
				Log.v("idFinale", ""+idFinal.longValue());
				// Stores the entry, rebuilds Utility's activity map and then closes the screen.
				db.getHelperSql().insertActivity(true,  dataInsert, idFinal, Double.parseDouble(minuti.getText().toString()));
				Utility.getInstance(this).setMappaActivity();
				Toast.makeText(this, getResources().getString(R.string.inserito),Toast.LENGTH_SHORT).show();
				finish();


			}else{
				Toast.makeText(this, getResources().getString(R.string.insert_minuti),Toast.LENGTH_SHORT).show();		
			}


		}

	}

}
