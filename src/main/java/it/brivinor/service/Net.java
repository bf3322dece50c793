/*
 * Posts the stored account's email and password as a UTF-8 form to the forum page on a background
 * thread, with a progress dialog shown meanwhile. onPreExecute shows the dialog. doInBackground
 * reads the account through the shared database helper, sends the request, and keeps the response
 * body and the client's cookies. onPostExecute dismisses the dialog and passes the body to the
 * listener. The body stays null when sending or reading failed, so the listener must accept null.
 */
package it.brivinor.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.pjo.Account;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * class utilized for do a post on a site, this post contains the user credentials
 */
public class Net extends AsyncTask<String, String, String> {

	/**
	 * Cookies the client held after a response was read, set on the background thread; null until
	 * then or when no response came.
	 */
	List<Cookie> listaCookie;
	ProgressDialog dialog;
	private SaveDataFoodsSQLHelper sqlHelp;
	private DefaultHttpClient httpclient;
	private HttpPost httppost;
	private HttpResponse response;
	private List<NameValuePair> params1;
	private Context c;
	private CallbackInterfaceForum listener;

	public Net(Context c, CallbackInterfaceForum listener) {
		this.c = c;
		this.listener = listener;

	}

	@Override
	protected void onPostExecute(String result) {
		// Closes the dialog before the callback runs, so the listener never works behind it.
		dialog.dismiss();
		listener.onTaskCompleted(result);
	}

	@Override
	public void onPreExecute() {
		dialog = new ProgressDialog(c);
		dialog.setMessage(c.getText(R.string.loadingsito));
		dialog.show();
		// Keeps the screen on while the dialog is up, so the device does not sleep during the
		// request.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}

	@Override
	protected String doInBackground(String... params) {

		String data = null;

		sqlHelp = DBUtility.getInstance(c).getHelperSql();
		params1 = new ArrayList<NameValuePair>();
		Account acc = sqlHelp.getAccountFields(true);

		params1.add(new BasicNameValuePair("user", acc.getEmail()));
		params1.add(new BasicNameValuePair("psw", acc.getPsw()));
		httppost = new HttpPost("https://www.app-site.example/forum/index.php");

		try {
			httppost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpclient = new DefaultHttpClient();

		try {
			response = httpclient.execute(httppost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		try {
			// no response when the request failed
			if (response != null) {
				// BasicResponseHandler throws HttpResponseException for status codes of 300 or
				// more, so data stays null in that case and the cookies are not stored.
				data = new BasicResponseHandler().handleResponse(response);
				// insert cookie into ListaCookie
				setListaCookie(httpclient.getCookieStore().getCookies());
			}

		} catch (HttpResponseException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * metodo per prendere i cookie dal thread
	 * 
	 * @return
	 */
	public List<Cookie> getListaCookie() {
		return listaCookie;
	}

	/**
	 * metodo per settare i cookie al thread
	 * 
	 * @param listaCookie
	 */
	public void setListaCookie(List<Cookie> listaCookie) {
		this.listaCookie = listaCookie;
	}

}
