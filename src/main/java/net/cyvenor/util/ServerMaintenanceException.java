package net.cyvenor.util;

/**
 * Thrown by {@link HttpRequest} when the server answers 503: it is under maintenance.
 */
public class ServerMaintenanceException extends Exception {

	/**
	 * Keeping this value keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public ServerMaintenanceException(String message) {
		super(message);
	}
}
