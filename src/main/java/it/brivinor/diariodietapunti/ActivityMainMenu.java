/*
 * Main menu screen. On creation it loads an ad banner targeted by the stored account's sex,
 * birthday and last network location, cancels earlier reminder alarms, reconciles duplicate food
 * records, and runs one-time steps gated by preference flags. Each resume recomputes today's
 * points and the weight lost from the account data, or sends the user to first-time weight or
 * height entry when those are missing, and then copies the database file into app storage. Buttons
 * and menu items open other screens or start a barcode scan, whose result is handled in
 * onActivityResult. A sync task calls back through done or doneUpdate.
 */
package it.brivinor.diariodietapunti;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.brivinor.data.Sincronize;
import it.brivinor.pjo.Account;
import it.brivinor.pjo.Cibo;
import it.brivinor.scanner.Scanner;
import it.brivinor.service.AlarmService;
import it.brivinor.service.BroadcastReceiverDiario;
import it.brivinor.tempandroidapp.HelpBarCodeActivity;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the update-callback interface, so a Sincronize started here can call done to redraw
 * the summary or doneUpdate to start another full sync.
 */
public class ActivityMainMenu extends Callback implements CallbackUpdateDataInterface{

	/**
	 * onActivityResult compares against this request code, and it ignores results that carry any
	 * other code.
	 */
	final public static int REQUEST_CODE = 0;

	/**
	 * Database helper fetched in onCreate and used by refresh, checkSincroDate and the scan
	 * handler, so it must be set before onResume first calls refresh.
	 */
	private DBUtility db;

