/*
 * Shows a forum page inside a WebView after two background steps run in order. onCreate starts a
 * Sincronize task, passing this activity; done() then requests an ad, sets up the WebView and its
 * progress bar, and starts a Net task. Net's result arrives in onTaskCompleted, which loads it as
 * HTML and copies the cookies Net collected into the WebView cookie store, so later in-page
 * navigation carries them. error() and any WebView load error both close the activity.
 */
package it.brivinor.diariodietapunti;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.brivinor.data.Sincronize;
import it.brivinor.pjo.Account;
import it.brivinor.service.CallbackInterfaceForum;
import it.brivinor.service.Net;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class ActivityForum extends SherlockFragmentActivity implements CallbackInterfaceForum, CallbackInterface{
	/**
	 * Null until done() runs, so code that can run before then, such as onKeyDown, must check it.
	 */
	private WebView browser;
	private Net connection;
	String data;
	/**
	 * Kept so the inner MyBrowser can reach this activity for resources and toasts.
	 */
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.activity_forum);

		Sincronize sincro = new Sincronize(this, this);
		// The layout is shown empty at this point; the browser and the ad are filled in later by
		// done().
		sincro.execute(new String[]{"all"});
	}


	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back steps through the page history while there is any. Otherwise, including before the
		// browser exists, the key goes to the default handling.
		if (browser != null) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
				browser.goBack();
				return true;
			}
		}

		if (handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}




	@Override
	public void onTaskCompleted(String data) {
		// Used both as the base for resolving relative links in the loaded HTML and as the history
		// URL, so going back returns to this forum address.
		String baseUrl = "http://www.sample-site.example/forum/";
		this.browser.loadDataWithBaseURL(baseUrl, 
				data,
				"text/html", 
				"utf-8", 
				baseUrl);
		
		// connection is assigned in done() just before the Net task is started.
		List<Cookie> cookies = connection.getListaCookie();
	    if (!cookies.isEmpty()) 
	    { 
	    	CookieSyncManager.createInstance(this);
	        CookieManager cookieManager = CookieManager.getInstance(); 
	        for (Cookie cookie :  cookies) 
	        { 
	            // Only the name, value and domain are carried over, not the path or expiry; e.g.
	            // name sid, value 42 and domain d give "sid=42; domain=d".
	            String cookieString =  cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain(); 
	            cookieManager.setCookie("http://www.sample-site.example", cookieString); 
	            CookieSyncManager.getInstance().sync(); 
	        } 
	    } 

	}

	
	@Override
	public void done() {
		AdView mAdView = (AdView) findViewById(R.id.adView);
		Account acc = DBUtility.getInstance(this).getHelperSql().getAccountFields(true);
		DBUtility.getInstance(this).destroy();
		int genere = AdRequest.GENDER_MALE;
		// Any other value, or F in either case, decides the gender; e.g. "f" gives female and "M"
		// or "" gives male.
		if (acc.getSesso().equalsIgnoreCase("F")) {
			genere = AdRequest.GENDER_FEMALE;
		}

		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);    

		// Only the last network fix is read and no fresh location is requested, so the value may
		// be stale or absent.
		Location tempLoc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		AdRequest adRequest = new AdRequest.Builder().setGender(genere).setLocation(tempLoc).setBirthday(acc.getBirthday()).build();
		mAdView.loadAd(adRequest);

		final TextView txtview = (TextView) findViewById(R.id.tV1);
		final ProgressBar Pbar = (ProgressBar) findViewById(R.id.pB1);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		browser = (WebView) findViewById(R.id.webview);
		browser.setWebViewClient(new MyBrowser());
		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar reappears only when a new load starts while it is hidden. E.g. progress
				// 30 shows it and sets it to 30; progress 100 sets it to 100 and then hides it
				// along with the text.
				if(progress < 100 && Pbar.getVisibility() == View.GONE){
					Pbar.setVisibility(View.VISIBLE);
					txtview.setVisibility(View.VISIBLE);
				}
				Pbar.setProgress(progress);
				if(progress == 100) {
					Pbar.setVisibility(View.GONE);
					txtview.setVisibility(View.GONE);
				}
			}
		}); 


		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setClickable(true);
		browser.getSettings().setDomStorageEnabled(true);
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Assigned only after the browser is configured, because onTaskCompleted writes into the
		// browser and reads this field's cookies.
		connection = new Net(this, this);
		connection.execute(new String[]{""});
	}
	
	
	@Override
	public void error() {
		// A failure reported through this callback simply closes the screen.
		finish();
	}

	@Override
	public void utenteNonesistente() {
		// UTENTE NON ESISTE
	}



	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			view.getSettings().setLoadsImagesAutomatically(true);
			view.getSettings().setJavaScriptEnabled(true);
			view.setClickable(true);
			view.getSettings().setDomStorageEnabled(true);
			view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error shows a generic message and closes the whole forum screen.
			Toast.makeText(activity, activity.getResources().getString(R.string.erroreGen),Toast.LENGTH_SHORT).show();
			finish();
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			// Flushes the cookie store after every page, so cookies set by the forum are written
			// out.
			CookieSyncManager.getInstance().sync();


		}
	}

	
}
