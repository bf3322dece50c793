/*
 * Checked exception built from nothing, from a cause, or from a message with a cause, each handed
 * to Exception unchanged.
 */
package it.brivinor.diariodietapunti.exception;

public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerException() {
	}

	public ServerException(Exception e) {
		super(e);
	}

	public ServerException(String str, Exception e) {
		super(str, e);
	}
}
