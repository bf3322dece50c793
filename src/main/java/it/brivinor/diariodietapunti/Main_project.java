/*
 * Acts as the entry screen and decides whether the app opens the main menu or a login form.
 * onCreate saves the device country as the locale preference when none is stored. When the
 * previously-started preference is false, it replaces the app database with a bundled copy. It
 * then starts the AggiornamentoDati task without setting a layout. When that task calls
 * doneUpdate, the db field is opened and go is set. The account count then picks the screen: zero
 * accounts shows the login layout, otherwise ActivityMainMenu starts and this activity finishes.
 * Login runs Sincronize with this activity as its Callback, and done or utenteNonesistente
 * continue from there.
 */
package it.brivinor.diariodietapunti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.data.AggiornamentoDati;
import it.brivinor.data.Check;
import it.brivinor.data.Sincronize;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * Extends Callback; login passes this to Sincronize, and done and utenteNonesistente are the
 * Callback methods overridden here.
 */
public class Main_project extends Callback {

	/**
	 * Null until doneUpdate opens it; go turns true in that same callback, and onResume checks the
	 * account only once go is set.
	 */
	private DBUtility db = null;
	private boolean go = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String loc = prefs.getString(getString(R.string.locale), "");
		// se non sono stati impostati imposto la locale
		if(TextUtils.isEmpty(loc)){
			Locale current = getResources().getConfiguration().locale;
			loc = current.getCountry();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(getString(R.string.locale), loc);
			edit.commit();
		}

