/*
 * Shows a one-time guide overlay that points at a screen position passed as TARGET_X and TARGET_Y.
 * A preference flag records that the guide has been shown. The first launch sets it and draws
 * MyView; later launches finish at once. Any touch hides the overlay and closes the activity.
 */
package it.brivinor.diariodietapunti;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

import it.brivinor.tempandroidapp.R;

public class ActivityInfoSegnala extends SherlockActivity {
	private int x =0;
	private int y =0;
	protected static final String TARGET_X = "TARGET_X";
	protected static final String TARGET_Y = "TARGET_Y";
	private MyView mv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); 
		if (extras != null){
			// Missing coordinates stay at 0.
			x = extras.getInt(TARGET_X);
			y = extras.getInt(TARGET_Y);}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean previouslyStarted = prefs.getBoolean(getString(R.string.prefer_guide), false);
		if(!previouslyStarted) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(getString(R.string.prefer_guide), Boolean.TRUE);
			// Saved before drawing, so the guide is not shown again even if this launch is
			// interrupted.
			edit.commit();
			if (mv == null)
				draw();
		}
		else{
			finish();

		}



	}

	public void draw(){
		mv = new MyView(this, x, y);
		mv.insert(this);   
	}
	public void clean(){
		mv.setVisibility(View.GONE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mv.setVisibility(View.GONE);
		finish();
		return true;
	}
}
