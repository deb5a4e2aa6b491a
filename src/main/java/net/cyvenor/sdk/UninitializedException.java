package net.cyvenor.sdk;

/**
 * Thrown when the SDK is used before CyvenorFactory.initialize(Activity) or startReward.
 */
public class UninitializedException extends Exception {

	/**
	 * Keeping this value keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public UninitializedException(String message) {
		super(message);
	}
}
