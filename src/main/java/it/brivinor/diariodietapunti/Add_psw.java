package it.brivinor.diariodietapunti;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.data.Sincronize;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

/**
 * Screen that sets the account password and then syncs. done() and error() both close it.
 */
public class Add_psw extends Callback implements AdapterView.OnItemSelectedListener  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_psw);
		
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
		case R.id.save:
			this.salva();
			return true;
		}
		return super.onOptionsItemSelected(item);


	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.add_psw, menu);
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	
	public void salva(){
		
		if (this.checkFields()){
		//ottendo l'id originale dell'account
		Account acc=DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
		long id=acc.getIdAccount();
		
		//procedo con il set della psw
		int res=DBUtility.getInstance(this).getHelperSql().updatePasswordAccount(id, ((EditText)(findViewById(R.id.pswAdd))).getText().toString());
		// A positive count means at least one row changed. Only then does the "all" sync start,
		// and the screen stays open until done() or error() runs.
		if (res>0){
			Sincronize s=new Sincronize(this,this);
			s.execute("all");
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.errorP),Toast.LENGTH_LONG).show();
			this.finish();
		}
		}
		
	}
	

	//controlla che i campi siano stati inseriti correttamente
	private boolean checkFields(){
	
		// Both fields must be non-empty and exactly equal, case included.
		EditText psw=(EditText) findViewById(R.id.pswAdd);
		if (TextUtils.isEmpty(psw.getText().toString())){
			Toast.makeText(this, R.string.insertPsw, Toast.LENGTH_SHORT).show();
			return false;
		}else{
		EditText pswC=(EditText) findViewById(R.id.pswCAdd);
		if (TextUtils.isEmpty(pswC.getText().toString())){
			Toast.makeText(this, R.string.insertPswC, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(!pswC.getText().toString().equals(psw.getText().toString())){
			Toast.makeText(this, R.string.pswNonC, Toast.LENGTH_SHORT).show();
			return false;
		}
		}
		
		return true;
	}

	@Override
	public void error(){
		finish();
	}
	
	@Override
	public void done(){
		finish();
	}


	}
