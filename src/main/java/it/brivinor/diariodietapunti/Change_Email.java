/*
 * Lets the user replace the account email from an action-bar item. salva checks that the field is
 * not empty and that the text matches an email pattern, then writes it to the local account row.
 * On a positive update count it starts a Sincronize task with "all"; otherwise it shows an error
 * and closes the screen. done and error, the Callback overrides, both just finish the activity.
 */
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

public class Change_Email extends Callback implements AdapterView.OnItemSelectedListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_email);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
	    switch (item.getItemId()) {
	        case android.R.id.home:	           
	        	NavUtils.navigateUpFromSameTask(this);
	        	success = true;
	        	break;
	        case R.id.changeEmail:
	        	salva();
	        	success = true;
	        	break;
	        default:
	            success = super.onOptionsItemSelected(item);
	    }
	    return success;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.change_email, menu);
		return true;
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
	public void salva(){
		if(checkFields()){
			// The account row gives the id that the update below targets.
			Account acc=DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
			long id=acc.getIdAccount();
			String email=((EditText) findViewById(R.id.emailchange)).getText().toString();
			boolean ma = email.matches("(?i)[a-z0-9!#$%&'*+/=?^_'{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_'{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
		    if(!ma){
		    	Toast.makeText(this, R.string.insert_email_corretta, Toast.LENGTH_SHORT).show();
		    }else{
		    	int res=DBUtility.getInstance(this).getHelperSql().updateEmailAccount(id, email);
		    	// Only a positive result from updateEmailAccount counts as success.
		    	if(res>0){
		    		Sincronize s=new Sincronize(this, this);
		    		s.execute("all");
		    	}else{
		    		Toast.makeText(this,getResources().getString(R.string.errorEmail), Toast.LENGTH_LONG).show();
		    		finish();
		    	}
		    }
		}
	}
	
	/**
	 * Only emptiness is checked here, so text of spaces passes this step and is then rejected by
	 * the pattern in salva.
	 */
	private boolean checkFields() {
		boolean b=false;
		EditText email=(EditText) findViewById(R.id.emailchange);
		if(TextUtils.isEmpty(email.getText().toString())){
    		Toast.makeText(this, R.string.insert_email, Toast.LENGTH_SHORT).show();
    	}else{
    		b=true;
    	}
		
		return b;
	}
	@Override
	public void error() {
		finish();
		
	}
	@Override
	public void done() {
		finish();
	}
}
