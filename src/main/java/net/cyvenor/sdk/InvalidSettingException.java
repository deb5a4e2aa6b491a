package net.cyvenor.sdk;

/**
 * Thrown when the SDK's settings or its stored data cannot be used.
 */
public class InvalidSettingException extends Exception {

	/**
	 * Keeping this value keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidSettingException(String message) {
		super(message);
	}
}
