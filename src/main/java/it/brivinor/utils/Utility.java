package it.brivinor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import it.brivinor.diariodietapunti.exception.ServerException;
import it.brivinor.pjo.Activity;
import it.brivinor.pjo.Day;
import it.brivinor.pjo.GiornoPunti;
import it.brivinor.tempandroidapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * singleton class utility
 * 
 * 
 */
public class Utility {
	/**
	 * flag for the free version
	 */
	public final static boolean free = true;
	public final static String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * app version string
	 */
	public final static String VERSION = "7.5";

	/**
	 * user's actual weight, used for the muscular activity equation
	 * (weigth*minutes*factory_activities)/100
	 */
	private static double weigth;
	/**
	 * map with all activity
	 */
	private static Map<Date, List<Activity>> mappaActivity;
	/**
	 * map with all diary entry
	 */
	private static Map<Date, List<Day>> mappaDay;

	private static Utility instance;
	private static DBUtility db;
	private static GiornoPunti giornoPunti;
	private static Map<Date, Double> risparmi;

	/**
	 * Unica istanza Singleton
	 * 
	 * @param c
	 *            contex dell'activity che lo richiama
	 * @return ritorna un'istanza
	 */
	public static Utility getInstance(Context c) {
		if (instance == null) {
			instance = new Utility();
		}
		if (db == null) {
			db = DBUtility.getInstance(c);
		}
		return instance;

	}

	public void setActualWeight() {
		weigth = db.getHelperSql().getAccountFields(true).getActualWeight();
	}

