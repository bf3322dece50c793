/*
 * Robolectric tests of the daily savings and activity points kept by Utility. Each savings test
 * makes an account and writes diary and activity rows into a past week directly through
 * SaveDataFoodsSQLHelper. It then hands setMappaDay the Monday after that week and reads getBonus
 * day by day. One test instead checks that opening the main menu merges duplicated foods.
 */
package it.brivinor.rules;

import static it.brivinor.host.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.diariodietapunti.ActivityMainMenu;
import it.brivinor.host.AppRunner;
import it.brivinor.pjo.Activity;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

/** The rules of a day's points that rest on the account and the diary. */
@RunWith(AppRunner.class)
public class SavingsTest {

	@Test
	public void unusedPointsPassToTheNextDayUntilOverspentOrSunday() throws Exception {
		ActivityMainMenu menu = newAccount(mail("risparmio"));
		SaveDataFoodsSQLHelper db = DBUtility.getInstance(menu).getHelperSql();
		long pane = Long.parseLong(query("SELECT _id FROM foods WHERE foodname='Bread'"));
		// a week from Monday; Bread is 3 points for 50 g, the range 22-26
		Calendar monday = mondayTwoWeeksAgo();
		// Grams are points × 50 / 3, so Monday's 20 points come to about 333 g. Against the top of
		// 26, Monday saves 6 for Tuesday, and Tuesday's 26 + 6 − 30 leaves 2 for Wednesday.
		// Wednesday's 40 overspends, and from then on nothing is saved for the rest of the week,
		// not even from Thursday's 10.
		int[] points = { 20, 30, 40, 10, 0, 0, 30 };
		for (int i = 0; i < points.length; i++) {
			if (points[i] > 0) {
				db.insertDay(false, day(monday, i).getTime(), pane, points[i] * 50 / 3.0);
			}
		}
		Utility u = Utility.getInstance(menu);
		u.setMappaDay(day(monday, 7).getTime());
		assertEquals(6.0, u.getBonus(day(monday, 1)), 0.01);
		assertEquals(2.0, u.getBonus(day(monday, 2)), 0.01);
		assertEquals(0.0, u.getBonus(day(monday, 3)), 0.01);
		assertEquals(0.0, u.getBonus(day(monday, 4)), 0.01);
		// Sunday starts again from nothing
		assertEquals(0.0, u.getBonus(day(monday, 7)), 0.01);
		// The first Monday has no earlier day in its week to save from.
		assertEquals(0.0, u.getBonus(day(monday, 0)), 0.01);
	}

	@Test
	public void aDayWithNoSavingBeforeItSavesWithItsOwnActivity() throws Exception {
		ActivityMainMenu menu = newAccount(mail("primo"));
		SaveDataFoodsSQLHelper db = DBUtility.getInstance(menu).getHelperSql();
		long pane = Long.parseLong(query("SELECT _id FROM foods WHERE foodname='Bread'"));
		// The category with the highest factor is picked so that 60 minutes earn points past the
		// first two.
		long sport = Long.parseLong(query("SELECT _id FROM categoryActivity ORDER BY factory DESC LIMIT 1"));
		Calendar monday = mondayTwoWeeksAgo();
		db.insertDay(false, monday.getTime(), pane, 24 * 50 / 3.0);
		db.insertActivity(false, monday.getTime(), sport, 60);
		double activity = Utility.getPuntiAttivita(day(monday, 0));
		assertTrue(activity > 0);
		Utility.getInstance(menu).setMappaDay(day(monday, 7).getTime());
		// Monday eats 24 of its 26 points and, with no earlier saving, passes the remaining 2 plus
		// its own activity points on to Tuesday.
		assertEquals(26 + activity - 24, Utility.getInstance(menu).getBonus(day(monday, 1)), 0.01);
	}

	@Test
	public void savingsAreCappedAtTen() throws Exception {
		ActivityMainMenu menu = newAccount(mail("tetto"));
		long pane = Long.parseLong(query("SELECT _id FROM foods WHERE foodname='Bread'"));
		Calendar monday = mondayTwoWeeksAgo();
		DBUtility.getInstance(menu).getHelperSql().insertDay(false, monday.getTime(), pane, 50);
		Utility.getInstance(menu).setMappaDay(day(monday, 7).getTime());
		// 50 g of Bread is 3 points, so 23 would be saved, and the cap keeps 10.
		assertEquals(10.0, Utility.getInstance(menu).getBonus(day(monday, 1)), 0.01);
	}

	@Test
	public void activityPointsCountOnlyBeyondTheFirstTwo() throws Exception {
		newAccount(mail("sforzo"));
		assertNull(Utility.getPuntiAttivita((List<Activity>) null));
		// A short, light activity gives 0 rather than a negative value.
		assertEquals(0.0, Utility.getPuntiAttivita(List.of(activity(30, 0.05))), 0);
		// 80 kg, 60 minutes at 0.18: 8.64, rounded 8.5, less 2
		assertEquals(6.5, Utility.getPuntiAttivita(List.of(activity(60, 0.18))), 0);
	}

	@Test
	public void theMainMenuMergesDuplicatedFoods() throws Exception {
		ActivityMainMenu menu = newAccount(mail("doppioni"));
		SaveDataFoodsSQLHelper db = DBUtility.getInstance(menu).getHelperSql();
		long bread = Long.parseLong(query("SELECT _id FROM foods WHERE foodname='Bread'"));
		long breadCopy = db.insertFood(false, "Bread", "g", 50, 3, 0);
		db.insertFood(false, "Apple", "fruit", 1, 1, 0);
		db.insertDay(false, Calendar.getInstance().getTime(), bread, 50);
		db.insertDay(false, Calendar.getInstance().getTime(), breadCopy, 100);
		// Building the main menu runs the merge. Afterwards one Bread remains, with the original
		// id, both diary rows point at it, and the single Apple is left untouched.
		Robolectric.buildActivity(ActivityMainMenu.class).setup();
		assertEquals("1", query("SELECT count(*) FROM foods WHERE foodname='Bread'"));
		assertEquals("1", query("SELECT count(*) FROM foods WHERE foodname='Apple'"));
		assertEquals("2", query("SELECT count(*) FROM diary WHERE foodId=?", bread));
	}

	/** Monday of the week two weeks ago, at midnight. */
	private static Calendar mondayTwoWeeksAgo() {
		// Going back two weeks before moving to that week's Monday keeps all eight days used, from
		// this Monday through the next one, before today. This holds whatever weekday today is and
		// whichever day the locale starts the week on.
		Calendar monday = Calendar.getInstance();
		monday.add(Calendar.DATE, -14);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		monday.set(Calendar.MILLISECOND, 0);
		return monday;
	}

	private static Calendar day(Calendar monday, int after) {
		Calendar c = (Calendar) monday.clone();
		c.add(Calendar.DATE, after);
		return c;
	}

	private static Activity activity(int minutes, double factor) {
		Activity a = new Activity();
		a.setMinute(minutes);
		it.brivinor.pjo.CategoryActivity c = new it.brivinor.pjo.CategoryActivity();
		c.setFactory(factor);
		a.setCategory(c);
		return a;
	}
}
