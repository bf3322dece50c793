package it.brivinor.diariodietapunti;

/**
 * Called when AggiornamentoDati has updated the local database.
 */
public interface CallbackUpdateDataInterface {
	public void doneUpdate();
}
