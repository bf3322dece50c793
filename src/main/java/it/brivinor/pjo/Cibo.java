/*
 * Plain data object for a food entry: its points per measureValue of measure, an EAN code and
 * integer flags. Three constructors fill different subsets of the fields. Only the full
 * constructor sets priority and idDatabase, so after the other two, getIdDatabase returns null and
 * priority is 0.
 */
package it.brivinor.pjo;

public class Cibo {
	private long id;
	private String name;
	private double point;
	private String measure;
	private double measureValue;
	private String cod_ean;
	private int obsoleto;
	private int private_food;

	/**
	 * Leaves every field at its default, so the setters must fill it.
	 */
	public Cibo() {
	}

	/**
	 * Sets every field except priority and idDatabase.
	 */
	public Cibo(long id, String name, double point, String measure,
			double measureValue, String ean_code, int obsoleto, int private_food) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.measure = measure;
		this.measureValue = measureValue;
		this.cod_ean = ean_code;
		this.obsoleto = obsoleto;
		this.private_food = private_food;
	}

	/**
	 * Leaves private_food and priority at 0 and idDatabase null.
	 */
	public Cibo(long id, String name, double point, String measure,
			double measureValue, String ean_code, int obsoleto) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.measure = measure;
		this.measureValue = measureValue;
		this.cod_ean = ean_code;
		this.obsoleto = obsoleto;
	}

	/**
	 * costruttore completo
	 */
	public Cibo(long id, String name, double point, String measure,
			double measureValue, String cod_ean, int obsoleto,
			long id_database, int priority, int private_food) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.measure = measure;
		this.measureValue = measureValue;
		this.cod_ean = cod_ean;
		this.idDatabase = id_database;
		this.obsoleto = obsoleto;
		this.priority = priority;
		this.private_food = private_food;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public double getMeasureValue() {
		return measureValue;
	}

	public void setMeasureValue(double measureValue) {
		this.measureValue = measureValue;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the boxed Long, which stays null until setIdDatabase or the full constructor sets
	 * it.
	 */
	public Long getIdDatabase() {
		return idDatabase;
	}

	public void setIdDatabase(long id_database) {
		this.idDatabase = id_database;
	}

	public String getCod_ean() {
		return cod_ean;
	}

	public void setCod_ean(String cod_ean) {
		this.cod_ean = cod_ean;
	}

	public int getObsoleto() {
		return obsoleto;
	}

	public void setObsoleto(int obsoleto) {
		this.obsoleto = obsoleto;
	}

	/**
	 * Both fields stay unset unless the full constructor or their setters fill them. idDatabase is
	 * boxed, so its unset value is null.
	 */
	private int priority;
	private Long idDatabase;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPrivate_food() {
		return private_food;
	}

	public void setPrivate_food(int private_food) {
		this.private_food = private_food;
	}
}
