package it.brivinor.diariodietapunti;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Screen that gets the outcome of a server task. Subclasses override what they react to.
 */
public abstract class Callback extends SherlockActivity implements CallbackInterface {

	@Override
	public void error() {
	}

	@Override
	public void utenteNonesistente() {
	}
}
