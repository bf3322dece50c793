/*
 * Runs the first-time account setup. onCreate fills the sex and program spinners from array
 * resources. insertDate opens a date picker that sets the birthday through updateDisplay. The
 * create menu item calls salva, which runs checkFields and, only if every field passes, inserts
 * the account with today's date, sets two boolean preferences and opens the main menu in place of
 * this screen. A validation failure or a failed insert shows a toast and leaves the user on the
 * form.
 */
package it.brivinor.diariodietapunti;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.Date;

public class Add_account_First extends  SherlockActivity implements AdapterView.OnItemSelectedListener  {


	/**
	 * Id of the birthday picker, matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	TextView dataAc;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Null until a date is picked. updateDisplay sets it together with the date text, so a
	 * non-empty dataAc means birthDay is set.
	 */
	private Date birthDay;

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
		setContentView(R.layout.activity_add_account__first);
		Spinner spinner = (Spinner) findViewById(R.id.sessoAccount);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.sesso_spinner, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Both spinners share this activity as listener, and its callbacks do nothing. salva and
		// checkFields read the selections directly.
		spinner.setOnItemSelectedListener(this);
		spinner = (Spinner) findViewById(R.id.programmaAccount);
		 adapter = ArrayAdapter.createFromResource(this,
				R.array.programma_spinner, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		dataAc=(TextView) findViewById(R.id.dataAccount);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.add_account__first, menu);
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
		case R.id.crea:
			this.salva();
			return true;
		}
		return super.onOptionsItemSelected(item);


	}





	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}





	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	
	public void insertDate(View v){
		showDialog(DATE_DIALOG_ID);
	
    }
	
	public void salva(){
		
		if (this.checkFields()){
		//inserisco i dati nel db
		Spinner sex=(Spinner)(findViewById(R.id.sessoAccount));
		Spinner programma=(Spinner)(findViewById(R.id.programmaAccount));
		// d is midnight at the start of today, passed to insertAccount alongside the birthday.
		Calendar c=Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND,0);
		Date d=c.getTime();
		// The sex is passed as the chosen item's text. The program is passed as its position minus
		// one, because position 0 is a placeholder that checkFields rejects, so position 2 is
		// stored as 1. Height and weight go in as raw text.
		long res=DBUtility.getInstance(this).getHelperSql().insertAccount(true, ((EditText)(findViewById(R.id.nome))).getText().toString(), ((EditText)(findViewById(R.id.email))).getText().toString(), (String)sex.getItemAtPosition(sex.getSelectedItemPosition()), this.birthDay,
				((EditText)(findViewById(R.id.altezza))).getText().toString(), ((EditText)(findViewById(R.id.peso))).getText().toString(), ((EditText)(findViewById(R.id.psw))).getText().toString(), d, programma.getSelectedItemPosition()-1,true);
		//vedo se il salvtaggio è andato a bn..
		
		if (res!=-1){
			// A result of -1 from insertAccount counts as failure, and any other value as success.
			Toast.makeText(this,R.string.account_c, Toast.LENGTH_SHORT).show();
			//salvo le prefereneze e vado sul main menu
	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor edit = prefs.edit();
			// Both flags are written as true and committed synchronously before the main menu
			// starts.
			edit.putBoolean(getString(R.string.sicro),true);
			edit.putBoolean(getString(R.string.sha1),true);
			edit.commit();
			Intent intent=new Intent(this,ActivityMainMenu.class);
			startActivity(intent);
			// Finishing removes the setup form, so Back from the main menu does not return to it.
			finish();
		}
		else Toast.makeText(this,R.string.problem, Toast.LENGTH_SHORT).show();
		}
	}
	

	//controlla che i campi siano stati inseriti correttamente
	private boolean checkFields(){

		// Fields are checked in a fixed order: name, weight, height, email, password,
		// confirmation, sex, program, birth date. Only the first failure is reported.
		EditText nome=(EditText)findViewById(R.id.nome);
		if(TextUtils.isEmpty(nome.getText().toString())){
			Toast.makeText(this,R.string.insert_nome, Toast.LENGTH_SHORT).show();
			return false;}
		EditText peso=(EditText)findViewById(R.id.peso);
		if(TextUtils.isEmpty(peso.getText().toString())){
			Toast.makeText(this,R.string.insert_peso, Toast.LENGTH_SHORT).show();
			return false;}
		else
			if (Utility.getNumber(peso.getText().toString())<=0){
				Toast.makeText(this,R.string.inserisci_peso_valido, Toast.LENGTH_SHORT).show();
				return false;
			}
		EditText altezza=(EditText)findViewById(R.id.altezza);
		if(TextUtils.isEmpty(altezza.getText().toString())){
			Toast.makeText(this,R.string.insert_altezza, Toast.LENGTH_SHORT).show();
			return false;}
		else
			if (Utility.getNumber(altezza.getText().toString())<=0){
				Toast.makeText(this,R.string.insert_altezza, Toast.LENGTH_SHORT).show();
				return false;
			}
		//controllo email
		EditText email=(EditText)findViewById(R.id.email);
		if(TextUtils.isEmpty(email.getText().toString())){
			Toast.makeText(this,R.string.insert_email, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		else {
			// The pattern ignores case, so an address typed with capitals passes too.
			boolean ma = email.getText().toString().matches("(?i)[a-z0-9!#$%&'*+/=?^_'{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_'{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
			if (ma==false){
				Toast.makeText(this,R.string.insert_email_corretta, Toast.LENGTH_SHORT).show();
				return false;
			}
			
		}
		EditText psw=(EditText) findViewById(R.id.psw);
		if (TextUtils.isEmpty(psw.getText().toString())){
			Toast.makeText(this, R.string.insertPsw, Toast.LENGTH_SHORT).show();
			return false;
		}else{
		EditText pswC=(EditText) findViewById(R.id.pswC);
		if (TextUtils.isEmpty(pswC.getText().toString())){
			Toast.makeText(this, R.string.insertPswC, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(!pswC.getText().toString().equals(psw.getText().toString())){
			Toast.makeText(this, R.string.pswNonC, Toast.LENGTH_SHORT).show();
			return false;
		}
		}
		Spinner sesso=(Spinner)findViewById(R.id.sessoAccount);
		// Position 0 of each spinner is the unselected entry and is refused.
		if (sesso.getSelectedItemPosition()==0){
			Toast.makeText(this, R.string.insert_sesso, Toast.LENGTH_SHORT).show();
			return false;

		}
		Spinner programma=(Spinner)findViewById(R.id.programmaAccount);
		if (programma.getSelectedItemPosition()==0){
			Toast.makeText(this,R.string.selezionaProgramma, Toast.LENGTH_SHORT).show();
			return false;

		}
		// Only updateDisplay fills this text, so passing this check also means birthDay is
		// non-null for insertAccount.
		if (TextUtils.isEmpty(dataAc.getText().toString())){
			Toast.makeText(this,R.string.insert_data, Toast.LENGTH_SHORT).show();
			return false;


		}
		
		
		
		return true;
	}

	private void updateDisplay() {


		// The month is shown one-based, so day 1 with month index 11 displays as 1/12/ followed by
		// the year.
		this.dataAc.setText(this.mDay + "/" + (this.mMonth + 1) + "/"+ this.mYear);
		Calendar c=Calendar.getInstance();
		c.set(Calendar.MONTH,this.mMonth);
		c.set(Calendar.DAY_OF_MONTH,this.mDay);
		c.set(Calendar.YEAR,this.mYear);
		// birthDay is the midnight that starts the chosen day.
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		this.birthDay=c.getTime();



	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;

		// Any id other than DATE_DIALOG_ID returns null.
		switch(id) {
		case DATE_DIALOG_ID:
			// These run only when the dialog is first created. It opens on 1 December 2010. Later
			// openings reuse the same dialog and keep the last picked date.
			this.mYear=2010;
			this.mMonth=Calendar.DECEMBER;
			this.mDay=1;
			dialog = new DatePickerDialog(this,
					mDateSetListener,
					this.mYear, this.mMonth, this.mDay);
		}
		return dialog;
	}
	

	}
