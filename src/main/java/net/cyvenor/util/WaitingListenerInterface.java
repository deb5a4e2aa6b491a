package net.cyvenor.util;

/**
 * Implemented by the screens that show {@link Waiting}: told when the user cancels it.
 */
public interface WaitingListenerInterface {

	/**
	 * Called when the cancelable waiting dialog is cancelled (its Cancel button or Back).
	 */
	void manageWaitingCancelation();
}
