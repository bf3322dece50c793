/*
 * Checked exception with no state of its own, built empty, from a cause, or from a message and a
 * cause.
 */
package it.brivinor.diariodietapunti.exception;

public class UtenteNonEsistenteException extends Exception {
	private static final long serialVersionUID = 1L;

	public UtenteNonEsistenteException() {
	}

	public UtenteNonEsistenteException(Exception e) {
		super(e);
	}

	public UtenteNonEsistenteException(String str, Exception e) {
		super(str, e);
	}
}
