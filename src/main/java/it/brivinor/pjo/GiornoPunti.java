/*
 * Groups logged Day entries by date and sums their points for each day. mappa must be set before
 * getTotalDay is called.
 */
package it.brivinor.pjo;

import it.brivinor.utils.Utility;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GiornoPunti {
	private Map<Date, List<Day>> mappa;
	private double total;

	public Map<Date, List<Day>> getMappa() {
		return mappa;
	}

	public void setMappa(Map<Date, List<Day>> mappa) {
		this.mappa = mappa;
	}

	/** Total points of the given day, or null if the day has no entries. */
	public Double getTotalDay(Date d) {
		// The lookup uses Date equality, so d must match the stored key to the millisecond, time
		// part included.
		List<Day> cibo = mappa.get(d);
		double tot = 0;
		Double result;
		if (cibo != null) {
			for (Day c : cibo)
				tot += c.getCibo().getPoint() * c.getMeasure()
						/ c.getCibo().getMeasureValue();
			// Rounds once on the day's raw sum, unlike Day.getTotalPoints, which rounds each
			// entry.
			result = Utility.getApprox(tot);
		} else
			result = null;
		return result;
	}

	public void setTotal(double total) {
		this.total = total;

	}
}
