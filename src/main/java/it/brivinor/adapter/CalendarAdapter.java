/*
 * A MonthAdapter that passes every constructor argument unchanged to its superclass and defines
 * onDate with an empty body.
 */
package it.brivinor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import it.brivinor.pjo.Activity;
import it.brivinor.pjo.GiornoPunti;
import it.brivinor.pjo.Range;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends MonthAdapter {
	
	public CalendarAdapter(Context context, int month, int year, DisplayMetrics metrics,
			Map<Date, Double> pesi, GiornoPunti mappa,
			Map<Date, List<Activity>> mappaActivity, Range range, String[] mDays, FragmentActivity activity) {
		super(context, month, year, metrics, pesi, mappa, mappaActivity, range, mDays, activity);
	}

	/**
	 * Nothing is done per date cell here, so each cell shows only what MonthAdapter itself sets
	 * up.
	 */
	@Override
	protected void onDate(int[] date, int position, View item) {

	}

}
