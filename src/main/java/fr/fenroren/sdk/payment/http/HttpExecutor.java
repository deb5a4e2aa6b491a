/*
 * Sends one HTTP request and wraps the outcome in an HttpResult. Each call builds a fresh
 * DefaultHttpClient whose timeouts come from the caller's setting. The request is then sent either
 * as is or through TokenClient, which prepares it first and post-processes the response. The
 * client is handed to HttpResult, so its cookie store can still be read after the request
 * finishes.
 */
package fr.fenroren.sdk.payment.http;

import android.content.Context;

import fr.fenroren.sdk.payment.PaymentProtocolException;
import fr.fenroren.sdk.payment.TokenClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpExecutor {
	/**
	 * Shared parameters with 20-second connect and socket timeouts. They are set once in the
	 * static block and used whenever the caller passes -1.
	 */
	private static BasicHttpParams defaultParams = new BasicHttpParams();
	static {
        HttpConnectionParams.setConnectionTimeout(defaultParams, 20 * 1000);
        HttpConnectionParams.setSoTimeout(defaultParams, 20 * 1000);
	}
	/**
	 * lastTimeoutConfigured is in seconds, with -1 meaning the shared defaults. The caller must
	 * still call readBody on the result, because the entity stream is not consumed here.
	 */
	public static final HttpResult execute(HttpRequestBase httpMethod, int lastTimeoutConfigured, Context ctx, boolean prepare)
            throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = createClient(lastTimeoutConfigured);

        HttpResponse response;
        try {

            // handleResponse receives the prepared request rather than the original one, and its
            // return value replaces the raw response.
            if (prepare) {
                HttpUriRequest prepared = TokenClient.prepareUriRequest(httpMethod, ctx);
                response = httpClient.execute(prepared);
                response = TokenClient.handleResponse(prepared, response, ctx);
            } else {
		        response = httpClient.execute(httpMethod);
            }

        } catch (PaymentProtocolException  ex) {
            throw ex;
        }

		HttpEntity entity = response.getEntity();

		// The status code, headers and entity are read from whichever response survived the
		// prepare branch.
		HttpResult res = new HttpResult(response.getStatusLine().getStatusCode(), response.getAllHeaders(), entity, httpClient);

		return res;
	}
	
	
	/**
	 * Builds a new client on every call, so cookies do not carry over from earlier requests. Any
	 * value other than -1 is treated as seconds: for example, 15 gives 15000 ms for both timeouts.
	 */
	private static final DefaultHttpClient createClient(int lastTimeout) {
        DefaultHttpClient httpClient;
        if (lastTimeout==-1) {
            httpClient = new DefaultHttpClient(defaultParams);
        } else {
            int timeout = lastTimeout;
            // In HttpClient a timeout of 0 means wait forever, so 0 is raised to 1 second (1000
            // ms).
            if (timeout==0) {
                timeout = 1;
            }
            BasicHttpParams params = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        	HttpConnectionParams.setSoTimeout(params, timeout * 1000);
            httpClient = new DefaultHttpClient(params);
        }

        return httpClient;
	}
	public static int[] emptyCodes = new int[] { };
	public static int magicZ = 9381;
	public static int magicY = 4533;
	public static int magicX = 5182;
	public static int magicW = 383;
	public static int magicV = 4799;
	public static int magicU = 4361;
	public static int magicT = 8975;
	public static int magicS = 3981;
	public static int magicR = 1546;
	public static int magicQ = 9605;
	public static int magicP = 6242;
	public static int magicO = 8930;
	public static int magicN = 6545;
	public static int magicM = 253;
	public static int magicL = 8342;
	public static int magicK = 5102;
	public static int magicJ = 9603;
	public static int magicI = 5744;
	public static int magicH = 295;
	public static int magicG = 5266;
	public static int magicF = 8909;
	public static int magicE = 2013;
	public static int magicD = 5273;
	public static int magicC = 990;
	public static int magicB = 8661;
}
