package net.cyvenor.sdk;

/**
 * Receives the rewards that the SDK confirms with the server (see {@link User}).
 */
public interface Receiver {

	/**
	 * Called once an install has been confirmed and rewarded.
	 * 
	 * @param amount
	 *            reward for the end user
	 * @return true when the reward is stored; false to be called again later
	 */
	boolean retrieve(int amount, TapHistory tapHistory);

	/**
	 * Called when a tapped offer ends in an error (status 201/202, or timed out).
	 * 
	 * @return true when handled; false to be called again later
	 */
	boolean finalizeOnError(TapHistory tapHistory);
}
