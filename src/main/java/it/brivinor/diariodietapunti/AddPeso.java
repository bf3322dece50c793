/*
 * Lets the user record a body weight for a chosen day. onCreate loads the account to build a
 * targeted ad request. It then fixes the day from an optional "dataPeso" extra, or from today, and
 * shows it. insertDate opens a date picker whose listener updates mYear, mMonth and mDay and
 * recomputes dataInsert through updateDisplay. The add menu item runs addPeso, which validates the
 * fields, stores the weight with the account's latest height, refreshes the current weight and
 * closes the screen.
 */
package it.brivinor.diariodietapunti;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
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

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class AddPeso extends SherlockActivity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog; it is the only dialog this activity
	 * builds.
	 */
	static final int DATE_DIALOG_ID = 1;
	TextView data,peso;
	/**
	 * mYear, mMonth and mDay hold the picked day. mMonth is zero-based as in Calendar, and both
	 * the picker and updateDisplay read these three fields.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	DBUtility db;
	/**
	 * Midnight at the start of the picked day. updateDisplay rewrites it each time the day
	 * changes, and addPeso stores it with the weight.
	 */
	Date dataInsert;
	

	
	//data piker di sfondo
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_peso);
		
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) this.findViewById(R.id.adView);
	    Account acc=DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
	    DBUtility.getInstance(this).destroy();
	    int gender=AdRequest.GENDER_MALE;
	    // Gender stays male unless the stored sex equals "F", in either case.
	    if (acc.getSesso().equalsIgnoreCase("F"))
	        gender=AdRequest.GENDER_FEMALE;
	    LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    // Define a location to pass with an ad request.
	    Location tempLoc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    // The ad request carries the last network location and the account birthday along with the
	    // gender.
	    AdRequest adRequest = new AdRequest.Builder().setGender(gender).setLocation(tempLoc).setBirthday(acc.getBirthday()).build();
	    
	    mAdView.loadAd(adRequest);
		setupActionBar();
		if (db==null)
			db=DBUtility.getInstance(this);
	
		data=(TextView) findViewById(R.id.dataPeso);
		peso=(TextView)findViewById(R.id.pesoAdd);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND,0);
		// With no extras the day stays today. With extras, the "dataPeso" milliseconds replace the
		// whole time, hours included, and a missing key reads as 0. updateDisplay below still
		// resets dataInsert to midnight of that day.
		Bundle extras=getIntent().getExtras();
		if (extras!=null){
			long datas=extras.getLong("dataPeso");
			c.setTimeInMillis(datas);
			dataInsert=c.getTime();
			
		}
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear = c.get(Calendar.YEAR);
		// display the current date (this method is below)
		updateDisplay();
		
	
	}


	private void updateDisplay() {

		
		// The month is shown one-based, so day 5 with month index 2 shows as 5/3/ followed by the
		// year. The calendar is rebuilt from the same three fields, so dataInsert always matches
		// the text.
		this.data.setText(this.mDay + "/" + (this.mMonth + 1) + "/"+ this.mYear);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.MONTH,this.mMonth);
		c.set(Calendar.DAY_OF_MONTH,this.mDay);
		c.set(Calendar.YEAR,this.mYear);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND,0);
		this.dataInsert=c.getTime();


	}

	
	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	

	}
	

	public void insertDate(View v){
		
			showDialog(DATE_DIALOG_ID);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.add_peso, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
	
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.addpeso:
				this.addPeso();
			return true;
		}
		return super.onOptionsItemSelected(item);


	}
	

	/**
	 * aggiungo il peso nel db
	 */
	public void addPeso() {
		
		if (TextUtils.isEmpty(data.getText().toString())){
			Toast.makeText(this, getResources().getString(R.string.insertData), Toast.LENGTH_SHORT).show();
			return;
		}
		// Checks run in order: date text, then weight present, then weight value. The first
		// failure shows its message and nothing is stored.
		peso=(TextView)findViewById(R.id.pesoAdd);
		if(TextUtils.isEmpty(peso.getText().toString())){
			Toast.makeText(this,getResources().getString(R.string.insertPeso), Toast.LENGTH_SHORT).show();
			return;}
		// Zero, negative and unreadable weights are rejected.
		if (Utility.getNumber(peso.getText().toString())<=0){
			Toast.makeText(this,getResources().getString(R.string.inserisci_peso_valido), Toast.LENGTH_SHORT).show();
			return;
		}
	
		//ottengo l'account
		Account acc=db.getHelperSql().getAccountFields(true);
		
		// Heights are kept per date, and the entry with the latest date is stored with this
		// weight. Collections.max throws NoSuchElementException if the account has no heights.
		Date lastDate=Collections.max(acc.getAltezza().keySet());
		db.getHelperSql().insertWeight(true,acc.getIdAccount(),this.dataInsert,Double.parseDouble(peso.getText().toString()),acc.getAltezza().get(lastDate) );
		Toast.makeText(this,getResources().getString(R.string.pesoaggiornato), Toast.LENGTH_SHORT).show();
		//aggiornato
		Utility.getInstance(this).setActualWeight();
		finish();

	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The activity is finished whenever it stops being visible, so coming back to it needs a
		// new launch.
		finish();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;

		switch(id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
		}
		// Any id other than DATE_DIALOG_ID yields null.
		return dialog;
	}

	

}
