package it.brivinor.diariodietapunti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.adapter.CursorAdapterAutoComplete;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

/**
 * dettaglio di un cibo
 */
public class Foods extends SherlockFragmentActivity {

	private EditText food;
	private DBUtility db;
	double punti;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods);	
		
		try{
			if (db == null)
				db = DBUtility.getInstance(this);
			
			//prendo i punti che mi hanno passato e li imposto nella label text
			Intent inte = getIntent();
			// The points extra defaults to 0.0 when absent, so the point field then shows "0.0".
			punti = inte.getDoubleExtra("it.brivinor.tempandroidapp.MESSAGE", 0.0);
			((EditText) findViewById(R.id.point)).setText(punti+"");
	
			// Show the Up button in the action bar.
			setupActionBar();
			//edit text cibo
			food = (EditText) findViewById(R.id.food);
			// Kept so the listeners below can reach the activity, since "this" inside them is the
			// listener.
			final Foods foods = this;
			food.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The similar-food check runs only when the food field loses focus and holds
					// some text.
					if(!hasFocus){
						String cibo = food.getText().toString();
						if(!TextUtils.isEmpty(cibo)){
							// se esistono cibi simili li mostro in una finestra di conferma
							final Dialog dialog = new Dialog(foods);
							dialog.setContentView(R.layout.activity_check_foods_dialog);
							dialog.setTitle(R.string.checkFood);

							Cursor mItemCursor = db.getHelperSql().getFoodLikeCursorForNewFood(cibo);
							// With no similar foods the dialog is never shown and the user just
							// goes on filling the form.
							if(mItemCursor.getCount()>0){
								// aggiusto il cursore in modo che lo possa gestire l'activity..pulizia di tutti i cursori
								foods.startManagingCursor(mItemCursor);		
								// adapter con i cibi simili trovati
								CursorAdapterAutoComplete mCursorAdapter = new CursorAdapterAutoComplete(foods.getApplicationContext(), mItemCursor, false);
								
								ListView ll = (ListView)dialog.findViewById(R.id.listaCibiDialog);
								ll.setAdapter(mCursorAdapter);
								
								Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
								// if button is clicked, close the activity and the custom dialog
								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// OK means the food already exists, so the whole screen
										// closes and the new entry is dropped.
										finish();
										dialog.dismiss();
									}
								});
								Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonNO);
								// if button is clicked, close the custom dialog
								dialogButtonNo.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}else{
								mItemCursor.close();
							}
						}
					}
				}			
			});

		}catch(Exception e){
			// Any failure while setting up the screen shows a generic error and closes it.
			Toast.makeText(this, getResources().getString(R.string.erroreGen), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onStop(){
		super.onStop();
		// Leaving this screen for any reason finishes it, so text typed here is not kept.
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.foods, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.addfood:
			// Nothing is saved here; validation shows a confirmation dialog and the insert happens
			// from its buttons.
			validation();
			return true;
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}
	// Vedere se sono state compilate correttamente la pagina
	public void validation(){
		// se è stato scritto qualcosa sulle note del cibo
		if(TextUtils.isEmpty(food.getText().toString())){
			// Fields are checked in order: food, measure, measure number, points. The first empty
			// one shows its toast and stops the check; then both numbers must be readable.
			Toast.makeText(this, getResources().getString(R.string.cibo_diary), Toast.LENGTH_SHORT).show();
		}else{
			// se è stato inserito il campo misura
			final EditText measure = (EditText) findViewById(R.id.measure);
			if(TextUtils.isEmpty(measure.getText().toString())){
				Toast.makeText(this, getResources().getString(R.string.insertMeasure), Toast.LENGTH_SHORT).show();
			}else{
				// se e' stato inserito il numero della misura
				final EditText measureNum = (EditText) findViewById(R.id.measureNum);
				if(TextUtils.isEmpty(measureNum.getText().toString())){
					Toast.makeText(this, getResources().getString(R.string.insertMeasureNum), Toast.LENGTH_SHORT).show();
				}else{
					// se e' stato inserito il numero di punti
					final EditText point = (EditText) findViewById(R.id.point);
					if(TextUtils.isEmpty(point.getText().toString())){
						Toast.makeText(this, getResources().getString(R.string.insertPoint), Toast.LENGTH_SHORT).show();
					}else{
						try {
							Double.parseDouble(measureNum.getText().toString());
							Double.parseDouble(point.getText().toString());
						} catch(NumberFormatException e){
							Toast.makeText(this, getResources().getString(R.string.inserisci_num_valid), Toast.LENGTH_SHORT).show();
							return;
						}
						//posso inserire correttamente il record
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.title_confirm_private);
						builder.setMessage(R.string.body_confirm_private);
						final Foods foods = this;
						// Both answers insert the same food. Only the last argument differs: 0 for
						// yes, 1 for no.
						builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The measure number and points were checked above as numbers.
								long count = db.getHelperSql().insertFood(true, food.getText().toString(), measure.getText().toString(),
										Double.parseDouble(measureNum.getText().toString()), Double.parseDouble(point.getText().toString()), 0);
								dialog.dismiss();
								// The screen closes only when insertFood returns a positive count.
								// Otherwise the dialog closes and the form stays filled.
								if (count > 0){
									Toast.makeText(foods,getResources().getString(R.string.inserito), Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						});
						builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								long count = db.getHelperSql().insertFood(true, food.getText().toString(), measure.getText().toString(),
										Double.parseDouble(measureNum.getText().toString()), Double.parseDouble(point.getText().toString()), 1);
								dialog.dismiss();
								if (count > 0){
									Toast.makeText(foods,getResources().getString(R.string.inserito), Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						});

						// create alert dialog
						AlertDialog alertDialog = builder.create();

						// show it
						alertDialog.show();
					}
				}
			}
		}
	}
}
