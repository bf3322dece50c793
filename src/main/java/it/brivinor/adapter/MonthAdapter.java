/*
 * Lays out one calendar month as a flat list of grid cells: the week-day names first, then empty
 * cells up to the weekday of day 1, then one cell per day. The constructor works out the blank
 * count and the month length once. getCount and getItem map a position onto those three bands, and
 * getView turns each item into a TextView whose text and background come from the weight, points
 * and activity maps. A tap on a day cell works out that day's available points and shows them in a
 * DialogCalendar, and subclasses get every day cell through onDate.
 */
package it.brivinor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.brivinor.diariodietapunti.util.Risparmio;
import it.brivinor.pjo.Activity;
import it.brivinor.pjo.GiornoPunti;
import it.brivinor.pjo.Range;
import it.brivinor.pojo.CalendarEntry;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Grid of one month: a header of week-day names, blanks before day 1, then one cell a day with its
 * weight, points and activity points, coloured against the range. Tapping a day opens
 * DialogCalendar for it.
 */
public abstract class MonthAdapter extends BaseAdapter {

	/**
	 * Background for days whose points fall below the range minimum; WITHIN and OVER cover the
	 * other two bands that getView chooses.
	 */
	private static final int UNDER = Color.rgb(0xBB, 0xDE, 0xFB);
	private static final int WITHIN = Color.rgb(0xC8, 0xE6, 0xC9);
	private static final int OVER = Color.rgb(0xFF, 0xCD, 0xD2);

	private Context context;
	private int month;
	private int year;
	private DisplayMetrics metrics;
	private Map<Date, Double> pesi;
	private GiornoPunti mappa;
	private Map<Date, List<Activity>> mappaActivity;
	private Range range;
	private String[] mDays;
	private FragmentActivity activity;
	private int blanks;
	private int daysInMonth;

	public MonthAdapter(Context context, int month, int year, DisplayMetrics metrics,
			Map<Date, Double> pesi, GiornoPunti mappa, Map<Date, List<Activity>> mappaActivity,
			Range range, String[] mDays, FragmentActivity activity) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.metrics = metrics;
		this.pesi = pesi;
		this.mappa = mappa;
		this.mappaActivity = mappaActivity;
		this.range = range;
		this.mDays = mDays;
		this.activity = activity;
		Calendar first = getDay(1);
		// Cells before day 1 in the first week, counting from Sunday: a month that starts on a
		// Wednesday gives 4 - 1 = 3 blanks. The grid lines up only if mDays runs from Sunday, as
		// CalendarObjectFragment passes it.
		blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Called for each date cell; date is {day, month, year}.
	 */
	protected abstract void onDate(int[] date, int position, View item);

	/** The given day of this month at midnight. */
	private Calendar getDay(int day) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day and the milliseconds, so two calls for the same day
		// give equal Dates, which the map lookups in getItem rely on.
		c.clear();
		c.set(year, month, day);
		return c;
	}

	@Override
	public int getCount() {
		// Header plus blanks plus days: seven names, 3 blanks and 31 days give 41 cells.
		return mDays.length + blanks + daysInMonth;
	}

	@Override
	public Object getItem(int position) {
		if (position < mDays.length) {
			return mDays[position];
		}
		// Turns a position past the header and the blanks into a day number. With 7 names and 3
		// blanks, position 10 gives day 1, while positions 7 to 9 give 0 or less and become blank
		// (null) cells.
		int day = position - mDays.length - blanks + 1;
		if (day < 1) {
			return null;
		}
		Date d = getDay(day).getTime();
		// A null points or activity map gives null for that value, but pesi is read without a null
		// check, so the caller must pass a map.
		Double points = (mappa == null) ? null : mappa.getTotalDay(d);
		Double activityPoints = (mappaActivity == null) ? null : Utility.getPuntiAttivita(mappaActivity.get(d));
		return new CalendarEntry(String.valueOf(day), pesi.get(d), points, activityPoints);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is made for every position and convertView is not reused; the 48 dp
		// minimum height is turned into pixels with the screen density.
		TextView item = new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.BLACK);
		item.setMinHeight((int) (48 * metrics.density));
		Object o = getItem(position);
		if (o instanceof String) {
			item.setText((String) o);
		} else if (o instanceof CalendarEntry) {
			final CalendarEntry entry = (CalendarEntry) o;
			// The day number travels as the entry's text, so it is parsed back here for the click
			// handler and onDate.
			final int day = Integer.parseInt(entry.getDay());
			double attivita = (entry.getActivityPoints() == null) ? 0 : entry.getActivityPoints();
			StringBuilder text = new StringBuilder(entry.getDay());
			if (entry.getWeight() != null) {
				text.append("\n").append(entry.getWeight()).append(" kg");
			}
			if (entry.getTotalPoints() != null) {
				text.append("\n").append(entry.getTotalPoints()).append(" p");
				double points = entry.getTotalPoints();
				// The minimum is compared with the raw points, but the maximum is raised by the
				// day's activity points. With a range of 18–26 and 5 activity points, 30 points is
				// within and 32 is over. Days without points keep the default background.
				if (points < range.getMin()) {
					item.setBackgroundColor(UNDER);
				} else if (points > range.getMax() + attivita) {
					item.setBackgroundColor(OVER);
				} else {
					item.setBackgroundColor(WITHIN);
				}
			}
			if (attivita > 0) {
				text.append("\n+").append(attivita);
			}
			item.setText(text);
			// Copied into finals so the anonymous listener can capture them; a day with no points
			// counts as 0.
			final double puntiOggi = (entry.getTotalPoints() == null) ? 0 : entry.getTotalPoints();
			final double attivitaFisica = attivita;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar c = getDay(day);
					Risparmio r = new Risparmio();
					r.setRangeMax(range.getMax());
					r.setAttivitaFisica(attivitaFisica);
					r.setRispIeri(Utility.getInstance(context).getBonus(c));
					r.setPuntiOggi(puntiOggi);
					// Available = range max + activity + the bonus Utility gives for that day −
					// points eaten. For example 26 + 5 + 2 − 20 = 13.
					r.setDisp(r.getRangeMax() + r.getAttivitaFisica() + r.getRispIeri() - r.getPuntiOggi());
					DialogCalendar dialog = new DialogCalendar();
					dialog.setTime(c.getTimeInMillis());
					dialog.setRisparmioClass(r);
					dialog.show(activity.getSupportFragmentManager(), "dialogcalendar");
				}
			});
			// Called after the listener is set, so a subclass can change how the cell looks or
			// reacts.
			onDate(new int[] { day, month, year }, position, item);
		}
		return item;
	}
}
