/*
 * Shows one food looked up by the long id passed under ARGKEY and lets the user send a report
 * about it. onCreate loads a banner ad, enables Up navigation and fills in the food's name,
 * measure, measure value and points. If there are no extras or no food is found, it shows an error
 * and finishes instead. The segnala menu item requires a non-empty message and then starts
 * Sincronize, passing this activity as its CallbackInterface; done is where the report is sent
 * with SegnalaTask. onStop finishes the activity, so leaving the screen discards it.
 */
package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.brivinor.data.Sincronize;
import it.brivinor.diariodietapunti.exception.GenericException;
import it.brivinor.pjo.Cibo;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

import java.util.Date;

public class SegnalaCibo extends SherlockActivity implements CallbackInterface{

	private Cibo cibo;
	private DBUtility db;
	TextView data;

	static final int DATE_DIALOG_ID = 1;
    /**
     * Callers must put the food id as a long under this key, since onCreate reads it with getLong.
     */
    public static final String ARGKEY =  "chiaveCibo";
	private int mYear;
	private int mMonth;
	Date dataInsert;
	private int mDay;
	TextView peso;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segnala_cibo);
	
		// per la pubblicità
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		setupActionBar();
		
		db = DBUtility.getInstance(this);
		
		// With no extras or an unknown id, the screen shows an error and closes.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				throw new GenericException();
			}
			
			// getLong returns 0 when the key is missing. A missing id therefore reaches
			// getFoodFromId as "0" and fails only if that lookup returns null.
			long keyFood = extras.getLong(ARGKEY);
			cibo = db.getHelperSql().getFoodFromId(true, keyFood+"");
			if (cibo == null) {
				throw new GenericException();
			}
			
			// Recupero i valori del cibo e li mostro
			TextView nome_alimento = (TextView) findViewById(R.id.nome_alimento_text);
			nome_alimento.setText(cibo.getName());
			TextView misura_alimento = (TextView) findViewById(R.id.misura_alimento);
			misura_alimento.setText(cibo.getMeasure());
			TextView misura_v_alimento = (TextView) findViewById(R.id.misura_v_alimento);
			// Concatenating with "" turns the number into text before setText.
			misura_v_alimento.setText(""+cibo.getMeasureValue());
			TextView punti_alimento = (TextView) findViewById(R.id.punti_alimento);
			punti_alimento.setText(""+cibo.getPoint());
			
		}
		catch (GenericException ge) {
			// no food to report: the screen says so and closes
			Toast.makeText(this, getResources().getString(R.string.erroreGen), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.segnala_cibo, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This is called when the Home (Up) button is pressed
				// in the Action Bar.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		
			case R.id.segnala:
				EditText messaggio = (EditText) findViewById(R.id.segnalaTesto);
				String mes = messaggio.getText().toString();
				// This empty check keeps Sincronize from starting without a message.
				if (!TextUtils.isEmpty(mes)) {
					segnala();
				} else {
					Toast.makeText(this, getResources().getString(R.string.inserisci_segnalazione), Toast.LENGTH_LONG).show();
				}
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void segnala() {

		final Sincronize sincro = new Sincronize(this,this); 
		sincro.execute("all");

	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}
	
	@Override
	public void done() {
		
		EditText messaggio = (EditText) findViewById(R.id.segnalaTesto);
		String mes = messaggio.getText().toString();
		// The message is read again here rather than taken from the menu handler, so any edit made
		// since then is what gets sent.
		if (!TextUtils.isEmpty(mes)) {
			long accId = db.getHelperSql().getIdDatabaseAccount(true);

			SegnalaTask segnala = new SegnalaTask(this,new Appoggio(this));
			// The arguments are, in order, the food's database id, the account's database id and
			// the message, all as strings.
			segnala.execute(cibo.getIdDatabase() +"", accId+"",mes); 
		
		} else {
			Toast.makeText(this, getResources().getString(R.string.inserisci_segnalazione), Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void error() {
	}
	
	@Override
	public void utenteNonesistente() {
	}
	
}
