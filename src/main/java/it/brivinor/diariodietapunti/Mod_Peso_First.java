/*
 * Lets the user enter a weight and records it as a new entry for the account returned by
 * getAccountFields(true). onCreate sets the layout, takes the shared DBUtility and finds the
 * weight field. The crea menu item runs salva, which inserts only after checkFields passes and
 * then closes the screen. Each entry is dated today at midnight.
 */
package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.util.Calendar;

public class Mod_Peso_First extends SherlockActivity {

	DBUtility db;
	EditText peso; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_peso_first);

		if (db == null)
			db = DBUtility.getInstance(this);
		
		peso = (EditText) findViewById(R.id.peso);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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

	public void salva() {
		if (checkFields()) {
			// The calendar holds today's date with the time cleared to 00:00:00.000 local time, so
			// every weight saved during one day gets the same date value.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Account acc = db.getHelperSql().getAccountFields(true);
			// The text is parsed here with Double.parseDouble, so "72.5" becomes 72.5.
			db.getHelperSql().insertWeight(true,acc.getIdAccount(), cal.getTime(), Double.parseDouble(peso.getText().toString()), 0.0);
			finish();
		}
	}

	private boolean checkFields() {
		boolean formOk = false;

		
		// Empty is checked first. Zero, negative and unreadable weights are rejected with their own
		// message.
		if (TextUtils.isEmpty(peso.getText().toString())) {
			Toast.makeText(this, R.string.insert_peso, Toast.LENGTH_SHORT).show();
		} else if (Utility.getNumber(peso.getText().toString()) <= 0) {
			Toast.makeText(this, R.string.inserisci_peso_valido, Toast.LENGTH_SHORT).show();
		} else {
			formOk = true;
		}
		
		return formOk;
	}
}
