/*
 * Checked exception carrying only an optional message and a wrapped cause.
 */
package it.brivinor.diariodietapunti.exception;

public class PswException extends Exception {
	public PswException() {
	}

	public PswException(Exception e) {
		super(e);
	}

	public PswException(String str, Exception e) {
		super(str, e);
	}
}
