/*
 * Runs a two-way sync between the local diet database and a remote server on an AsyncTask
 * background thread, behind a cancellable progress dialog. doInBackground first compares the
 * server's version string with the app's. In mode "all" it pulls server changes since the last
 * sync, then pushes local foods, diary entries, activities, weights and deletions in one form post
 * and stores the server ids returned. In mode "recupero" it downloads an existing account with its
 * history. Each pass runs in one local transaction, and failures set flags that onPostExecute
 * turns into dialogs, toasts or screens.
 */
package it.brivinor.data;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import it.brivinor.diariodietapunti.Add_psw;
import it.brivinor.diariodietapunti.CallbackInterface;
import it.brivinor.diariodietapunti.Change_Email;
import it.brivinor.diariodietapunti.exception.CancelException;
import it.brivinor.diariodietapunti.exception.EmailException;
import it.brivinor.diariodietapunti.exception.PswException;
import it.brivinor.diariodietapunti.exception.ServerException;
import it.brivinor.diariodietapunti.exception.UtenteNonEsistenteException;
import it.brivinor.diariodietapunti.exception.VersioneException;
import it.brivinor.pjo.Account;
import it.brivinor.pjo.Activity;
import it.brivinor.pjo.CategoryActivity;
import it.brivinor.pjo.Cibo;
import it.brivinor.pjo.Day;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * params[0] selects the mode ("all" or "recupero"); in "recupero" params[1] and params[2] carry
 * the email and plaintext password. Every return path of doInBackground yields null, so the
 * outcome reaches onPostExecute only through the boolean fields and newFood.
 */
public class Sincronize extends AsyncTask<String, String, String> {

	/**
	 * Body of the most recent HTTP response; each request helper overwrites it.
	 */
	private String s;
	/**
	 * Form fields of the main sync request, grown across the whole "all" branch; the helper
	 * methods declare their own local params1 and leave this one alone.
	 */
	private List<NameValuePair> params1;
	/**
	 * Shared request and response slots that every HTTP call overwrites, so they only hold valid
	 * values between a call and the read of its body.
	 */
	private HttpPost httppost;
	private HttpResponse response;
	private SaveDataFoodsSQLHelper sqlHelp;
	/**
	 * Outcome flags read by onPostExecute in a fixed priority order; exception covers network,
	 * encoding, parse and server-reported failures.
	 */
	private boolean exception = false;
	private boolean email = false;
	/**
	 * Number of foods parsed from the last new-food download, set in fromJsonToListCibo and shown
	 * in the success toast.
	 */
	private int newFood = 0;
	private boolean utentenonesistente = false;
	/**
	 * Set only when the server's version string differs from Utility.VERSION; onPostExecute checks
	 * it before every other flag.
	 */
	private boolean versioneVecchia = false;
	private boolean psw = false;
	/**
	 * One client per task instance, reused by every request of the run.
	 */
	HttpClient httpclient = new DefaultHttpClient();
	@SuppressLint("SimpleDateFormat")
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context context;
	private CallbackInterface inter;
	ProgressDialog dialog;
	/**
	 * Copied from the dataVecchia preference at the start of doInBackground; while false, sync
	 * instants exchanged with the server are shifted by 7 hours (minus when sent, plus on the
	 * returned "ultima"). New users and recovered accounts set it to true.
	 */
	private boolean dataV;
	/**
	 * Optional dialog text; when null the default in-progress string is used.
	 */
	private String message;

	public Sincronize(Context context, CallbackInterface inter) {
		this.context = context;
		this.inter = inter;
	}

	/**
	 * The extra argument replaces the default in-progress text of the progress dialog.
	 */
	public Sincronize(Context context, CallbackInterface inter, String mess) {
		this.context = context;
		this.inter = inter;
		this.message = mess;
	}

