/*
 * One logged portion of a Cibo on a date, with the amount eaten expressed in the food's measure,
 * plus local and database ids. getTotalPoints scales the food's points by the amount eaten: at 3
 * points per 100 of measure, eating 150 gives 4.5 before Utility.getApprox.
 */
package it.brivinor.pjo;

import it.brivinor.utils.Utility;

import java.util.Date;

public class Day {
	private Cibo cibo;
	private double measure;
	private Date data;
	private long id;
	private Long id_database;

	/**
	 * Leaves id at 0 and id_database null.
	 */
	public Day(Cibo cibo, double measure, Date data) {
		this.cibo = cibo;
		this.measure = measure;
		this.data = data;
	}

	public Day(Cibo cibo, double measure, Date data, long id, long id_database) {
		this.id = id;
		this.cibo = cibo;
		this.measure = measure;
		this.data = data;
		this.id_database = id_database;
	}

	/**
	 * Sets the local id but leaves id_database null.
	 */
	public Day(Cibo cibo, double measure, Date data, long id) {
		this.id = id;
		this.cibo = cibo;
		this.measure = measure;
		this.data = data;
	}

	/**
	 * Needs a Cibo with a non-zero measureValue, since zero makes the division yield infinity or
	 * NaN.
	 */
	public double getTotalPoints() {
		return Utility.getApprox(this.cibo.getPoint() * this.getMeasure()
				/ this.cibo.getMeasureValue());
	}

	public Cibo getCibo() {
		return cibo;
	}

	public void setCibo(Cibo cibo) {
		this.cibo = cibo;
	}

	public double getMeasure() {
		return measure;
	}

	public void setMeasure(double measure) {
		this.measure = measure;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getId_database() {
		return id_database;
	}

	public void setId_database(Long id_database) {
		this.id_database = id_database;
	}
}
