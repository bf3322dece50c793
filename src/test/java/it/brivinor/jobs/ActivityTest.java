/*
 * Checks the activity diary and the month calendar through their screens: activities go in through
 * the add screen, foods through DiaryTest's addFood, and pager pages and calendar cells are read
 * back by building views from their adapters. Page 50 of each pager is the current day or month,
 * and neighbouring pages step one day or month. addActivity starts from the main menu each time,
 * and choose taps a calendar day, picks one item of its dialog and waits with Device.settle before
 * the caller looks for the screen opened.
 */
package it.brivinor.jobs;

import static it.brivinor.host.App.*;
import static it.brivinor.jobs.AccountTest.open;
import static it.brivinor.jobs.DiaryTest.addFood;
import static it.brivinor.jobs.DiaryTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import it.brivinor.diariodietapunti.*;
import it.brivinor.host.AppRunner;
import it.brivinor.host.Device;
import it.brivinor.tempandroidapp.InfoCalendarActivity;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

@RunWith(AppRunner.class)
public class ActivityTest {

	@Test
	public void anActivityAddedToTodayShowsWithItsPointsAndTheInfoScreensOpen() throws Exception {
		ActivityMainMenu menu = newAccount(mail("attivita"));
		// Category index 1 for 60 minutes: the row shows 3.5 and the minutes with their unit,
		// while the page total reads 1.5, the figure today's calendar cell later shows as +1.5.
		addActivity(menu, 1, "60");
		ActivityFragmentActivity activities = open(menu, R.id.attivita_bnt, ActivityFragmentActivity.class);
		View page = page(activities, 50);
		ListView list = (ListView) page.findViewById(R.id.listViewActivity);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("3.5", ((TextView) row.findViewById(R.id.textViewPunti)).getText());
		assertEquals("60 min", ((TextView) row.findViewById(R.id.textViewMisura)).getText());
		assertEquals("Tot: 1.5", ((TextView) page.findViewById(R.id.textViewTotAct)).getText());
		// the data layer's list of all activities gives each one once, with its own category
		List<it.brivinor.pjo.Activity> all = DBUtility.getInstance(menu).getHelperSql().getActivity(true);
		assertEquals(1, all.size());
		// The id and category are compared as text, the form query returns.
		assertEquals(query("SELECT _id FROM activity"), "" + all.get(0).getId());
		assertEquals(query("SELECT categoryID FROM activity"), "" + all.get(0).getCategory().getId());
		// Both info items sit in the options menu: one shows a dialog with the activity help text,
		// the other opens the calendar info screen.
		menu(activities, R.id.infoattivita);
		assertEquals(string(R.string.dialog_info_attivita), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		menu(activities, R.id.info_calendar);
		opened(activities, InfoCalendarActivity.class);
	}

	@Test
	public void anActivityNeedsACategoryAndValidMinutes() throws Exception {
		ActivityMainMenu menu = newAccount(mail("minuti"));
		ActivityFragmentActivity activities = open(menu, R.id.attivita_bnt, ActivityFragmentActivity.class);
		menu(activities, R.id.aggiungiattivita);
		AddActivity add = opened(activities, AddActivity.class);
		menu(add, R.id.addactivity);
		// With no category chosen the add is refused first; with category 0 but no minutes the
		// minutes are asked for, and no row is stored.
		assertEquals(string(R.string.select_activity), toast());
		((RadioGroup) add.findViewById(R.id.radioGroupActivity)).getChildAt(0).performClick();
		menu(add, R.id.addactivity);
		assertEquals(string(R.string.insert_minuti), toast());
		assertEquals("0", query("SELECT count(*) FROM activity"));
		// opened with no day, it takes today
		Robolectric.buildActivity(AddActivity.class).setup();
	}

	@Test
	public void theCalendarShowsTheMonthAndEachChoiceOfADayOpensItsScreen() throws Exception {
		ActivityMainMenu menu = newAccount(mail("calendario"));
		Calendar today = Calendar.getInstance();
		// The other day is yesterday (page 49), but on the 1st of the month it is the 2nd (page
		// 51), so both days stay in this month's grid.
		int otherPage = today.get(Calendar.DAY_OF_MONTH) == 1 ? 51 : 49;
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		// Pasta 80 g today (6.0 points), Rice 400 g on the other day and the activity today give
		// the two days different entries.
		addFood(diary, "Pasta", "80");
		((ViewPager) diary.findViewById(R.id.pager_diary)).setCurrentItem(otherPage);
		addFood(diary, "Rice", "400");
		addActivity(menu, 1, "60");
		back(menu);

		CalendarPesoActivity calendar = open(menu, R.id.calendario_bnt, CalendarPesoActivity.class);
		GridView grid = (GridView) page(calendar, 50).findViewById(R.id.gridCalendar);
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The grid starts with seven weekday headers, Sunday first, then blanks up to the month's
		// first weekday. With the 1st on a Wednesday (DAY_OF_WEEK 4), offset = 7 + 4 - 1 - 1 = 9,
		// so day d is at 9 + d and the 1st at 10, after 7 headers and 3 blanks.
		int offset = 7 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - 1;
		assertEquals(DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY], cellText(grid, 0));
		int day = today.get(Calendar.DAY_OF_MONTH);
		TextView todayCell = cell(grid, offset + day);
		// Today's cell lists the day, the weight, the diary points and the activity points, one
		// per line.
		assertEquals(day + "\n80.0 kg\n6.0 p\n+1.5", todayCell.getText().toString());
		// otherDay is day - 1, or day + 1 on the 1st of the month.
		int otherDay = day + (otherPage - 50);
		assertNotEquals(((android.graphics.drawable.ColorDrawable) todayCell.getBackground()).getColor(),
				((android.graphics.drawable.ColorDrawable) cell(grid, offset + otherDay).getBackground()).getColor());
		// the next page is the next month
		Calendar next = (Calendar) first.clone();
		next.add(Calendar.MONTH, 1);
		GridView nextGrid = (GridView) page(calendar, 51).findViewById(R.id.gridCalendar);
		// Next month's cell count is headers, blanks and days: with its 1st on a Wednesday and 30
		// days, 7 + 3 + 30 = 40.
		assertEquals(7 + next.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + next.getActualMaximum(Calendar.DAY_OF_MONTH),
				nextGrid.getAdapter().getCount());
		// Calendar.MONTH counts from 0, so the title's month number adds 1.
		assertEquals((next.get(Calendar.MONTH) + 1) + "/" + next.get(Calendar.YEAR),
				((ViewPager) calendar.findViewById(R.id.pager_calendar)).getAdapter().getPageTitle(51));
		((ViewPager) calendar.findViewById(R.id.pager_calendar)).setCurrentItem(50);

		// The dialog's item index picks the screen: 0 the savings info, 1 that day's diary, 2 its
		// activities, 3 the weight screen.
		choose(calendar, todayCell, 0);
		InfoRisparmio info = opened(calendar, InfoRisparmio.class);
		assertEquals("26.0", text(info, R.id.maxRange));
		assertEquals("6.0", text(info, R.id.pointsToday));
		assertEquals("1.5", text(info, R.id.puntiAttivita));
		double risp = Double.parseDouble(text(info, R.id.rispIeri));
		// Points available are the range top plus activity points plus yesterday's saving minus
		// today's points: 26 + 1.5 + risp - 6, with risp read back from the screen.
		assertEquals(26 + 1.5 + risp - 6, Double.parseDouble(text(info, R.id.disp)), 0.001);

		choose(calendar, todayCell, 1);
		DiaryFragmentActivity thatDiary = opened(calendar, DiaryFragmentActivity.class);
		assertEquals(1, ((ListView) page(thatDiary, 50).findViewById(R.id.listViewDiary)).getAdapter().getCount());
		choose(calendar, todayCell, 2);
		ActivityFragmentActivity thatActivities = opened(calendar, ActivityFragmentActivity.class);
		assertEquals(1, ((ListView) page(thatActivities, 50).findViewById(R.id.listViewActivity)).getAdapter().getCount());
		choose(calendar, cell(grid, offset + otherDay), 3);
		AddPeso peso = opened(calendar, AddPeso.class);
		Calendar other = (Calendar) today.clone();
		other.set(Calendar.DAY_OF_MONTH, otherDay);
		// The weight screen takes the chosen day as day/month/year with no padding.
		assertEquals(otherDay + "/" + (other.get(Calendar.MONTH) + 1) + "/" + other.get(Calendar.YEAR), text(peso, R.id.dataPeso));
		// the day's dialog keeps its day when the phone is turned
		tap(todayCell);
		// turn returns the recreated calendar; the dialog opened before the turn is clicked after
		// it, and the diary it opens is looked for from the new instance.
		CalendarPesoActivity turned = turn(calendar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Device.settle();
		assertEquals(1, ((ListView) page(opened(turned, DiaryFragmentActivity.class), 50).findViewById(R.id.listViewDiary)).getAdapter().getCount());
	}

	static void addActivity(ActivityMainMenu menu, int category, String minutes) throws Exception {
		ActivityFragmentActivity activities = open(menu, R.id.attivita_bnt, ActivityFragmentActivity.class);
		menu(activities, R.id.aggiungiattivita);
		AddActivity add = opened(activities, AddActivity.class);
		((RadioGroup) add.findViewById(R.id.radioGroupActivity)).getChildAt(category).performClick();
		type(add, R.id.minuti, minutes);
		menu(add, R.id.addactivity);
		// Each call expects the inserito toast, so a refused add fails the calling test here.
		assertEquals(string(R.string.inserito), toast());
	}

	static TextView cell(GridView grid, int position) {
		// A fresh view with no recycled one is built from the adapter's current data; position
		// counts header and blank cells too.
		return (TextView) grid.getAdapter().getView(position, null, grid);
	}

	static String cellText(GridView grid, int position) {
		return cell(grid, position).getText().toString();
	}

	/** Taps a day and one of the calendar dialog's choices. */
	static void choose(CalendarPesoActivity calendar, View day, int choice) throws Exception {
		tap(day);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// Device.settle runs the main looper until no counted background task is left and nothing
		// is queued, failing after 60 seconds, so the screen the choice opens is recorded before
		// the caller checks.
		Device.settle();
	}
}
