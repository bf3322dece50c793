package it.brivinor.pjo;

/**
 * A diary row as stored: date in milliseconds, quantity and food id.
 */
public class TempDiary {
	private long date;
	private float qnt;
	private long foodId;

	public void setDate(long date) {
		this.date = date;
	}

	public void setQnt(float qnt) {
		this.qnt = qnt;
	}

	public void setFoodId(long foodId) {
		this.foodId = foodId;
	}
}