	public static boolean isOnline(Context c) {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isAvailable()
				&& activeInfo.isConnected()) {
			// waits for the check, so the answer is this one and not the one before
			try {
				result = instance.new Connection(c).execute().get();
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	private void connect() throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://www.google.com");
		try {
			httpClient.execute(get);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 
	 * @return il peso attuale dell'utente al momento dell'esecuzione della
	 *         classe
	 */
	public double getActualWeight() {
		return weigth;

	}

	/**
	 * get point's activity for a giving day
	 * 
	 * @param cal
	 * @return over point's, to consider the free point's
	 */

	public static double getPuntiAttivita(Calendar cal) {

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date d = cal.getTime();

		List<Activity> activityPhi = db.getHelperSql().getActivityFromDate(true,
				d);

		double p = 0;
		for (Activity a : activityPhi) {
			p = p + weigth * a.getMinute() * a.getCategory().getFactory() / 100;
		}
		p = getApprox(p);
		if (p > 2) {
			p = p - 2;
		} else {
			p = 0;
		}
		return p;
	}

	public Double getTotalPoints(Calendar cal) throws NullPointerException {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return Utility.giornoPunti.getTotalDay(cal.getTime());

	}

	/**
	 * To get the mappaDay
	 * 
	 * @return
	 */
	public Map<Date, List<Day>> getMappaDay() {
		return mappaDay;
	}

	/**
	 * To get the mappaActivity
	 * 
	 * @return
	 */
	public Map<Date, List<Activity>> getMappaActivity() {
		return mappaActivity;
	}

	/**
	 * Set the mappaDay and calculate the possibile's stored points every single
	 * day
	 * 
	 */
	public void setMappaDay(Date dat) {

		Utility.mappaDay = db.getHelperSql().getTotalDay(true, dat);

		Utility.giornoPunti = new GiornoPunti();
		Utility.giornoPunti.setMappa(Utility.mappaDay);

		Utility.risparmi = new HashMap<Date, Double>();

		Set<Date> date = new TreeSet<Date>();
		date.addAll(Utility.mappaDay.keySet());
		boolean sf = false;
		for (Date d : date) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			Double t = getTotalPoints(c);

			if (t == null) {
				t = 0.0;
			}

			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				Utility.risparmi.put(d, 0.0);
				sf = false;
				continue;
			}
			Calendar ieri = Calendar.getInstance();
			ieri.setTime(c.getTime());
			ieri.add(Calendar.DATE, -1);
		
			double t1;
			if (!sf) {

				if (Utility.risparmi.get(ieri.getTime()) != null) {

					t1 = getMaxPointsSenzaBonus(c) - t
							+ Utility.risparmi.get(ieri.getTime());
				} else {

					t1 = getMaxPointsSenzaBonus(c) - t;
				} 
			} else {
				t1 = Double.valueOf(0);
			}

			if (t1 < 0) {

				Utility.risparmi.put(d, 0.0);
				sf = true;
			} else {
				
				Utility.risparmi.put(d, Double.valueOf(t1));
			}

		}

	}

	/**
	 * Set the mappaActivity for all activities saved on DB
	 * 
	 */
	public void setMappaActivity() {

		Utility.mappaActivity = db.getHelperSql().getTotalActivity(true);

	}

	/**
	 * 
	 * @param activityPhi
	 *            List<Activity> fro the static method
	 * @return The over point' activity for a giving day
	 */
	public static Double getPuntiAttivita(List<Activity> activityPhi) {
		if (activityPhi == null)
			return null;
		double p = 0;
		for (Activity a : activityPhi) {
			p = p + weigth * a.getMinute() * a.getCategory().getFactory() / 100;
		}
		p = getApprox(p);
		if (p > 2) {
			p = p - 2;
		} else {
			p = 0;
		}
		return p;

	}

	/**
	 * 
	 * @param cal
	 *            giving day
	 * @return the max points without bonus for a giving Date
	 */
	public static double getMaxPointsSenzaBonus(Calendar cal) {

		int max = db.getHelperSql().getAccountFields(true).getRange().getMax();

		return max + Utility.getPuntiAttivita(cal);
	}

	/**
	 * 
	 * @param d
	 *            Date
	 * @param a
	 *            Activity
	 * @return The point for an activity (walking ,running, etc )
	 */

	public static double getSingolActivity(Date d, Activity a) {

		double weight = db.getHelperSql().getAccountFields(true)
				.getActualWeight();

		return getApprox(a.getMinute() * weight
				* a.getCategory().getFactory() / 100);

	}

	/**
	 * 
	 * @param tot
	 *            the tot point for approximate
	 * @return the number with the suitable sign
	 */
	public static double getApprox(double tot) {
		double res = tot;
		int intero = (int) res;
		double decimale = res - intero;
		if (decimale > 0.26) {
			if (decimale > 0.51) {
				if (decimale < 0.76) {
					res = (int) res + 0.5;
				} else {
					res = (int) res + 1;
				}
			} else {
				res = (int) res + 0.5;
			}
		} else {
			res = (int) res;
		}

		return res;
	}

	/**
	 * The number a field holds, or 0 when its text is no number (empty, or a lone "." or "-").
	 */
	public static double getNumber(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 
	 * @return the calendar that represent the correct day for the pager
	 */
	public static Calendar getCalendar(int position, long time) {

		Calendar cal = Calendar.getInstance();

		if (time > 0) {
			cal.setTimeInMillis(time);
		}
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (position < 50) {
			cal.add(Calendar.DAY_OF_MONTH, -(50 - position));
		} else if (position > 50) {
			cal.add(Calendar.DAY_OF_MONTH, position - 50);
		}
		return cal;
	}

	/**
	 * @return the giornoPunti
	 */
	public static GiornoPunti getGiornoPunti() {
		return giornoPunti;
	}

	/**
	 * @param giornoPunti
	 *            the giornoPunti to set
	 */
	public static void setGiornoPunti(GiornoPunti giornoPunti) {
		Utility.giornoPunti = giornoPunti;
	}

	public static String encryptPassword(final String password) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(password.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	private static String byteToHex(final byte[] hash) {
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	/**
	 * 
	 * @param cal
	 * @return il bonus corrispondente al giorno precedente a quello in input
	 */
	public double getBonus(Calendar cal) {

		Calendar oggi = Calendar.getInstance();
		oggi.setTime(cal.getTime());

		Double bonus;

		if (Utility.risparmi != null) {
			if (Utility.risparmi.size() > 0) {
				oggi.add(Calendar.DATE, -1);

				if (Utility.risparmi.get(oggi.getTime()) == null) {

					bonus = Double.valueOf(0);

				} else {

					bonus = Utility.risparmi.get(oggi.getTime());

					if (bonus > 10) {
						bonus = 10.0;
					}
				}
			} else {

				bonus = Double.valueOf(0);
			}
		} else {

			bonus = Double.valueOf(0);

		}

		return bonus;
	}

	private class Connection extends AsyncTask <String,Void,Boolean>{
		Context c;
		ProgressDialog dialog;
		public Connection(Context c){
			this.c=c;
		}
		@Override
		public void onPreExecute(){
			dialog=new ProgressDialog(c);
			dialog.setMessage(c.getResources().getString(R.string.checkCon));
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				connect();
			} catch (ClientProtocolException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result){
			dialog.dismiss();
		}
		
	}

	/**
	 * utilizzata per leggere il risultato il result della risposta http
	 * @param is il result dell'http request
	 * @return lo stringBuilder che contiene la risposta serialziata in String
	 * @throws ServerException
	 * @throws IOException
	 */
    public static StringBuilder inputStreamToString (InputStream is) throws ServerException, IOException
    {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        while ((rLine = rd.readLine()) != null)
        {
            answer.append(rLine);
        }
        return answer;
    }
}
