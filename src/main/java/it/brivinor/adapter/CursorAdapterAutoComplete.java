package it.brivinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

/**
 * The cursor for autocomplete
 *
 */
public class CursorAdapterAutoComplete extends CursorAdapter {

	/**
	 * The helper obtained from DBUtility; close() closes it.
	 */
	private SaveDataFoodsSQLHelper helper;
	
	public CursorAdapterAutoComplete(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		//Prende l'helper del database
		helper = DBUtility.getInstance(context).getHelperSql();
	}

	/**
	 * Dato un cursore e un contesto trasforma il risultato della ricerca nel formato dell'autocomplete
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//Si crea una stringa dove inserisco quello che vogliamo far vedere nel menu a scomparsa
		String item = createItem(cursor);
		//Lo scrivo semplicemente sulla vista del singolo risultato
		TextView t = (TextView) view.findViewById(R.id.foodText);
		t.setText(item);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Crea la vista del singolo risultato
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.autocompletefood, parent, false);				
		return ll;
	}

	/**
	 * Run the query on the autocomplete
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		//Dall'helper della classe si vanno ad effettuare le varie ricerche
		Cursor currentCursor;
		// A filter query provider set on the adapter takes precedence over the helper's food
		// search.
		if (getFilterQueryProvider() != null) {
			currentCursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			// A null constraint is passed on as an empty string, never as null.
			String args = "";
			if(constraint != null)
				args = constraint.toString();
			currentCursor = helper.getFoodLikeCursor(args);
		}
		return currentCursor;
	}

	/**
	 * Create the item to column cursor
	 * @param cursor the cursor on the current row
	 * @return the text of the second column
	 */
	private String createItem(Cursor cursor) {
		// Column index 1 is shown, so every cursor used here must keep the food text as its second
		// column.
		String item = cursor.getString(1);		
		return item;
	}
	
	/**
	 * Close Database
	 */
	public void close () {
		helper.close();
	}
}
