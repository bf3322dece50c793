/*
 * Edits the stored account. onCreate loads it with getAccountFields(true) and fills the name,
 * height, email, sex and diet-program fields and the birth date from it. The birth date is held in
 * mYear, mMonth and mDay; the date dialog opened by insertDate writes them through
 * mDateSetListener, and updateDisplay turns them into the shown text and into birthDay. salva runs
 * checkFields, then passes every field to updateAccount. A non-zero result sets the modification
 * flag, shows a confirmation and closes the screen, while zero shows an error and keeps the form.
 */
package it.brivinor.diariodietapunti;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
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

import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Programma;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.Date;

public class Mod_account extends SherlockActivity  implements AdapterView.OnItemSelectedListener{

	static final int DATE_DIALOG_ID = 0;

	private Date birthDay;
	private DBUtility db;
	TextView dataAc;
	/**
	 * Loaded once in onCreate. salva uses only its id, so the update targets the same account that
	 * was shown.
	 */
	private Account acc;

	/**
	 * mYear, mMonth and mDay hold the chosen birth date, with mMonth 0-based as in Calendar; for
	 * example, March is 2.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_account);

		if (db == null)
			db = DBUtility.getInstance(this);

		acc = db.getHelperSql().getAccountFields(true);

		// sesso
		Spinner spinner = (Spinner) findViewById(R.id.sessoAccount);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.sesso_spinner, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		
		// Position 0 of the sex spinner is rejected by checkFields, so the stored value maps to 1
		// when it is "M" in either case and to 2 otherwise.
		int pos = 2;
		if (acc.getSesso().equalsIgnoreCase("M")) pos = 1;
		spinner.setSelection(pos);
	
		// programma dieta
		Spinner spinnerProgramma = (Spinner) findViewById(R.id.programmaAccount);
		ArrayAdapter<CharSequence> adapterProgramma = ArrayAdapter.createFromResource(this,
				R.array.programma_spinner, android.R.layout.simple_spinner_item);
		adapterProgramma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProgramma.setAdapter(adapterProgramma);
		spinnerProgramma.setOnItemSelectedListener(this);	
		
		// The program uses the same mapping: DIMAGRIMENTO selects 1 and any other value selects 2.
		// salva later subtracts 1 from the position.
		pos = 2;
		if (acc.getProgramma() ==  Programma.DIMAGRIMENTO) pos = 1;
		spinnerProgramma.setSelection(pos);
		
		dataAc = (TextView) findViewById(R.id.dataAccount);
		Calendar c = Calendar.getInstance();
		c.setTime(acc.getBirthday());

		// Seeding these from the stored birthday and then calling updateDisplay means birthDay is
		// set even if the user never opens the date dialog.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		updateDisplay();
		
		TextView nome = (TextView) findViewById(R.id.nome);
		TextView altezza = (TextView) findViewById(R.id.altezza);
		TextView email = (TextView) findViewById(R.id.email);
		
		nome.setText(acc.getNome());
		altezza.setText(String.valueOf(acc.getActualAltezza()));
		email.setText(acc.getEmail());
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This is called when the Home (Up) button is pressed
				// in the Action Bar.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.crea:
				salva();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.add_account__first, menu);
		return true;
	}
	
	/**
	 * Opens the dialog that onCreateDialog builds for DATE_DIALOG_ID, starting at the current
	 * mYear, mMonth and mDay.
	 */
	public void insertDate(View v) {
		showDialog(DATE_DIALOG_ID);
	}