	@Override
	public void onPreExecute() {
		// Clear the outcome flags that onPostExecute inspects before the background work starts.
		newFood = 0;
		exception = false;
		psw = false;
		utentenonesistente = false;
		email = false;
		dialog = new ProgressDialog(context);
		if (message == null)
			dialog.setMessage(context.getResources().getString(
					R.string.sincroInCorso));
		else
			dialog.setMessage(message);
		dialog.show();
		// Cancelling the dialog calls cancel(true), which interrupts the worker thread;
		// doInBackground checks isCancelled() between steps and rolls the transaction back, and
		// AsyncTask then skips onPostExecute.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		// Keeps the screen on while the dialog is shown, so the device does not sleep during a
		// long sync.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	}

	@Override
	protected String doInBackground(String... params) {

		// Server's sync instant, filled by whichever branch runs and written as the local
		// last-sync time at the end of each pass.
		Date sincroUltimaDate = null;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Default false means this install has not yet completed a sync under the unshifted time
		// handling.
		dataV = prefs.getBoolean(context.getString(R.string.dataVecchia),false);
		
		// Obtained before the try so the catch blocks and finally can roll back and close it; it
		// is fetched again at the start of every pass.
		sqlHelp = DBUtility.getInstance(context).getHelperSql();
		try {
			// newUtente marks an account with no server id yet; ok stays true unless a batch
			// exceeds 100 records, which forces another pass; bonificato false makes the food
			// download restart from the database date.
			boolean newUtente = false;
			boolean ok = false;
			boolean bonificato = true;
			
			//controllo versione
			String versioneServer = getVersione();
			// The raw response body must match Utility.VERSION ignoring case, with no trimming;
			// this runs before any transaction begins, so the VersioneException catch does not
			// roll back.
			if (!Utility.VERSION.equalsIgnoreCase(versioneServer)) {
				//problema versione
				throw new VersioneException();
			}
			
			// Each iteration is a complete pull and push in its own transaction; it repeats while
			// any upload list had to be cut to 100 entries.
			while (!ok) {
				ok = true;
				sqlHelp = DBUtility.getInstance(context).getHelperSql();
				// Every database change of the pass belongs to this transaction, committed at the
				// end only if the task was not cancelled.
				sqlHelp.beginTrans();

				Date dataDb = sqlHelp.getDataDb(false);
				if(dataDb.getTime() == 1389946200000l){
			    	bonificato= prefs.getBoolean(context.getString(R.string.bonificato),false);
			    	if(bonificato == false){
			    		SharedPreferences.Editor edit = prefs.edit();
			    		edit.putBoolean(context.getString(R.string.bonificato),true);
			    		edit.commit();
			    		bonificato = false;
			    	}
			    }
				// Full sync of an account that exists locally.
				if (params[0].equals("all")) {

					// prendo l id di sistema dell'account
					long id = sqlHelp.getIdDatabaseAccount(false);

					Account account = sqlHelp.getAccountFields(false);
					// An account without a password stops the sync; onPostExecute then opens the
					// Add_psw screen.
					if (account.getPsw() == null) {
						throw new PswException();
					}

					params1 = new ArrayList<NameValuePair>();
					String loc = prefs.getString(
							context.getString(R.string.locale),"");

					// Locale preference, sent as an empty string when unset.
					params1.add(new BasicNameValuePair("locale", loc));

					// accMod tells the server whether the local account fields were edited and
					// should overwrite the server copy.
					if (account.getModificato() == 1) {
						params1.add(new BasicNameValuePair("accMod", "1"));
					} else {
						params1.add(new BasicNameValuePair("accMod", "0"));
					}

					params1.add(new BasicNameValuePair("idAcc", "" + id));

					// An id of -1 means the account has no server record yet. Such accounts, and
					// edited ones, must pass an email uniqueness check; new accounts also set
					// dataV and its preference to true, so no 7-hour shift is applied for them.
					if (id == -1 || account.getModificato() == 1) {
						if (id == -1) {
							newUtente = true;
							dataV = true;
							SharedPreferences.Editor edit = prefs.edit();
				    		edit.putBoolean(context.getString(R.string.dataVecchia),true);
				    		edit.commit();
						}
						// controllo se ce' un altro utente con questa email
						String url = "https://sync.example/server/checkEmail2.php";
						// The check is posted with the current params1, so locale, accMod, idAcc
						// and the email added here stay in the list and are sent again with the
						// main sync post.
						httppost = new HttpPost(url);
						params1.add(new BasicNameValuePair("email", ""
								+ account.getEmail()));
						httppost.setEntity(new UrlEncodedFormEntity(params1,
								"UTF-8"));

						response = httpclient.execute(httppost);
						s = Utility.inputStreamToString(
								response.getEntity().getContent()).toString();
						// Any response containing "false" anywhere is treated as a server failure;
						// every request in this class follows the same rule.
						if (s.contains("false")) {
							throw new ServerException();
						}

						// The body must be a plain integer count of other accounts using this
						// email; a positive count stops the sync with the email dialog, and a
						// non-numeric body ends in the generic catch.
						int count = Integer.parseInt(s.trim());
						if (count > 0) {
							throw new EmailException();
						}

					}
					// The pull phase runs only for accounts known to the server that already have
					// a local last-sync date.
					if (id != -1) {
						Date dataUltimaSincroInterna = sqlHelp
								.getUltimaSincronizzazione(false);
						if (dataUltimaSincroInterna != null) {
							// Unless dataV is set, the query start moves back 7 hours, for example
							// a last sync at 12:00 queries changes from 05:00.
							Calendar cal = Calendar.getInstance(Locale.ITALIAN);
							cal.setTime(dataUltimaSincroInterna);
							if (!dataV)
								cal.add(Calendar.HOUR_OF_DAY, -7);
							dataUltimaSincroInterna = cal.getTime();
							// importo delle modifiche o nuovi record
							importDiary(id, dataUltimaSincroInterna);
							// After each import step a cancelled task throws CancelException, so a
							// partly imported pass is rolled back instead of committed.
							if(isCancelled()){
								throw new CancelException();
							}
							
							// Server additions are applied before deletions, so an entry added and
							// later deleted on the server ends up removed.
							importActivity(id,
									dataUltimaSincroInterna);
							if(isCancelled()){
								throw new CancelException();
							}
							
							
							importAccountStory(id, 
									dataUltimaSincroInterna,
									account.getIdAccount());
							if(isCancelled()){
								throw new CancelException();
							}

							if (account.getPsw() == null) {
								throw new PswException();
							}

							// Server account fields are pulled only when there are no pending
							// local edits; edited accounts instead send accMod=1 and win on the
							// server.
							if (account.getModificato() != 1) {
								Account acc2 = importAccount(id,
										dataUltimaSincroInterna);
								if (acc2 != null) {
									// Overwrites the local account with the server values while
									// keeping the local account id; a null result means no server
									// change since the query date.
									sqlHelp.updateAccount(
											false,
											account.getIdAccount(), acc2
													.getNome(),
											acc2.getEmail(),
											acc2.getSesso(),
											acc2.getCreation_date(),
											acc2.getBirthday(),
											""
													+ acc2.getActualAltezza(),
											acc2.getPsw(), acc2
													.getProgramma()
													.getValue(), false);
									if(isCancelled()){
										throw new CancelException();
									}
									
								}
							}

							// Deleted records are fetched by server id and removed locally, using
							// the same shifted start date as the imports.
							importDiaryDeleted(id,
									dataUltimaSincroInterna);
							if(isCancelled()){
								throw new CancelException();
							}
							

							importActivityDeleted(id,
									dataUltimaSincroInterna);
							if(isCancelled()){
								throw new CancelException();
							}
						

						}
					}


					String url = "https://sync.example/server/sincroNew72.php";
					httppost = new HttpPost(url);

					// Single quotes in names are doubled before sending; food names get the same
					// treatment.
					params1.add(new BasicNameValuePair("name", account
							.getNome().replaceAll("'", "''")));
					params1.add(new BasicNameValuePair("creation_date", df
							.format(account.getCreation_date())));
					params1.add(new BasicNameValuePair("birthDay", df
							.format(account.getBirthday())));
					params1.add(new BasicNameValuePair("email", ""
							+ account.getEmail()));
					params1.add(new BasicNameValuePair("sex", ""
							+ account.getSesso()));
					params1.add(new BasicNameValuePair("psw", ""
							+ account.getPsw()));
					// Sends the local database date with time so the server receives it alongside
					// the account data.
					params1.add(new BasicNameValuePair("data_db", ""
							+ dfWithTime.format(dataDb)));
					params1.add(new BasicNameValuePair("programma", ""
							+ account.getProgramma().getValue()));

					// Foods edited locally that already have a server id, sent as parallel arrays
					// with the Up suffix and their server id in id_database[].
					List<Cibo> listaCibiUpdated = sqlHelp
							.getFoodsUpdated(false);
					httppost = new HttpPost(url);
					if (listaCibiUpdated.size() > 0) {
						params1.add(new BasicNameValuePair("cibiUp", "true"));
					} else
						params1.add(new BasicNameValuePair("cibiUp", "false"));

					// limito a 100 alimenti, poi il resto al prossimo sincro
					if (listaCibiUpdated.size() > 100) {
						// Entries from index 100 upward are removed from the end and ok=false
						// makes the loop run another pass, which queries the lists again. For
						// example, 250 pending foods send indexes 0 to 99 now.
						ok = false;
						for (int t = listaCibiUpdated.size() - 1; t >= 100; t--) {
							listaCibiUpdated.remove(t);
						}
					}

					for (Cibo c : listaCibiUpdated) {
						params1.add(new BasicNameValuePair(("foodNameUp[]"), c
								.getName().replaceAll("'", "''")));
						params1.add(new BasicNameValuePair(("pointUp[]"), ""
								+ c.getPoint()));
						params1.add(new BasicNameValuePair(("measure_vUp[]"), ""
								+ c.getMeasureValue()));
						params1.add(new BasicNameValuePair(("measureUp[]"), ""
								+ c.getMeasure()));
						params1.add(new BasicNameValuePair(("code_eanUp[]"), ""
								+ c.getCod_ean()));
						params1.add(new BasicNameValuePair(("id_database[]"), ""
								+ c.getIdDatabase()));
					}

					// Foods created locally; id_vecchio[] carries the local id, and the server's
					// ids come back in idFood in the same order.
					List<Cibo> listaCibi = sqlHelp.getNewFoods(false);
					httppost = new HttpPost(url);
					if (listaCibi.size() > 0) {
						params1.add(new BasicNameValuePair("cibi", "true"));
					} else
						params1.add(new BasicNameValuePair("cibi", "false"));

					// limito a 100 alimenti, poi il resto al prossimo sincro
					if (listaCibi.size() > 100) {
						ok = false;
						for (int t = listaCibi.size() - 1; t >= 100; t--) {
							listaCibi.remove(t);
						}
					}

					// Each food adds the same seven keys, so the server can pair the arrays by
					// position.
					for (Cibo c : listaCibi) {
						params1.add(new BasicNameValuePair(("foodName[]"), c
								.getName().replaceAll("'", "''")));
						params1.add(new BasicNameValuePair(("point[]"), ""
								+ c.getPoint()));
						params1.add(new BasicNameValuePair(("measure_v[]"), ""
								+ c.getMeasureValue()));
						params1.add(new BasicNameValuePair(("measure[]"), ""
								+ c.getMeasure()));
						params1.add(new BasicNameValuePair(("code_ean[]"), ""
								+ c.getCod_ean()));

						params1.add(new BasicNameValuePair(("private[]"), ""
								+ c.getPrivate_food()));
						params1.add(new BasicNameValuePair(("id_vecchio[]"), ""
								+ c.getId()));
					}

					List<Day> listaDay = sqlHelp.getNewDiary(false);
					if (listaDay.size() > 0) {
						params1.add(new BasicNameValuePair("day", "true"));
					} else
						params1.add(new BasicNameValuePair("day", "false"));

					// limito a 100 record, poi il resto al prossimo sincro
					if (listaDay.size() > 100) {
						ok = false;
						for (int t = listaDay.size() - 1; t >= 100; t--) {
							listaDay.remove(t);
						}
					}
					for (Day c : listaDay) {

						params1.add(new BasicNameValuePair(("data[]"), df
								.format(c.getData())));
						params1.add(new BasicNameValuePair(("qnt[]"), ""
								+ c.getMeasure()));
						// A diary entry whose food has no server id yet (idDatabase 0) sends the
						// local food id with nuovo=true; otherwise the server food id is sent with
						// nuovo=false.
						if (c.getCibo().getIdDatabase() == 0) {
							params1.add(new BasicNameValuePair(("foodId[]"),
									"" + c.getCibo().getId()));
							params1.add(new BasicNameValuePair(("nuovo[]"),
									"true"));
						} else {
							params1.add(new BasicNameValuePair(("nuovo[]"),
									"false"));
							params1.add(new BasicNameValuePair(("foodId[]"), ""
									+ c.getCibo().getIdDatabase()));
						}

					}

					// New activities send only date, minutes and category id; their server ids
					// come back in idActivity in the same order.
					List<Activity> listaActivity = sqlHelp
							.getNewActivitySincro(false);

					if (listaActivity.size() > 0) {
						params1.add(new BasicNameValuePair("activity", "true"));
					} else {
						params1.add(new BasicNameValuePair("activity", "false"));

					}

					// limito a 100 record, poi il resto al prossimo sincro
					if (listaActivity.size() > 100) {
						ok = false;
						for (int t = listaActivity.size() - 1; t >= 100; t--) {
							listaActivity.remove(t);
						}
					}

					for (Activity c : listaActivity) {
						params1.add(new BasicNameValuePair(("dataActivity[]"),
								df.format(c.getDate())));
						params1.add(new BasicNameValuePair(("minute[]"), ""
								+ c.getMinute()));

						params1.add(new BasicNameValuePair(("categoryID[]"), ""
								+ c.getCategory().getId()));
					}

				
					// Null means no new weight records; otherwise each date in the weight map
					// sends its weight and the height stored under the same date.
					Account listaAccount = sqlHelp.getNewAccountFields(false);
					if (listaAccount != null) {
						params1.add(new BasicNameValuePair("peso", "true"));
						for (Date d : listaAccount.getPeso().keySet()) {
							params1.add(new BasicNameValuePair(("dataPeso[]"),
									df.format(d)));
							params1.add(new BasicNameValuePair(("weight[]"), ""
									+ listaAccount.getPeso().get(d)));
							params1.add(new BasicNameValuePair(("altezza[]"), ""
									+ listaAccount.getAltezza().get(d)));
						}
					} else {
						params1.add(new BasicNameValuePair("peso", "false"));
					}

					// Local deletions are sent as server ids with no 100-entry cap.
					List<Long> listaIdDiaryToRemove = sqlHelp
							.getRemoveDiary(false);
					if (listaIdDiaryToRemove.size() > 0) {
						params1.add(new BasicNameValuePair("diaryRem", "true"));
					} else {
						params1.add(new BasicNameValuePair("diaryRem", "false"));
					}
					for (Long idR : listaIdDiaryToRemove) {
						params1.add(new BasicNameValuePair(("idDiaryRem[]"), ""
								+ idR));
					}

					List<Long> listaIdActivityToRemove = sqlHelp
							.getRemoveActivity(false);
					if (listaIdActivityToRemove.size() > 0) {
						params1.add(new BasicNameValuePair("activityRem",
								"true"));
					} else {
						params1.add(new BasicNameValuePair("activityRem",
								"false"));
					}

					for (Long idR : listaIdActivityToRemove) {
						params1.add(new BasicNameValuePair(
								("idActivityRem[]"), "" + idR));
					}

					
					
					// The entity is set only after every field is appended, so the post carries
					// the complete params1 list.
					httppost.setEntity(new UrlEncodedFormEntity(params1,
							"UTF-8"));

					response = httpclient.execute(httppost);
					s = Utility.inputStreamToString(
							response.getEntity().getContent()).toString();

					if (s.contains("false")) {
						throw new ServerException();
					}

					// A successful response is a JSON object with the server sync instant, the
					// last-sync date, the account id and three id arrays.
					JSONObject jsonResponse = new JSONObject(s);

					String data_ultima = jsonResponse.optString("ultima");
					String sincroUltima = jsonResponse.optString("dataSincro");
					// A missing or malformed dataSincro makes parse throw, which ends the pass in
					// the generic catch with a rollback.
					sincroUltimaDate = dfWithTime.parse(sincroUltima);
				
					Date dtUltima = dfWithTime.parse(data_ultima);
					Calendar cal = Calendar.getInstance(Locale.ITALIAN);
					cal.setTime(dtUltima);
					if (!dataV)
						cal.add(Calendar.HOUR_OF_DAY, 7);

					dtUltima = cal.getTime();

					// The id arrays are read by position, so their order must match the order in
					// which the lists were sent.
					long idAccount = jsonResponse.optLong("idAccount");
					JSONArray listFoodJson = jsonResponse.optJSONArray("idFood");
					JSONArray listDiaryJson = jsonResponse.optJSONArray("idDiary");
					JSONArray listActivityJson = jsonResponse.optJSONArray("idActivity");
					
					// only the foods sent this round; the rest go in the next one
					for (Cibo c : listaCibiUpdated) {
						// Only the foods sent in this pass are marked as synced; anything beyond
						// the first 100 is picked up by the next pass.
						sqlHelp.updateFoodsUpdated(false, c.getId());
					}
					sqlHelp.updateIdDataBaseAccount(false, idAccount);
					int i = 0;

					// Element i of idFood is the server id of the i-th food sent, stored on the
					// local food with that id.
					for (Cibo c : listaCibi) {

						sqlHelp.updateIdDataBaseFoodFromId(false, c.getId(),
								listFoodJson.getLong(i));

						i++;
					}

					Date newFoodDate = sqlHelp
							.getUltimaSincronizzazione(false);
					if (newFoodDate == null && newUtente) {
						newFoodDate = dataDb;
					} else if (!newUtente && newFoodDate == null) {
						newFoodDate = dtUltima;
					}
					
					// The first run after the fixed database-date case above overrides the start
					// date so all foods since the database date are downloaded again.
					if(!bonificato){
						newFoodDate = dataDb ;
					}
					
					// Downloads foods the server added or changed since newFoodDate and inserts or
					// updates them locally.
					sincroNewFood(idAccount, newFoodDate);
					if(isCancelled()){
						throw new CancelException();
					}
					
					i = 0;

					for (Day d : listaDay) {

						sqlHelp.updateIdDatabaseDiary(false, d.getId(),
								listDiaryJson.getLong(i));

						i++;
					}
					
					i = 0;
					
					for (Activity d : listaActivity) {

						sqlHelp.updateIdDatabaseActivity(false, d.getId(),
								listActivityJson.getLong(i));

						i++;
					}
					
					 // Clears the pending markers for weights, account edits and removals now that
					 // the server has accepted the request.
					 sqlHelp.updateAccountStory(false);
					 

					 sqlHelp.updateAccountModifica(false, 0);

					
					sqlHelp.removeFromRemoveDiary(false);
					sqlHelp.removeFromRemoveActivity(false);
				}

				
				//nel caso di recupero account
				if (params[0].equals("recupero")) {
					
					
					
					// Recovery of an existing server account: params[1] is the email and params[2]
					// the password, which getUtente encrypts before sending. A null account means
					// the credentials matched nothing.
					Account acc = getUtente(params[1], params[2]);

					
					if (acc == null) {
						throw new UtenteNonEsistenteException();
					} else {

						// These preferences are committed straight away and stay set even if the
						// database transaction is later rolled back.
						dataV = true;
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean(context.getString(R.string.dataVecchia),true);
						edit.putBoolean(context.getString(R.string.sicro),true);
						edit.putBoolean(context.getString(R.string.pref_previously_started),true);
						edit.commit();
						// Height and weight for the initial record are the values stored under the
						// account's creation date in the downloaded maps.
						long  idInterno = sqlHelp.insertAccount(false, acc.getNome(), acc.getEmail(), acc.getSesso(),
								acc.getBirthday(), "" + acc.getAltezza().get(acc.getCreation_date()), ""
										+ acc.getPeso().get(acc.getCreation_date()), acc.getPsw(),
								acc.getCreation_date(), acc.getProgramma().getValue(), false);
						
						// Links the new local account to its server id so later "all" syncs take
						// the pull path.
						sqlHelp.updateIdDataBaseAccount(false, acc.getId_database());
						
						long id_database = acc.getId_database();
						
						// Copies the full weight and height history; a date with no height passes
						// whatever the height map returns for it.
						for(Date d: acc.getPeso().keySet()){
							sqlHelp.insertWeight(false, idInterno, d, acc.getPeso().get(d), acc.getAltezza().get(d));
						}
						
						if(isCancelled()){
							throw new CancelException();
						}
						
						
						
						//import Food;
						sincroNewFood( id_database , dataDb );
						// Foods were downloaded from the database date, so every server food newer
						// than it is present before diary entries look them up.
						if(isCancelled()){
							throw new CancelException();
						}
						
						
						
					
						//import diario
						importDiary(id_database, null);
						// A null date selects the endpoints without a date filter, so the whole
						// diary and then all activities are downloaded.
						if(isCancelled()){
							throw new CancelException();
						}
						
						//importa activity
						
						importActivity(id_database, null);
						
						
						// After the import the server is asked to record the sync; its returned
						// instant becomes the local last-sync time below.
						sqlHelp.updatePriorityAll();
						sincroUltimaDate = this.updateUltimaSincroServer(id_database);
						
						
						
					}
				}
				
				
				// Local last-sync time is written inside the transaction, so a rollback also
				// discards it.
				Calendar c = Calendar.getInstance();
				c.setTime(sincroUltimaDate);
				sqlHelp.updateUltimaSincronizzazione(false, c);

				// A cancelled task rolls back instead. On commit, the sha1 and dataVecchia
				// preferences are set true; the dataV field itself is unchanged, so a further pass
				// in the same run keeps the same time shift.
				if(!isCancelled()){
					sqlHelp.successTrans();
					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean(context.getString(R.string.sha1),true);
					
					if(!dataV){
						edit.putBoolean(context.getString(R.string.dataVecchia),true);
					}
					
					edit.commit();
				}
				else{
					sqlHelp.rollback();
				}
					
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			exception = true;
			sqlHelp.rollback();
			return null;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			exception = true;
			sqlHelp.rollback();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			exception = true;
			sqlHelp.rollback();
			return null;
		} catch (ServerException e) {
			e.printStackTrace();
			exception = true;
			sqlHelp.rollback();
			return null;
		} catch (VersioneException e) {
			// Thrown before beginTrans, so there is nothing to roll back here.
			e.printStackTrace();
			versioneVecchia = true;
			return null;
		} catch (EmailException e) {
			e.printStackTrace();
			email = true;
			sqlHelp.rollback();
			return null;
		} catch (PswException e) {
			e.printStackTrace();
			psw = true;
			sqlHelp.rollback();
			return null;
		} catch (UtenteNonEsistenteException e) {
			e.printStackTrace();
			utentenonesistente = true;
			sqlHelp.rollback();
			return null;
		} catch (CancelException e) {
			// Thrown only when isCancelled() is true, so no flag is set; AsyncTask skips
			// onPostExecute for a cancelled task.
			e.printStackTrace();
			sqlHelp.rollback();
			return null;
		} catch (Exception e) {
			// Anything else, including number parsing, date parsing and null values in the
			// responses, reports a connection error and undoes the pass.
			e.printStackTrace();
			exception = true;
			sqlHelp.rollback();
			return null;
		} finally {

			// The database is closed after every outcome, including a version mismatch.
			sqlHelp.closeDB();

		}

		return null;

	}

	/**
	 * progress[0] comes from the import loops and already holds a newline, a label, another
	 * newline and a percentage, so the dialog shows the base text followed by that block and "%".
	 */
	@Override
	protected void onProgressUpdate(String... progress) {
		dialog.setMessage(context.getResources().getString(
				R.string.sincroInCorso)
				+ " " + progress[0] + "%");
	}

	/**
	 * Downloads diary entries added on the server, from the date-filtered endpoint when a date is
	 * given and the full endpoint otherwise, and inserts them by server id.
	 */
	@SuppressLint("SimpleDateFormat")
	private void importDiary(long id, Date date) throws ClientProtocolException,
			IOException, IllegalStateException, ServerException, ParseException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		String url = "https://sync.example/server/getDiaryFromIdAccount10.php";
		if (date != null) {
			DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			params1.add(new BasicNameValuePair("date", ""
					+ dfWithTime.format(date)));
			url = "https://sync.example/server/getDiaryFromIdAccountAndDate.php";

		}

		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		List<Day> listDay = fromJsonToDay(s);
		long total = listDay.size();

		int i = 0;
		for (Day d : listDay) {

			// The percentage is computed before each insert, so four entries report 0, 25, 50 and
			// 75; an empty list never divides by zero because the loop body does not run.
			publishProgress("\n"
					+ context.getResources().getString(R.string.import_diario)  + "\n"
					+ String.valueOf(((int) (((float) i / total) * 100))));

			if(d==null)
				Log.v("","");
			// Entries whose food server id has no local match are only logged and not inserted.
			if(d.getCibo() == null)
				Log.v("diariodietapunti", d.getData() + " id: " + d.getId() + " idD: "+d.getId_database() + " null!");
			else
				sqlHelp.insertDayFromServer(false, d.getData(),d.getCibo().getId(), d.getMeasure(), d.getId_database());

			i++;
		}

	}

	/**
	 * Returns the server account changed since the given date, or null when the body is "[]".
	 */
	@SuppressLint("SimpleDateFormat")
	private Account importAccount(long id, Date date)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		String url = "";
		if (date != null) {
			DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			params1.add(new BasicNameValuePair("date", ""
					+ dfWithTime.format(date)));
			url = "https://sync.example/server/getAccountFromIdAccountANDDate.php";
		}

		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		Account acc = fromJsonToAccount(s);
		return acc;

	}

