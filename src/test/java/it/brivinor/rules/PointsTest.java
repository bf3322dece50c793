/*
 * Plain JUnit tests, without the Android runner, of three point rules on objects built in memory.
 * They cover rounding by Utility.getApprox, the daily range from Account.getRange and a day's
 * total from GiornoPunti.
 */
package it.brivinor.rules;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import it.brivinor.pjo.Account;
import it.brivinor.pjo.Cibo;
import it.brivinor.pjo.Day;
import it.brivinor.pjo.GiornoPunti;
import it.brivinor.pjo.Range;
import it.brivinor.utils.Utility;

/** The points rules that need no device. */
public class PointsTest {

	@Test
	public void pointsAreRoundedToHalvesWithTheApp_sThresholds() {
		// These cases put the switch points between .2 and .3 and between .7 and .8. So 4.2 goes
		// down to 4.0, 4.3 and 4.7 give 4.5, and 4.8 goes up to 5.0.
		assertEquals(4.0, Utility.getApprox(4.2), 0);
		assertEquals(4.5, Utility.getApprox(4.3), 0);
		assertEquals(4.5, Utility.getApprox(4.7), 0);
		assertEquals(5.0, Utility.getApprox(4.8), 0);
		assertEquals(4.0, Utility.getApprox(4.0), 0);
	}

	@Test
	public void theRangeFollowsSexWeightBandAndProgramme() {
		assertRange("F", 70, 0, 18, 24);
		assertRange("F", 75, 0, 20, 25);
		assertRange("F", 100.5, 0, 26, 30);
		assertRange("M", 80, 0, 22, 26);
		assertRange("M", 80.5, 0, 24, 29);
		assertRange("M", 111, 0, 30, 35);
		// maintenance adds 2 to the top only
		assertRange("F", 75, 1, 20, 27);
	}

	@Test
	public void theDayTotalSumsBeforeRoundingAndIsNullForAnEmptyDay() {
		Cibo c = new Cibo(1, "Pane", 1.3, "g", 50, null, 0);
		Date day = new Date(1000);
		Map<Date, List<Day>> mappa = new HashMap<>();
		mappa.put(day, List.of(new Day(c, 50, day), new Day(c, 50, day)));
		GiornoPunti g = new GiornoPunti();
		g.setMappa(mappa);
		// With 1.3 per row, the sum 2.6 rounds to 2.5, whereas rounding each row first would give
		// 1.5 + 1.5 = 3.0.
		assertEquals(2.5, g.getTotalDay(new Date(1000)), 0);
		assertNull(g.getTotalDay(new Date(2000)));
	}

	private static void assertRange(String sex, double weight, int programma, int min, int max) {
		Account a = new Account();
		a.setSesso(sex);
		a.setProgramma(programma);
		Map<Date, Double> peso = new HashMap<>();
		peso.put(new Date(0), 60.0);
		// The weight dated later must be the one used: the expected ranges change with it, while
		// the earlier 60 stays the same.
		peso.put(new Date(5000), weight);
		a.setPeso(peso);
		Range r = a.getRange();
		assertEquals(sex + " " + weight, min + "-" + max, r.getMin() + "-" + r.getMax());
	}
}