	public void salva() {
		if (checkFields()) {
			Spinner sex = (Spinner) findViewById(R.id.sessoAccount);
			Spinner programma = (Spinner) findViewById(R.id.programmaAccount);
			
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// modDate is today at midnight local time.
			Date modDate = c.getTime();
			
			// Sex is passed as the text of the selected spinner item rather than its position. The
			// program is passed as its position minus one, so positions 1 and 2 become 0 and 1.
			// The height is passed as the raw field text.
			long createAcc = DBUtility.getInstance(this).getHelperSql().updateAccount(true, acc.getIdAccount() ,((EditText) findViewById(R.id.nome)).getText().toString(),
					((EditText) findViewById(R.id.email)).getText().toString(), (String)sex.getItemAtPosition(sex.getSelectedItemPosition()),
					modDate, birthDay, ((EditText) findViewById(R.id.altezza)).getText().toString(),
					((EditText) findViewById(R.id.psw)).getText().toString(), programma.getSelectedItemPosition()-1,true);
			if (createAcc != 0) {
				// devo modificare il flag di default dell' account creato
				db.getHelperSql().updateAccountModifica(true, 1) ;
					
				Toast.makeText(this, R.string.account_mod, Toast.LENGTH_SHORT).show();	
				finish();
			} else {
				Toast.makeText(this, R.string.problem, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks the fields in a fixed order: name, height, email presence and form, password,
	 * matching confirmation, sex, program and date text. The first failure shows its own toast and
	 * returns false, so the user sees one message at a time.
	 */
	private boolean checkFields() {
		boolean formOk = false;

		EditText nome = (EditText) findViewById(R.id.nome);
		if (TextUtils.isEmpty(nome.getText().toString())) {
			Toast.makeText(this, R.string.insert_nome, Toast.LENGTH_SHORT).show();
		} else {
		    EditText altezza = (EditText) findViewById(R.id.altezza);
			if (TextUtils.isEmpty(altezza.getText().toString())) {
				Toast.makeText(this, R.string.insert_altezza, Toast.LENGTH_SHORT).show();
			} else if (Utility.getNumber(altezza.getText().toString()) <= 0) {
				Toast.makeText(this, R.string.inserisci_altezza_valido, Toast.LENGTH_SHORT).show();
			} else {
				EditText email = (EditText) findViewById(R.id.email);
				if (TextUtils.isEmpty(email.getText().toString())) {
					Toast.makeText(this, R.string.insert_email, Toast.LENGTH_SHORT).show();
				} else {
					// The pattern ignores case, so an address typed with capitals passes too.
					boolean ma = email.getText().toString()
							.matches("(?i)[a-z0-9!#$%&'*+/=?^_'{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_'{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
					if (ma == false) {
						Toast.makeText(this, R.string.insert_email_corretta, Toast.LENGTH_SHORT).show();
					} else {
						EditText psw = (EditText) findViewById(R.id.psw);
						if (TextUtils.isEmpty(psw.getText().toString())) {
							Toast.makeText(this, R.string.insertPsw,Toast.LENGTH_SHORT).show();
						} else {
							EditText pswC = (EditText) findViewById(R.id.pswC);
							if (TextUtils.isEmpty(pswC.getText().toString())) {
								Toast.makeText(this, R.string.insertPswC,Toast.LENGTH_SHORT).show();
							} else if (!pswC.getText().toString().equals(psw.getText().toString())) {
									Toast.makeText(this, R.string.pswNonC,Toast.LENGTH_SHORT).show();
							} else {
								Spinner sesso = (Spinner) findViewById(R.id.sessoAccount);
								// Position 0 is rejected, which matches the mapping in onCreate
								// that only ever selects 1 or 2.
								if (sesso.getSelectedItemPosition() == 0 ) {
									Toast.makeText(this, R.string.insert_sesso,Toast.LENGTH_SHORT).show();
								} else {
									Spinner programma = (Spinner) findViewById(R.id.programmaAccount);
									if (programma.getSelectedItemPosition() == 0) {
										Toast.makeText(this, R.string.selezionaProgramma,Toast.LENGTH_SHORT).show();
									} else { 
										if (TextUtils.isEmpty(dataAc.getText().toString() )) {
											Toast.makeText(this, R.string.insert_data,Toast.LENGTH_SHORT).show();
										} else { 	
											formOk = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}	
		return formOk;
	}
	
	/**
	 * Left empty because salva and checkFields read the spinner positions directly when the user
	 * saves.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void updateDisplay() {
		// For example, mDay 5, mMonth 2 and mYear 1990 give "5/3/1990", with no leading zeros.
		dataAc.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mDay).append("/").append(mMonth + 1).append("/")
				.append(mYear));

		// birthDay is the midnight that starts the chosen day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.MINUTE, 0);
		// checkFields tests only the text in dataAc, while birthDay is the value that salva sends.
		birthDay = c.getTime();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			
		}
		// Any other id gets no dialog.
		return null;
	}
}
