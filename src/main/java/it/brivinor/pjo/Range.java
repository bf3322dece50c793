package it.brivinor.pjo;

/**
 * Daily points range of an account, from min to max.
 */
public class Range {
	private int min;
	private int max;

	public Range(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
