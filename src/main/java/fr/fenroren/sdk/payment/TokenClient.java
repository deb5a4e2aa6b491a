package fr.fenroren.sdk.payment;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Hook around every prepared request: the request goes out and its response comes back as they
 * are. The endpoint and the retry budget are set by {@link PaymentManager#init}.
 */
public class TokenClient {
	public static String tokenMiddle;
	public static int retryBudget;

	/**
	 * The same request object comes back unchanged; nothing here throws.
	 */
	public static HttpUriRequest prepareUriRequest(HttpRequestBase request, Context context) throws PaymentProtocolException {
		return request;
	}

	/**
	 * The response comes back as received; no status is checked here.
	 */
	public static HttpResponse handleResponse(HttpUriRequest request, HttpResponse response, Context context) throws PaymentProtocolException {
		return response;
	}
}
