/*
 * Computes the points of a food from the calories, fat and fibre typed in, shows the result, and
 * can open the new food screen with it. Both the button handler and the add-food menu item go
 * through the private calcola. It parses the three fields, stores the rounded result in punti and
 * reports whether parsing worked.
 */
package it.brivinor.diariodietapunti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.Utility;

/**
 * Points of a food from its label: kcal / 50 + fat / 12 - fibre (at most 4) / 5, per portion.
 */
public class Calculator extends SherlockActivity {

	/**
	 * Last computed result; the add-food item reads it only after calcola has returned true.
	 */
	private double punti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.calculator, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.addfood:
			// the new food screen starts with the points worked out here
			if (calcola()) {
				Intent intent = new Intent(this, Foods.class);
				intent.putExtra("it.brivinor.tempandroidapp.MESSAGE", punti);
				startActivity(intent);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Takes the clicked View so it can serve as a click handler, and ignores the success flag.
	 */
	public void calcola(View v) {
		calcola();
	}

	private boolean calcola() {
		double kcal, grassi, fibre;
		try {
			kcal = Double.parseDouble(((EditText) findViewById(R.id.kcal)).getText().toString());
			grassi = Double.parseDouble(((EditText) findViewById(R.id.grassi)).getText().toString());
			fibre = Double.parseDouble(((EditText) findViewById(R.id.fibre)).getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.inserisci_num_valid, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Fibre counts for at most 4. With 200 kcal, 10 g fat and 6 g fibre the sum is 4 + 0.833 −
		// 0.8 = 4.033 before getApprox rounds it.
		punti = Utility.getApprox(kcal / 50 + grassi / 12 - Math.min(fibre, 4) / 5);
		((TextView) findViewById(R.id.puntiCalcolati)).setText(getResources().getString(R.string.punti) + " " + punti);
		return true;
	}
}
