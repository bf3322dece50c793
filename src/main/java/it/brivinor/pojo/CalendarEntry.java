package it.brivinor.pojo;

public class CalendarEntry {

	private String day;
	private Double weight, totalPoints, activityPoints;

	public CalendarEntry(String day) {
		this.day = day;
	}

	public CalendarEntry(String day, Double weight, Double totalPoints,
			Double activityPoints) {
		this.day = day;
		this.weight = weight;
		this.totalPoints = totalPoints;
		this.activityPoints = activityPoints;
	}

	public CalendarEntry(String day, Double weight) {
		this.day = day;
		this.weight = weight;
	}

	public Double getActivityPoints() {
		return activityPoints;
	}

	public void setActivityPoints(Double activityPoints) {
		this.activityPoints = activityPoints;
	}

	/**
	 * @return the day
	 */
	public String getDay() {
		return day;
	}

	/**
	 * @param day
	 *            the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * @return the weight
	 */
	public Double getWeight() {
		return weight;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}

	/**
	 * @return the totalPoints
	 */
	public Double getTotalPoints() {
		return totalPoints;
	}

	/**
	 * @param totalPoints
	 *            the totalPoints to set
	 */
	public void setTotalPoints(double totalPoints) {
		this.totalPoints = totalPoints;
	}

}
