/*
 * Checked exception without fields of its own, optionally wrapping a cause and a message.
 */
package it.brivinor.diariodietapunti.exception;

public class VersioneException extends Exception {
	private static final long serialVersionUID = 1L;

	public VersioneException() {
	}

	public VersioneException(Exception e) {
		super(e);
	}

	public VersioneException(String str, Exception e) {
		super(str, e);
	}
}
