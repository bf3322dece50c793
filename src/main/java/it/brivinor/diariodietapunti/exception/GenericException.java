/*
 * Checked exception built from nothing, from a cause, or from a message with a cause, each handed
 * to Exception unchanged.
 */
package it.brivinor.diariodietapunti.exception;

public class GenericException extends Exception {
	private static final long serialVersionUID = 1L;

	public GenericException() {
	}

	public GenericException(Exception e) {
		super(e);
	}

	public GenericException(String str, Exception e) {
		super(str, e);
	}
}
