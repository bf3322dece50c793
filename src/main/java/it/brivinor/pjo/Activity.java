package it.brivinor.pjo;

import java.util.Date;

/**
 * One physical activity of a day: minutes of a category; id_database is the server id, null until
 * synced.
 */
public class Activity {
	private long id;
	private Date date;
	private int minute;
	private CategoryActivity category;
	private Long id_database;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public CategoryActivity getCategory() {
		return category;
	}

	public void setCategory(CategoryActivity category) {
		this.category = category;
	}

	public Long getId_database() {
		return id_database;
	}

	public void setId_database(Long id_database) {
		this.id_database = id_database;
	}
}
