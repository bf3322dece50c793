/*
 * Callback through which Net hands back its response body, which is null when the request failed.
 */
package it.brivinor.service;

public interface CallbackInterfaceForum {
	public void onTaskCompleted(String result);
}
