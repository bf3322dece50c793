/*
 * Sends a report to the server in the background. onPreExecute shows a cancellable progress
 * dialog, doInBackground posts three form fields to the URL held in the serverSegnala string
 * resource and reads the reply, and onPostExecute closes the dialog and calls error or done on the
 * given CallbackInterface. The private exception flag is the only link between the worker thread
 * and that callback, since the task's String result is always null.
 */
package it.brivinor.diariodietapunti;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import it.brivinor.diariodietapunti.exception.ServerException;
import it.brivinor.tempandroidapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class SegnalaTask extends AsyncTask<String, Void, String> {

	private boolean exception = false;
	private String risposta;
	ProgressDialog dialog;
	HttpClient httpclient = new DefaultHttpClient();
	@SuppressLint("SimpleDateFormat")
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	private CallbackInterface inter;

	public SegnalaTask(Context context, CallbackInterface inter) {
		this.context = context;
		this.inter = inter;
	}

	// can use UI thread here
	@Override
	public void onPreExecute() {
		exception = false;
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(
				R.string.segnala_corso));
		dialog.show();
		// Captured so the cancel listener can stop this task. When a task is cancelled, AsyncTask
		// skips onPostExecute, so neither callback fires after the user cancels the dialog.
		final AsyncTask<String, Void, String> task = this;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);

			}
		});
	}

	// automatically done on worker thread (separate from UI thread)
	@Override
	protected String doInBackground(String... params) {
		try {
			String url = context.getResources().getString(
					R.string.serverSegnala);

			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// The caller must pass at least three params, in the order database id, account id,
			// message. With fewer, the resulting ArrayIndexOutOfBoundsException is caught by the
			// generic catch and ends in the error callback.
			postParams.add(new BasicNameValuePair("idDatabase", params[0]));
			postParams.add(new BasicNameValuePair("accountId", params[1]));
			postParams.add(new BasicNameValuePair("messaggio", params[2]));

			httppost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				risposta = inputStreamToString(is).toString();
				is.close();
			} finally {
				// Runs in finally so the client's connections are released even when execute or
				// the read throws.
				httpclient.getConnectionManager().shutdown();
			}
			// A reply containing the text false anywhere, even inside a longer word, is treated as
			// a server failure and leads to the error callback.
			if (risposta.contains("false")) {
				throw new ServerException();
			}
		} catch (ServerException e) {
			e.printStackTrace();
			exception = true;
			try {
				throw new ServerException();
			} catch (ServerException e1) {
				exception = true;
				e.printStackTrace();
			}
		} catch (Exception e) {
			exception = true;
			e.printStackTrace();

		}
		return null;

	}

	/**
	 * Joins the reply lines with their line breaks removed. A read error sets the flag and is
	 * rethrown as a ServerException for doInBackground to catch.
	 */
	private StringBuilder inputStreamToString(InputStream is)
			throws ServerException {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			exception = true;
			throw new ServerException();
		}

		return answer;
	}

	// can use UI thread here
	@Override
	protected void onPostExecute(final String result) {
		dialog.dismiss();
		if (exception) {
			inter.error();
		} else {
			inter.done();
		}

	}
}
