/*
 * Two constants, each with a fixed integer code returned by getValue.
 */
package it.brivinor.utils;

public enum Programma {

	DIMAGRIMENTO(0), MANTENIMENTO(1);
	int value;

	private Programma(int i) {
		this.value = i;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

}
