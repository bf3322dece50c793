/*
 * Checked exception built from nothing, from a cause, or from a message with a cause, each handed
 * to Exception unchanged.
 */
package it.brivinor.diariodietapunti.exception;

public class EmailException extends Exception {
	private static final long serialVersionUID = 1L;

	public EmailException() {
	}

	public EmailException(Exception e) {
		super(e);
	}

	public EmailException(String str, Exception e) {
		super(str, e);
	}
}
