package fr.fenroren.sdk.payment;

import org.apache.http.client.ClientProtocolException;

/**
 * Protocol error raised around a prepared request (see {@link TokenClient}).
 */
public class PaymentProtocolException extends ClientProtocolException {
}
