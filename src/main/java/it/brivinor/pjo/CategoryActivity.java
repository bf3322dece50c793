package it.brivinor.pjo;

/**
 * Category of activity; factory is the points factor of weight * minutes / 100.
 */
public class CategoryActivity {
	private long id;
	private String name;
	private double factory;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFactory() {
		return factory;
	}

	public void setFactory(double factory) {
		this.factory = factory;
	}
}
