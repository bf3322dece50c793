/*
 * Sends the email address given as the first execute argument to a server page as a UTF-8 form
 * POST on a background thread, then reports the outcome in a toast. onPreExecute shows a progress
 * dialog, and cancelling that dialog cancels the task. doInBackground does not return its outcome.
 * It records it in the email and exception fields instead, and onPostExecute reads those fields on
 * the UI thread to choose one of three messages. A failed request is reported ahead of an unknown
 * address.
 */
package it.brivinor.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import it.brivinor.diariodietapunti.exception.ServerException;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Check extends AsyncTask<String, String, String> {
	ProgressDialog dialog;
	private Context context;
	private HttpPost httppost;
	private HttpResponse response;
	HttpClient httpclient;
	/**
	 * Starts true, so only an exact "No result" reply marks the address as unknown.
	 */
	private boolean email = true;
	/**
	 * Set by every catch block; onPostExecute checks it before email.
	 */
	private boolean exception = false;
	private String s;
	private String message;

	public Check(Context context) {
		this.context = context;
		httpclient = new DefaultHttpClient();
	}

	/**
	 * Lets the caller replace the default progress text with its own message.
	 */
	public Check(Context context, String mess) {
		this.context = context;
		this.message = mess;
		httpclient = new DefaultHttpClient();
	}

	@Override
	public void onPreExecute() {
		dialog = new ProgressDialog(context);
		// A null message falls back to the controllo string resource.
		if (this.message == null) {
			dialog.setMessage(context.getResources().getString(R.string.controllo));
		} else {
			dialog.setMessage(message);
		}
		dialog.show();
		final Check check = this;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the background thread, and AsyncTask then skips
				// onPostExecute, so no toast is shown after a cancel.
				check.cancel(true);

			}
		});
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected String doInBackground(String... params) {

		try {

			// URL of the server page that sends the password reminder
			String url = "https://www.points-journal.example/journalServer/ricordaPsw.php";
			// The 2 is only an initial capacity; one pair is added.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			httppost = new HttpPost(url);
			nameValuePair.add(new BasicNameValuePair("email", params[0]));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			response = httpclient.execute(httppost);
			// Reads the whole response body into s before any checks.
			s = Utility.inputStreamToString(response.getEntity().getContent()).toString();
			// A body containing "false" anywhere counts as a server failure. This check comes
			// first, so such a reply reports a connection error even if it also says "No result".
			if (s.contains("false")) {
				throw new ServerException();
			}

			/*
			 * If the string we have obtained is No result we can't find this email
			 */
			if (s.trim().equalsIgnoreCase("No result")) {
				email = false;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			exception = true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			exception = true;
		} catch (IOException e) {
			e.printStackTrace();
			exception = true;
		} catch (ServerException e) {
			e.printStackTrace();
			exception = true;
		} catch (Exception e) {
			e.printStackTrace();
			exception = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		// Only one toast is shown: error first, then unknown email, otherwise the sent message.
		if (exception) {
			Toast.makeText(context, context.getResources().getString(R.string.errorConnessione),
					Toast.LENGTH_LONG).show();
		} else if (!email) {
			Toast.makeText(context, context.getResources().getString(R.string.emailno),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.emailinviata),
					Toast.LENGTH_LONG).show();
		}

	}

}