		// accedo alla preference per vedere se e' la prima volta che l'app viene aperta
			boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);
			// se e' il primo avvio importo il db dagli asset
			if (!previouslyStarted) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.commit();
				// The DBUtility instance is destroyed and the field cleared before importDB
				// overwrites the database file, so the helper for that file is torn down first.
				db = DBUtility.getInstance(getBaseContext());
				db.destroy(); //chiudo completamente il db
				db = null;
				
				importDB(); // allinea il db
				
			}
			
			//prima di aprire l'activity devo aggiornare i dati Utilizzando
			// l'AsynchTask.
			AggiornamentoDati agg = new AggiornamentoDati(this, new AggiornamentoDatiCallBack());
			// The update runs in the background; no layout is set here, and the screen is chosen
			// in doneUpdate once the task reports back.
			agg.execute("");
	}

	/**
	 * Copies a bundled asset database over the app's database file in 1024-byte chunks. It picks
	 * points_en.db when the saved locale is US and points.db otherwise. The target is the data
	 * directory plus the pkg_name and db_name strings. Any failure shows its text in a toast and
	 * is printed.
	 */
	private void importDB() {
		try {
			
			String db = "points.db";
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String loc = prefs.getString(getString(R.string.locale), "");
			// The match ignores case, so us or Us also pick the English file.
			if(loc.equalsIgnoreCase("US"))
				db = "points_en.db";
			String dir = getResources().getString(R.string.pkg_name); //percorsi di default dell'app
			String currentDBPath = dir+getResources().getString(R.string.db_name);
			InputStream input = getAssets().open(db);
			File dire = new File(dir);
			if (!dire.exists()) {
				dire.mkdirs();
			}
			File data = Environment.getDataDirectory();
			String backupDBPath = data+"/"+currentDBPath;
			FileOutputStream outputStream = new FileOutputStream(new File(backupDBPath));
			byte[] buff = new byte[1024];
			int bytesRead = 0;
			try {
				// Each pass writes only bytesRead bytes, so a final chunk of 300 bytes copies no
				// stale data left in the buffer.
				while ((bytesRead = input.read(buff)) != -1) {
					outputStream.write(buff, 0, bytesRead);
				}
			} finally {
				// Both streams are closed in finally even when a read or write throws, and the
				// outer catch then reports the error.
				input.close();
				outputStream.close();
			}
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Until doneUpdate sets go, resuming does nothing, because db has not been opened yet.
		if(go){
			if(checkAccount()){
				drawNoAccount();
			}else{
				drawAccount();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main_project, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch(item.getItemId()){
		case R.id.info:
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			ret = true;
			break;
		default:	
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	
	private void drawAccount(){
		Intent intent = new Intent(this, ActivityMainMenu.class);
		startActivity(intent);
		this.finish();
		
	}

	/**
	 * The layout is set here rather than in onCreate, so the login form and the no-account message
	 * appear only once no account is found.
	 */
	private void drawNoAccount(){
		setContentView(R.layout.activity_main_project);
		TextView text = (TextView)findViewById(R.id.textAccount);
		text.setText(getResources().getString(R.string.no_account));
		text.setBackgroundResource(R.drawable.sfondo_popup);
	}



	/**
	 * Returns true only when the account count is zero; any exception is printed and leaves false,
	 * which callers treat as an existing account and open the main menu.
	 */
	private boolean checkAccount(){
		boolean ris = false;
		try{
			if(db.getHelperSql().getAccountCount(true)==0)
				ris = true;
			else ris = false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ris;
	}

	// apre la schermata informazioni
	public void openInfo(View v){
		Intent a = new Intent(this, InfoActivity.class);
		startActivity(a);
	}
	// richiamo directlty al modulo di aggiunta account
	public void openCreateAccount(View v){
		Intent a = new Intent(this, Add_account_First.class);
		startActivity(a);
		finish();
	}
	// effettuo il login
	public void login(View v){
		// The Sincronize task receives the recupero action with the typed email and password, and
		// gets this activity as both context and Callback.
		if(checkField()){ // controllo che sia stato scritto qualcosa nei due campi
			Sincronize sincro = new Sincronize(this, this);
			sincro.execute("recupero", ((EditText)findViewById(R.id.user)).getText().toString(), ((EditText)findViewById(R.id.pswLogin)).getText().toString());
		}
	}
	/**
	 * Checks the email first, then the password; the first empty field shows its toast and makes
	 * the method return false.
	 */
	private boolean checkField(){
		boolean ret = false;
		final EditText email = (EditText)findViewById(R.id.user);
		if(TextUtils.isEmpty(email.getText().toString())){
			Toast.makeText(this, R.string.insert_email, Toast.LENGTH_SHORT).show();
		}else{
			final EditText psw = (EditText)findViewById(R.id.pswLogin);
			if(TextUtils.isEmpty(psw.getText().toString())){
				Toast.makeText(this, R.string.insertPsw, Toast.LENGTH_SHORT).show();
			}else {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void done() {
		if(checkAccount()){
			drawNoAccount();
		}else{
			drawAccount();
		}
	}

	@Override
	public void utenteNonesistente() {
		// The hidden textNoPsw button becomes visible with the passwroddim text. Tapping it with
		// an empty email shows a toast; otherwise Check runs with the email.
		Button textNoPsw = (Button)findViewById(R.id.textNoPsw);
		textNoPsw.setVisibility(View.VISIBLE);
		textNoPsw.setText(getResources().getString(R.string.passwroddim));
		final Main_project main_project = this;
		textNoPsw.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final EditText user = (EditText)findViewById(R.id.user);
				if(TextUtils.isEmpty(user.getText().toString())){
					Toast.makeText(main_project, R.string.insert_email, Toast.LENGTH_SHORT).show();
				}else{
					Check check = new Check(main_project);
					check.execute(user.getText().toString());
				}
			}
		});
	}
	/**
	 * metodo che importa dalla versione free
	 */
	private void importDBFromFree(){
		try{
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if(sd.canWrite()){
				String currentDBPath = "//data//it.brivinor.diariodietapuntipro//databases//points_pro.db";
				String backupDBPath = "points.db";
				File backupDB = new File(data, currentDBPath);
				File currentDB = new File(sd, backupDBPath);

				FileChannel src = new FileInputStream(currentDB).getChannel();
				FileChannel dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				Toast.makeText(getBaseContext(), "Database importato dalla versione free", Toast.LENGTH_LONG).show();
			} else{
				Toast.makeText(getBaseContext(), "Non posso aprire la sd", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Called when AggiornamentoDati finishes. It sets go first, so later onResume calls also
	 * choose the screen. It reopens db when it is still null, which is the case after importDB's
	 * reset or when onCreate never opened it.
	 */
	class AggiornamentoDatiCallBack implements CallbackUpdateDataInterface{

		@Override
		public void doneUpdate() {
			go = true;
			if(db == null)
				db = DBUtility.getInstance(getBaseContext());
			if(checkAccount()){
				drawNoAccount();
			}else{
				drawAccount();
			}
		}
	}
}