	/**
	 * Same pattern as importDiary for activities, inserting each with its category id, minutes and
	 * server id.
	 */
	@SuppressLint("SimpleDateFormat")
	private void importActivity(long id, Date date)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		String url = "https://sync.example/server/getActivityFromIdAccount10.php";
		if (date != null) {
			DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			params1.add(new BasicNameValuePair("date", ""
					+ dfWithTime.format(date)));
			url = "https://sync.example/server/getActivityFromIdAccountAndDate.php";

		}

		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		List<Activity> listaActivity = fromJsonToActivity(s);
		long total = listaActivity.size();
		int i = 0;
		for (Activity d : listaActivity) {
			publishProgress("\n"
					+ context.getResources().getString(R.string.import_attivita) + "\n"
					+ String.valueOf(((int) (((float) i / total) * 100))));
			sqlHelp.insertActivityFromServer(false, d.getDate(), d
					.getCategory().getId(), d.getMinute(), d.getId_database());
			i++;
		}
	}

	/**
	 * Posts the account's server id and returns the sync instant from the "dataSincro" field of
	 * the JSON reply.
	 */
	@SuppressLint("SimpleDateFormat")
	private Date updateUltimaSincroServer(long id)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException, JSONException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		String url = "https://sync.example/server/updateUltimaSincroServer.php";


		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		JSONObject jsonResponse = new JSONObject(s);

		String sincroUltima = jsonResponse.optString("dataSincro");
		Date sincroUltimaDate = dfWithTime.parse(sincroUltima);

		return sincroUltimaDate;

	}

	/**
	 * The date is formatted directly, so callers must pass a non-null date; each returned activity
	 * is removed locally by its server id.
	 */
	@SuppressLint("SimpleDateFormat")
	private void importActivityDeleted(long id, Date date)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params1.add(new BasicNameValuePair("date", ""
				+ dfWithTime.format(date)));
		String url = "https://sync.example/server/getActivityDeletedFromIdAccountAndDate.php";

		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		List<Activity> listaActivity = fromJsonToActivity(s);
		for (Activity d : listaActivity) {
			sqlHelp.removeActivityFromServer(false, d.getId_database());
		}
	}

	/**
	 * Parses deletions through fromJsonToDay, which looks up each food locally; deleted entries
	 * whose food is unknown locally are logged and not removed.
	 */
	@SuppressLint("SimpleDateFormat")
	private void importDiaryDeleted(long id, Date date)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params1.add(new BasicNameValuePair("date", ""
				+ dfWithTime.format(date)));
		String url = "https://sync.example/server/getDiaryDeleteFromIdAccountAndDate.php";

		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("idAccount", "" + id));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		List<Day> listDay = fromJsonToDay(s);
		for (Day d : listDay) {

			if(d==null)
				Log.v("","");
			if(d.getCibo() == null)
				Log.v("diariodietapunti", d.getData() + " id: " + d.getId() + " idD: "+d.getId_database() + " null!");
			else
				sqlHelp.removeDiaryFromServer(false, d.getId_database());

		}
	}

	/**
	 * Turns a diary JSON object into Day objects; "[]" yields an empty list. Each item's date is
	 * parsed date-only, qnt as a double, and the food resolved from its server id, so a missing
	 * food gives a Day with a null food.
	 */
	private List<Day> fromJsonToDay(String json) throws ServerException,
			ParseException {
		List<Day> returnList = new ArrayList<Day>();
		if (!json.trim().equalsIgnoreCase("[]")) {
			try {
				JSONObject jsonResponse = new JSONObject(json);

				JSONArray jsonMainNode = jsonResponse.optJSONArray("diary");
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
					String id = jsonChildNode.optString("_id");
					String date = jsonChildNode.optString("date");
					String foodId = jsonChildNode.optString("foodId");
					Double qntD = Double.parseDouble(jsonChildNode
							.optString("qnt"));

					Date dat = df.parse(date);
					Cibo cib = sqlHelp.getCiboFromIdDatabase(false, foodId);
					// Local id 0 marks a record that exists only on the server until it is
					// inserted.
					Day d = new Day(cib, qntD, dat, new Long(0), Long.parseLong(id));
					returnList.add(d);
				}

			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
				throw new ServerException();
			}

		}
		return returnList;
	}

	/**
	 * Activity counterpart of fromJsonToDay; the category carries only its id, and JSON errors
	 * become ServerException with the exception flag set.
	 */
	private List<Activity> fromJsonToActivity(String json)
			throws ServerException, ParseException {
		List<Activity> returnList = new ArrayList<Activity>();
		if (!json.trim().equalsIgnoreCase("[]")) {
			try {
				JSONObject jsonResponse = new JSONObject(json);

				JSONArray jsonMainNode = jsonResponse.optJSONArray("activity");
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
					String id_database = jsonChildNode.optString("_id");
					String date = jsonChildNode.optString("date");
					String minute = jsonChildNode.optString("minute");
					String catId = jsonChildNode.optString("categoryID");

					Date dat = df.parse(date);
					Activity a = new Activity();
					a.setDate(dat);
					a.setId_database(Long.parseLong(id_database));
					a.setMinute(Integer.parseInt(minute));
					CategoryActivity c = new CategoryActivity();
					c.setId(Long.parseLong(catId));
					a.setCategory(c);

					returnList.add(a);
				}

			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
				throw new ServerException();
			}

		}
		return returnList;
	}

	
	/**
	 * Posts an empty form and returns the raw body as the server version; a body containing
	 * "false" raises ServerException instead.
	 */
	private String getVersione() throws ClientProtocolException, IOException,
	IllegalStateException, ServerException, ParseException {

		
			String url = "https://sync.example/server/checkVersioneFree.php";

			List<NameValuePair> params1 = new ArrayList<NameValuePair>(2);
			httppost = new HttpPost(url);
			
			httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

			response = httpclient.execute(httppost);
			s = Utility.inputStreamToString(response.getEntity().getContent()).toString();
			if (s.contains("false")) {
				throw new ServerException();
			}

			return s;
			
	}
	
	
	/**
	 * Returns the account matching the credentials, or null when the server answers "[]".
	 */
	private Account getUtente(String user, String psw)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {

		// check utente
		String url = "https://sync.example/server/checkUtente4.php";

		List<NameValuePair> params1 = new ArrayList<NameValuePair>(2);
		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("email", user));
		// The password is transformed by Utility.encryptPassword before posting, so the server
		// compares its stored form rather than the plaintext.
		params1.add(new BasicNameValuePair("psw", Utility.encryptPassword(psw)));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent()).toString();

		if (s.contains("false")) {
			throw new ServerException();
		}

		Account acc = fromJsonToAccount(s);
		return acc;

	}
	
	
	/**
	 * Imports weight and height history changed since the given date; the server is queried with
	 * the server account id, while rows are stored under the local account id.
	 */
	@SuppressLint("SimpleDateFormat")
	private void importAccountStory(Long idDatabase,Date date,long id)
	throws ClientProtocolException, IOException, IllegalStateException,
	ServerException, ParseException {

		String url = "https://sync.example/server/getAccountStoryDate.php";
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		DateFormat dfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params1.add(new BasicNameValuePair("date", ""
				+ dfWithTime.format(date)));
		httppost = new HttpPost(url);
		params1.add(new BasicNameValuePair("id", ""
				+ idDatabase));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		if (!s.trim().equalsIgnoreCase("[]")) {
			try {
				JSONObject jsonResponse = new JSONObject(s);

				JSONArray jsonMainNode = jsonResponse
						.optJSONArray("account");
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode
							.getJSONObject(i);
					String altezza = jsonChildNode.optString("altezza");
					String weight = jsonChildNode.optString("weight");
					String dateSer = jsonChildNode.optString("date");
			
					Date dat = df.parse(dateSer);
					// weight and altezza must be numeric strings; a non-number throws
					// NumberFormatException, which ends the pass in the generic catch.
					sqlHelp.importAccountStory(false,id,dat,Double.parseDouble(weight),Double.parseDouble(altezza));
				}

			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
				throw new ServerException();
			}

		}

		
	}

	
	/**
	 * Builds an Account from a JSON "account" array, or returns null for "[]". The first row fills
	 * the profile fields, and every row contributes to the date-keyed weight and height maps.
	 */
	private Account fromJsonToAccount(String json)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException, ParseException {
		Account acc = null;
		Map<Date, Double> pesi = new HashMap<Date, Double>();
		Map<Date, Double> altezze = new HashMap<Date, Double>();

		if (!json.trim().equalsIgnoreCase("[]")) {
			try {
				JSONObject jsonResponse = new JSONObject(json);

				JSONArray jsonMainNode = jsonResponse
						.optJSONArray("account");
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode
							.getJSONObject(i);
					String id = jsonChildNode.optString("id");
					String altezza = jsonChildNode.optString("altezza");
					String weight = jsonChildNode.optString("weight");
					String date = jsonChildNode.optString("date");
					String name = jsonChildNode.optString("name");
					String creation_date = jsonChildNode
							.optString("creation_date");
					String birthDay = jsonChildNode.optString("birthDay");
					String sex = jsonChildNode.optString("sex");
					String email = jsonChildNode.optString("email");
					String psw = jsonChildNode.optString("psw");
					String programma = jsonChildNode.optString("programma");

					Date dat = df.parse(date);
					// Profile fields come only from row 0; later rows just add history.
					if (i == 0) {

						acc = new Account();
						acc.setNome(name);
						acc.setBirthday(df.parse(birthDay));
						acc.setCreation_date(df.parse(creation_date));
						acc.setEmail(email);
						acc.setId_database(Long.parseLong(id));
						acc.setPsw(psw);
						acc.setSesso(sex);
						acc.setProgramma(Integer.parseInt(programma));
					}

					// Only positive values are kept, so a row with weight 70 and altezza 0 adds
					// its date to the weight map only; a repeated date overwrites the earlier
					// value.
					if (Double.parseDouble(weight) > 0) {
						pesi.put(dat, Double.parseDouble(weight));
					}

					if (Double.parseDouble(altezza) > 0) {
						altezze.put(dat, Double.parseDouble(altezza));
					}

				}
				acc.setPeso(pesi);
				acc.setAltezza(altezze);

			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
				throw new ServerException();
			}

		}

		return acc;
	}

	/**
	 * Downloads foods newer than ultima_sinc for this account and locale, then inserts foods whose
	 * server id is unknown locally and updates the others.
	 */
	private void sincroNewFood(long id, Date ultima_sinc)
			throws ClientProtocolException, IOException, IllegalStateException,
			ServerException {
		

		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		String url = "https://sync.example/server/getNewCibo652.php";

		httppost = new HttpPost(url);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String loc = prefs.getString(context.getString(R.string.locale),"");
		
		params1.add(new BasicNameValuePair("locale", loc));
		params1.add(new BasicNameValuePair("idAccount", "" + id));

		// Same 7-hour backward shift as the pull phase unless dataV is set, so the download window
		// overlaps the last sync.
		Calendar cal = Calendar.getInstance();
		cal.setTime(ultima_sinc);
		if (!dataV)
			cal.add(Calendar.HOUR_OF_DAY, -7);
		Date time = cal.getTime();

		params1.add(new BasicNameValuePair("ultima_sinc", ""
				+ dfWithTime.format(time)));
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));

		response = httpclient.execute(httppost);
		s = Utility.inputStreamToString(response.getEntity().getContent())
				.toString();
		if (s.contains("false")) {
			throw new ServerException();
		}

		// va a buon fine carico nel database i nuovi alimenti...
		Map<String, Cibo> listaCibiNuovi = fromJsonToListCibo(s);

		long total = listaCibiNuovi.keySet().size();

		int i = 0;

		// Map order is unspecified, which only affects the order of the progress messages.
		for (String idNuovo : listaCibiNuovi.keySet()) {
			publishProgress("\n"
					+ context.getResources().getString(R.string.import_alimenti)  + "\n"
					+ String.valueOf(((int) (((float) i / total) * 100))));

			Cibo c = listaCibiNuovi.get(idNuovo);
			Cibo tempCibo = sqlHelp.getCiboFromIdDatabase(false, "" + c.getId());
			// Cibo.getId() holds the server id here, as set in fromJsonToListCibo, so it is the
			// key for both lookup and insert.
			if (tempCibo == null) {
				sqlHelp.insertFoodANDidDatabase(false, c.getName(),
						c.getMeasure(), c.getMeasureValue(), c.getPoint(),
						c.getId(), c.getObsoleto(), c.getCod_ean(),
						c.getPrivate_food());
			}
			else{
				sqlHelp.updateFood(false, c.getName(),
						c.getMeasure(), c.getMeasureValue(), c.getPoint(),
						c.getId(), c.getObsoleto(), c.getCod_ean(),
						c.getPrivate_food());
			}
			i++;
		}

	}

	/**
	 * Parses the "food" array into Cibo objects keyed by their server id string; a duplicated id
	 * keeps the last item.
	 */
	private Map<String, Cibo> fromJsonToListCibo(String json)
			throws ServerException {
		Map<String, Cibo> returnList = new HashMap<String, Cibo>();

		if (!json.equalsIgnoreCase("[] ")) {

			try {
				JSONObject jsonResponse = new JSONObject(json);
				JSONArray jsonMainNode = jsonResponse.optJSONArray("food");
				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
					String id = jsonChildNode.optString("_id");
					String name = jsonChildNode.optString("foodname");
					String measureValue = jsonChildNode.optString("measure_v");
					String measure = jsonChildNode.optString("measure");
					String points = jsonChildNode.optString("point");
					String cod_ean = jsonChildNode.optString("code_ean");
					int obsoleto = jsonChildNode.optInt("obsoleto");

					Double pointsD = Double.valueOf(points);
					Double measure_valueD = Double.valueOf(measureValue);
					int private_food = jsonChildNode.optInt("private");
					Long idL = Long.valueOf(id);

					Cibo c = new Cibo();
					c.setName(name);
					c.setId(idL);
					c.setMeasure(measure);
					c.setMeasureValue(measure_valueD);
					c.setPoint(pointsD);
					c.setCod_ean(cod_ean);
					c.setObsoleto(obsoleto);
					c.setPrivate_food(private_food);

					// Numeric fields are converted with valueOf, so a non-numeric point, measure
					// value or id throws NumberFormatException past the JSONException catch.
					returnList.put(id, c);
				}

				// Counts distinct server ids in this download, reported later in the success
				// toast.
				newFood = returnList.size();

			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
				throw new ServerException();
			}

		}
		return returnList;
	}

	/**
	 * Dismisses the progress dialog, then reacts to the first set flag in this order: version,
	 * unknown user, error, duplicate email, missing password, success. inter.done runs only on
	 * success.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		dialog.dismiss();
		
		// The OK button opens the app's store page through an ACTION_VIEW intent.
		if (versioneVecchia) {
			
			String message = String.format(context.getResources().getString(R.string.versione));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
			       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			            	dialog.dismiss();

			                String url = "https://play.google.com/store/apps/details?id=it.brivinor.tempandroidapp";
			                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( url ) );
			                context.startActivity( browse );
			           }
			       })
			       ;
			
			Dialog dialog = builder.create();
			dialog.show();
	
		}
		else if (utentenonesistente) {
			Toast.makeText(context,
					context.getResources().getString(R.string.utentenon),
					Toast.LENGTH_LONG).show();

			inter.utenteNonesistente();
		} else if (exception) {
			Toast.makeText(context,
					context.getResources().getString(R.string.errorConn),
					Toast.LENGTH_LONG).show();
		} else if (email) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			
			builder.setMessage(
					context.getResources().getString(R.string.emailadd))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									Intent intent = new Intent(
											context,
											Change_Email.class);
									context.startActivity(intent);

									// The error callback runs only when the user accepts and is
									// sent to change the email; the cancel button just closes the
									// dialog.
									inter.error();
									dialog.dismiss();
								}
							});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();

		} else if (psw) {
			// Opens the screen for setting a password; no callback is invoked in this case.
			Intent intent = new Intent(context,
					Add_psw.class);
			context.startActivity(intent);
		} else {

			// The toast adds the number of new foods when the download returned any, otherwise it
			// shows only the success text.
			if (newFood > 0) {
				Toast.makeText(
						context,
						context.getResources()
								.getString(R.string.sincroOK)
								+ "\n "
								+ context.getResources().getString(
										R.string.aggiunti)
								+ " "
								+ newFood
								+ " "
								+ context.getResources().getString(
										R.string.aggiunti_fine),
						Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(context,
						context.getResources().getString(R.string.sincroOK),
						Toast.LENGTH_LONG).show();
			
			inter.done();

		}
	}

}
