package net.cyvenor.util;

/**
 * Thrown by {@link HttpRequest} when the server answers with an HTTP status other than 2xx and
 * 503.
 */
public class ServerConnectionException extends Exception {

	/**
	 * Keeping this value keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	public ServerConnectionException(String message) {
		super(message);
	}
}
