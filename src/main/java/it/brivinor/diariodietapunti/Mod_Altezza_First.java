/*
 * Lets the user enter a height and stores it on the account returned by getAccountFields(true).
 * onCreate sets the layout, takes the shared DBUtility and finds the height field. Choosing the
 * crea menu item runs salva, which writes only once checkFields passes and then closes the screen.
 * The height is stored as the text typed, not as a parsed number.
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

public class Mod_Altezza_First extends SherlockActivity {

	DBUtility db;
	EditText altezza; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_altezza_first);

		if (db == null)
			db = DBUtility.getInstance(this);
		
		altezza = (EditText) findViewById(R.id.altezza);
		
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
		// The inflated menu supplies the crea item handled in onOptionsItemSelected; without it
		// salva cannot be reached.
		getSupportMenuInflater().inflate(R.menu.add_account__first, menu);
		return true;
	}

	public void salva() {
		if (checkFields()) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Account acc = db.getHelperSql().getAccountFields(true);
			// The account is read back only to get its id. The height goes to updateAltezza as the
			// raw field text, so "175" is saved as "175".
			db.getHelperSql().updateAltezza(true,acc.getIdAccount(), altezza.getText().toString());
			finish();
		}
	}

	private boolean checkFields() {
		boolean formOk = false;

		
		// Empty is checked first. Zero, negative and unreadable values are rejected with their own
		// message.
		if (TextUtils.isEmpty(altezza.getText().toString())) {
			Toast.makeText(this, R.string.insert_altezza, Toast.LENGTH_SHORT).show();
		} else if (Utility.getNumber(altezza.getText().toString()) <= 0) {
			Toast.makeText(this, R.string.inserisci_altezza_valido, Toast.LENGTH_SHORT).show();
		} else {
			formOk = true;
		}
		
		return formOk;
	}
}
