/*
 * Checked exception with no state of its own, built empty, from a cause, or from a message and a
 * cause.
 */
package it.brivinor.diariodietapunti.exception;

public class CancelException extends Exception {
	private static final long serialVersionUID = 1L;

	public CancelException() {
	}

	public CancelException(Exception e) {
		super(e);
	}

	public CancelException(String str, Exception e) {
		super(str, e);
	}
}
