/*
 * Shows the saved account's details and offers a button that opens the account editor. onCreate
 * binds the static text views, prepares the Utility instance for today, then calls updateData,
 * which reads the account through DBUtility and writes each field into those views. updateData is
 * static and writes into the static views, so it works only after onCreate has bound them. A
 * result coming back from the editor just closes this screen.
 */
package it.brivinor.diariodietapunti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.data.SaveDataFoodsMySQLHelper;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Programma;
import it.brivinor.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainAccount extends SherlockActivity {

	/**
	 * These are static so the static updateData can fill them from any caller that has a Context;
	 * they hold whichever views the last onCreate bound.
	 */
	static TextView nomeAcc;
	static TextView sessoAcc;
	static TextView emailAcc;
	static TextView etaAcc;
	static TextView peso;
	static TextView lastDateA;
	static TextView altezzaT;
	static TextView range;
	static TextView programma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_account);
		 SaveDataFoodsMySQLHelper.connect();
		// Show the Up button in the action bar.
		setupActionBar();

		nomeAcc = (TextView) findViewById(R.id.nomeAccountActivity);
		sessoAcc = (TextView) findViewById(R.id.sessoAccountActivity);
		emailAcc = (TextView) findViewById(R.id.emailAccountActivity);
		etaAcc = (TextView) findViewById(R.id.etaAccountActivity);
		peso = (TextView) findViewById(R.id.pesoAccountActivity);
		lastDateA = (TextView) findViewById(R.id.lastDateAccountActivity);
		altezzaT = (TextView) findViewById(R.id.altezzaAccountActivity);
		range =  (TextView) findViewById(R.id.rangeAccountActivity);
		programma =  (TextView) findViewById(R.id.programmaAccount);

		// The Utility calls run before updateData, so whatever they store for today's date is in
		// place before the account is read.
		Utility.getInstance(this).setMappaDay(Calendar.getInstance().getTime());
		Utility.getInstance(this).setMappaActivity();
		Utility.getInstance(this).setActualWeight();
		updateData(this);
	}


	public static void updateData(Context con){
		Account acc = DBUtility.getInstance(con).getHelperSql().getAccountFields(true);
		// The DBUtility instance is destroyed right after the single read; the lines below only
		// call getters on acc.
		DBUtility.getInstance(con).destroy();
		nomeAcc.setText(acc.getNome());
		sessoAcc.setText(acc.getSesso());
		emailAcc.setText(acc.getEmail());
		etaAcc.setText(acc.getEta()+"");
		peso.setText(acc.getActualWeight()+"");
		DateFormat df = SimpleDateFormat.getDateInstance();
		lastDateA.setText(df.format(acc.getCreation_date())+"");
		altezzaT.setText(acc.getActualAltezza()+"");
		// The range shows min and max joined by a hyphen, so values printed as 18 and 26 give
		// 18-26.
		range.setText(acc.getRange().getMin()+"-"+acc.getRange().getMax());
		String msg = "";
		// Any programme other than DIMAGRIMENTO, null included, falls through to the mantenimento
		// string.
		if(acc.getProgramma() == Programma.DIMAGRIMENTO){
			msg = con.getResources().getString(R.string.dimangrimento);
		}else{
			msg = con.getResources().getString(R.string.mantenimento);
		}
		programma.setText(msg);
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
		default:	
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only buttonModDati sets an intent; request code 1 is never checked afterwards.
	 */
	public void modificaDati(View v){
		Intent intent = null;
		switch(v.getId()){
		case R.id.buttonModDati:
			intent = new Intent(this, Mod_account.class);
			break;
		default:
			break;
		}
		startActivityForResult(intent, 1);
	}


	/**
	 * Closes this screen on any result, ignoring requestCode, resultCode and data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		this.finish();
	}
}
