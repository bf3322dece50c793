/*
 * Searches the local foods as the user types. Each change to the search field runs show, which
 * queries the foods whose name matches the text and rebuilds the list with a new CustomAdapter.
 * Foods are wrapped as diary rows so the diary's row layout can show them.
 */
package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.adapter.CustomAdapter;
import it.brivinor.pjo.Cibo;
import it.brivinor.pjo.Day;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Food search: the foods whose name holds the typed text, each with its measure and points.
 */
public class ViewFoods extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_foods);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		EditText cerca = (EditText) findViewById(R.id.cerca);
		cerca.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke runs a database query and replaces the
				// adapter. Clearing the field searches with an empty string.
				show(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void show(String testo) {
		// each food as one measure of itself, so the row shows its measure and points
		List<Day> righe = new ArrayList<Day>();
		// The results are read fresh from the database on every call; nothing is cached between
		// searches.
		for (Cibo c : DBUtility.getInstance(this).getHelperSql().getFoodLike(true, testo)) {
			righe.add(new Day(c, c.getMeasureValue(), null));
		}
		((ListView) findViewById(R.id.listaCibi)).setAdapter(new CustomAdapter(this, R.layout.row, righe));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
