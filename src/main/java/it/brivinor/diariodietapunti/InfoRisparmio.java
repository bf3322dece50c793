package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.diariodietapunti.util.Risparmio;
import it.brivinor.tempandroidapp.R;

/**
 * Shows the fields of a Risparmio received in the starting intent.
 */
public class InfoRisparmio extends SherlockActivity {
	/**
	 * Callers must put the Risparmio extra under this key.
	 */
	public final static String DATA_OBJECT = "dataRisparmio";
	
	/**
	 * Static, so these always point at the views of the most recently created instance.
	 */
	static TextView pointsToday;
	static TextView maxRange;
	static TextView rispIeri;
	static TextView attivitaFisica;
	static TextView disp;
	
	private Risparmio risp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_risparmio);
		
		setupActionBar();
		
		maxRange = (TextView)findViewById(R.id.maxRange);
		pointsToday = (TextView)findViewById(R.id.pointsToday);
		rispIeri = (TextView)findViewById(R.id.rispIeri);
		attivitaFisica = (TextView)findViewById(R.id.puntiAttivita);
		disp = (TextView)findViewById(R.id.disp);
		
		// The activity must be started with extras that hold DATA_OBJECT. Each value below is
		// shown through string concatenation.
		risp = (Risparmio)getIntent().getExtras().get(DATA_OBJECT);
		
		maxRange.setText(risp.getRangeMax()+"");
		pointsToday.setText(risp.getPuntiOggi()+"");
		rispIeri.setText(risp.getRispIeri()+"");
		disp.setText(risp.getDisp()+"");
		attivitaFisica.setText(risp.getAttivitaFisica()+"");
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
}