	private InterstitialAd interstitial;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.activity_main_menu);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		Account acc = DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
		DBUtility.getInstance(this).destroy();
		// Gender defaults to male; only a stored sex of "F", in either case, switches it to
		// female.
		int genere = AdRequest.GENDER_MALE;
		if(acc.getSesso().equalsIgnoreCase("F")){
			genere = AdRequest.GENDER_FEMALE;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Last fix cached by the network provider; it is null when none is cached, and it goes
		// into the request either way.
		Location tempLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		AdRequest adRequest = new AdRequest.Builder().setGender(genere).
				setLocation(tempLoc).
				setBirthday(acc.getBirthday()).
				build();

		mAdView.loadAd(adRequest);


		// Cancello vecchio alarm
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Both PendingIntents are rebuilt with the same target class and request code 0 as the
		// scheduled ones, so they match the earlier alarms and cancel removes them.
		Intent intent1 = new Intent(this, BroadcastReceiverDiario.class);
		PendingIntent pi1 = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intent = new Intent(this, AlarmService.class);
		PendingIntent pi = PendingIntent.getService(
				getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);       
		// if i already had an old alarm, let's cancel it

		am.cancel(pi1);
		am.cancel(pi);

		if(db == null)
			db= DBUtility.getInstance(this);

		// Duplicate food cleanup runs on every creation, before the one-time steps below.
		checkCongruence();
		boolean sha1 = prefs.getBoolean(getString(R.string.sha1), false);
		// One-time step guarded by the sha1 flag: the flag is committed first, then the stored
		// password is replaced by the output of encryptPassword.
		if(!sha1){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(getString(R.string.sha1), Boolean.TRUE);
			edit.commit();
			acc = db.getHelperSql().getAccountFields(true);
			Utility.getInstance(this);
			String enc = Utility.encryptPassword(acc.getPsw());
			db.getHelperSql().updatePasswordEnc(true, enc);

		}
		boolean sincro = prefs.getBoolean(getString(R.string.sicro), false);
		boolean previouslyStarted2 = prefs.getBoolean(getString(R.string.pref_previously_started), false);
		// On the very first launch pref_previously_started is still false, because onResume sets
		// it later, so only sicro is set here; the barcode guide and the stale-sync check run from
		// the next creation on.
		if(previouslyStarted2 && !sincro){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(getString(R.string.sicro), Boolean.TRUE);
			edit.commit();

		}else if(!previouslyStarted2){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(getString(R.string.sicro), Boolean.TRUE);
			edit.commit();
		}else {
			// Mostro la guida per cercare i cibi!
			boolean guideBar = prefs.getBoolean(getString(R.string.guidebar), false);
			// The guide opens at most once, because guidebar is committed right after it is
			// started.
			if(!guideBar){
				Intent in = new Intent(this, HelpBarCodeActivity.class);
				startActivity(in);

				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(getString(R.string.guidebar), Boolean.TRUE);
				edit.commit();
			}

			checkSincroDate(); 
		}
	}

	/**
	 * Sends the user to first-weight entry when the account has no weights, otherwise to
	 * first-height entry when it has no heights; only when both are present does it rebuild
	 * today's data, fill the range, available-points and weight-lost texts, and back up the
	 * database.
	 */
	private void refresh(){
		if(db.getHelperSql().getAccountFields(true).getPeso().size() == 0)
		{
			Intent intent = new Intent(this, Mod_Peso_First.class);
			startActivity(intent);
		}else if(db.getHelperSql().getAccountFields(true).getAltezza().size() == 0)
		{
			Intent intent = new Intent(this, Mod_Altezza_First.class);
			startActivity(intent);
		}
		else{

			// Today's day and activity maps and the current weight are set in Utility before the
			// totals below are read.
			Utility.getInstance(this).setMappaDay(Calendar.getInstance().getTime());
			Utility.getInstance(this).setMappaActivity();

			// Set Actual weight!
			Utility.getInstance(this).setActualWeight();

			TextView firstColumn = (TextView) findViewById(R.id.first_column);
			TextView secondColumn = (TextView) findViewById(R.id.second_column);
			Account acc = db.getHelperSql().getAccountFields(true);
			Double point = Utility.getInstance(this).getTotalPoints(Calendar.getInstance());
			// A null total is shown as zero points.
			if(point == null){
				point = 0.0;
			}
			double max = Utility.getMaxPointsSenzaBonus(Calendar.getInstance());

			// Whole values print without decimals: a max of 30.0 shows "30", while 30.5 keeps
			// "30.5".
			int m = (int) max;
			String maxS ;
			if((max - m)!=0){
				// punti senza bonus
				maxS =String.valueOf(max);
			}
			else
				maxS = String.valueOf(m);

			firstColumn.setText(getResources().getString(R.string.range)+" "+acc.getRange().getMin()+"-"+maxS);

			// Available points are max minus today's total and can go negative: 30 minus 32.5
			// gives disp -2.5, m -2, a non-zero remainder, and so "-2.5".
			double disp = (max-point);

			m = (int) disp;
			String dispS;
			if((disp - m)!=0){
				dispS =String.valueOf(disp);}
			else
				dispS = String.valueOf(m);

			secondColumn.setText(getResources().getString(R.string.disp)+" "+dispS );

			// The earliest weighing is the baseline; Collections.min needs a non-empty map, and
			// the first branch of this method ensures that.
			Date minDate = Collections.min(acc.getPeso().keySet());

			// Weight lost is the first weight minus the current one: 82.4 minus 80 leaves a
			// fraction and is formatted with two decimals as 2.40, while a whole 3.0 prints "3".
			double pesoPerso = acc.getPeso().get(minDate) - acc.getActualWeight();
			m = (int) pesoPerso;
			double pesoPersoResto = pesoPerso - m ;
			DecimalFormat df = new DecimalFormat("0.00");
			String s;
			if(pesoPersoResto != 0){
				s = df.format(pesoPerso);
			}else{
				s = String.valueOf(m);

			}
			TextView footer = (TextView) findViewById(R.id.footerText);
			footer.setText(getResources().getString(R.string.pesoPerso)+" "+ s+ " "+getResources().getString(R.string.kg));

			// The database is copied after every complete summary, and onResume copies it again.
			saveDb();
		}

	}

	/**
	 * Shows an information dialog when the last sync is older than the same clock time seven days
	 * ago; a null date, meaning no recorded sync, shows nothing.
	 */
	private void checkSincroDate(){
		Date ultimaSinc = db.getHelperSql().getUltimaSincronizzazione(true);
		Calendar c1 = Calendar.getInstance(Locale.ITALIAN);
		c1.add(Calendar.DATE, -7); // prendo 7 giorni prima!
		Date oggimeno7 = c1.getTime();
		if(ultimaSinc != null && ultimaSinc.before(oggimeno7))
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.titolomesSinc));
			builder.setMessage(getResources().getString(R.string.mesSincro));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	/**
	 * The returned ids are read as consecutive pairs, and the size()-1 bound skips an odd trailing
	 * id. The first id of a pair is deleted whenever it has no diary entry, whatever the state of
	 * the second. The second is deleted only when the first is in use.
	 */
	private void checkCongruence(){
		// Esamina gli id a coppie: rimuove il cibo non presente nel diario, oppure sposta i riferimenti e rimuove il secondo
		List<Long> lista2 = DBUtility.getInstance(this).getHelperSql().checkCongruence(true);

		for(int k = 0; k < lista2.size()-1;k += 2){
			Long id = lista2.get(k);


			if(!DBUtility.getInstance(this).getHelperSql().checkiffoodinDiary(true,id)){

				if(!DBUtility.getInstance(this).getHelperSql().checkiffoodinDiary(true,lista2.get(k+1))){
					DBUtility.getInstance(this).getHelperSql().removeFood(true,id);
				}
				else{

					DBUtility.getInstance(this).getHelperSql().removeFood(true,id);

				}
			}
			else{

				if(!DBUtility.getInstance(this).getHelperSql().checkiffoodinDiary(true,lista2.get(k+1))){
					DBUtility.getInstance(this).getHelperSql().removeFood(true,lista2.get(k+1));
				}
				else{

					DBUtility.getInstance(this).getHelperSql().updateFooddiary(true,id, lista2.get(k+1));
					DBUtility.getInstance(this).getHelperSql().removeFood(true,lista2.get(k+1));

				}
			}
		}
	}

	/**
	 * Schedules the BroadcastReceiverDiario broadcast to repeat daily from 14:15:00 today, using
	 * the same intent and request code that onCreate cancels; if that time has already passed, the
	 * first trigger lies in the past and fires at once.
	 */
	private void startService(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 14);
		calendar.set(Calendar.MINUTE, 15);
		calendar.set(Calendar.SECOND, 0);


		Intent intent1 = new Intent(this, BroadcastReceiverDiario.class);
		PendingIntent pi = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		Toast.makeText(this, "Servizio avviato", Toast.LENGTH_LONG).show();	

	}


	@Override 
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.option_menu, menu); 
		return true;
	}

	@Override
	protected void onResume(){
		super.onResume();
		refresh();
		// controllo se è la prima volta che si apre!
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);
		if(!previouslyStarted) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
			edit.commit();
			showHelp();
		} 
		saveDb();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {


		case R.id.info:
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			break;

		case R.id.barcode:
			Scanner sc = new Scanner(ActivityMainMenu.this,-1L);
			sc.init();

			result = false;
			break;

		case R.id.search:
			Intent intent1 = new Intent(this, ViewFoods.class);
			startActivity(intent1);
			break;
		// Unknown items report false and are not passed on to the superclass.
		default:
			result = false;
		}
		return result;
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Only an OK result for REQUEST_CODE is handled. A known EAN opens the diary and the
		// add-food screen for the first matching food; an unknown one offers to link the code to a
		// food.
		if (requestCode == REQUEST_CODE) { 
			if (resultCode == RESULT_OK) 
			{ 
				String contents = intent.getStringExtra("SCAN_RESULT");
				if(contents != null){
					final String scanContent = contents;
					List<Cibo> cibi = db.getHelperSql().getFoodsEANCode(true, scanContent);
					if(cibi.size()>0){
						// Apro direttamente il diario
						Intent i = new Intent(this,DiaryFragmentActivity.class);
						startActivity(i);
						// Successivamente apro addFood
						Intent intent2 = new Intent(this, DiaryAddFood.class);
						// Add data corrente
						Calendar c = Calendar.getInstance();
						// DATA_ADD is today's midnight in milliseconds, so any time of day becomes
						// 00:00:00.000 of the same day.
						c.set(Calendar.MILLISECOND, 0);
						c.set(Calendar.HOUR_OF_DAY, 0);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MINUTE, 0);
						intent2.putExtra("DATA_ADD", c.getTimeInMillis());
						intent2.putExtra("NAME_FOOD", cibi.get(0).getName());
						startActivity(intent2);
					}
					else{

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getResources().getString(R.string.titolomesSinc));

						builder.setMessage(getResources().getString(R.string.barcodeNopresent));
						// The activity is captured so the button listener can use it as the
						// context for the new intent.
						final ActivityMainMenu menu = this;
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								Intent intent = new Intent(menu,AssociaAlimentoBarCode.class);
								intent.putExtra("BARCODE", scanContent);
								startActivity(intent);
							}
						});

						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
				else{
					// An OK result without SCAN_RESULT shows a short error toast.
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.barcodeproblem), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		} 
	}

	/**
	 * Copies the database file, found under the data directory at the path formed by the
	 * package-name and db-name resources, to points.db in filesDir, overwriting the earlier copy;
	 * any failure is only printed, so callers are never interrupted.
	 */
	public void saveDb() {
		try {
			// the copy stays in the app's own folder, which no other app can read
			File filesDir = getFilesDir();
			File data = Environment.getDataDirectory();

			if (filesDir.canWrite()) {
				String currentDBPath =getResources().getString(R.string.pkg_name)+
						getResources().getString(R.string.db_name);
				String backupDBPath = "points.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(filesDir, backupDBPath);

				// try-with-resources closes both channels even when the transfer throws.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}
	public void showHelp(){
		Intent intent = new Intent(this,InfoActivity.class);
		startActivity(intent);

	}

	/**
	 * Click handler shared by the menu buttons, each of which maps to one screen. The sync button
	 * starts a full sync task and falls through to default, and the check at the end keeps
	 * startActivity from being called with the null intent for that id.
	 */
	public void onOpen(View v){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.calendario_bnt:
			intent = new Intent(this, CalendarPesoActivity.class);
			break;
		case R.id.diario_bnt:
			intent = new Intent(this, DiaryFragmentActivity.class);
			break;
		case R.id.peso_bnt:
			intent = new Intent(this,AddPeso.class);
			break;
		case R.id.aggiungi_alimento_bnt:

			intent = new Intent(this,Foods.class);

			break;

		case R.id.calcolatrice_bnt:
			intent = new Intent(this,Calculator.class);
			break;

		case R.id.attivita_bnt:

			intent = new Intent(this,ActivityFragmentActivity.class);
			break;

		case R.id.home_bnt:

			intent = new Intent(this,MainAccount.class);
			break;
		case R.id.forum_bnt:

			intent = new Intent(this,ActivityForum.class);
			break;

		case R.id.sincro_bnt:			
			Sincronize s1 = new Sincronize(this,this);
			s1.execute("all");

		default:
			break;
		}

		if(v.getId() != R.id.sincro_bnt){
			startActivity(intent);}

	}
	@Override
	public void done() {
		refresh();
	}

	@Override
	public void doneUpdate() {
		Sincronize s1 = new Sincronize(this,this);
		s1.execute("all");	
	}
}
