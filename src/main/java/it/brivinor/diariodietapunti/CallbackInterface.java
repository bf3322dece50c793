package it.brivinor.diariodietapunti;

/**
 * What a screen does when a server task ends: done, error, or an unknown user.
 */
public interface CallbackInterface {
	public void done();

	public void error();

	public void utenteNonesistente();
}
