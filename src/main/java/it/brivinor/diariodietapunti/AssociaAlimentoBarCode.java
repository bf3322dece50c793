/*
 * Links the barcode passed in the starting intent to a food from the local database. The
 * autocomplete field offers foods through a cursor adapter and records the id of the chosen row.
 * The save menu item writes the barcode onto that food and closes the screen, or asks for a food
 * if none was picked.
 */
package it.brivinor.diariodietapunti;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.adapter.CursorAdapterAutoComplete;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

/**
 * Associates a scanned barcode (extra "BARCODE") with a food chosen from the list.
 */
public class AssociaAlimentoBarCode extends SherlockActivity {

	private String barcode;
	/**
	 * -1 means no food has been picked yet. Only a tap on a suggestion sets it, so typed text
	 * alone does not count.
	 */
	private long foodId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_associa);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		barcode = getIntent().getStringExtra("BARCODE");
		((TextView) findViewById(R.id.barcodeText)).setText(barcode);
		final AutoCompleteTextView cibo = (AutoCompleteTextView) findViewById(R.id.ciboBarcode);
		cibo.setAdapter(new CursorAdapterAutoComplete(this,
				DBUtility.getInstance(this).getHelperSql().getFoodLikeCursor(""), false));
		cibo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				foodId = id;
				Cursor item = (Cursor) adapter.getItemAtPosition(pos);
				// Shows the food name from the cursor's "foodname" column, and false keeps the
				// field from filtering again.
				cibo.setText(item.getString(item.getColumnIndex("foodname")), false);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.associa, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.save:
			// Saving with no picked food only shows a hint and keeps the screen open.
			if (foodId == -1) {
				Toast.makeText(this, R.string.cibo_diary, Toast.LENGTH_SHORT).show();
			} else {
				// The food id is passed as a string.
				DBUtility.getInstance(this).getHelperSql().updateCodeEan(true, barcode, "" + foodId);
				Toast.makeText(this, R.string.inserito, Toast.LENGTH_SHORT).show();
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
