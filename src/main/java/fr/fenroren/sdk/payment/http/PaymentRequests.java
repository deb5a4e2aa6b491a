package fr.fenroren.sdk.payment.http;

import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import fr.fenroren.sdk.payment.PaymentProtocolException;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.parse.ChoiceParser;
import fr.fenroren.sdk.payment.parse.DetailParser;
import fr.fenroren.sdk.payment.parse.JsonBaseParser;
import fr.fenroren.sdk.payment.parse.JsonSessionParser;
import fr.fenroren.sdk.payment.parse.JsonTokenParser;
import fr.fenroren.sdk.payment.parse.ListParser;
import fr.fenroren.sdk.payment.parse.ResultParser;
import fr.fenroren.sdk.payment.parse.StatusParser;
import fr.fenroren.sdk.payment.parse.XmlBaseParser;
import fr.fenroren.sdk.payment.parse.XmlInfoParser;
import fr.fenroren.sdk.payment.model.params.AppParams;
import fr.fenroren.sdk.payment.model.params.PaymentDetails;
import fr.fenroren.sdk.payment.model.params.PaymentParams;
import fr.fenroren.sdk.payment.core.model.params.PaymentRequest;
import fr.fenroren.sdk.payment.model.params.ProductLookup;
import fr.fenroren.sdk.payment.model.params.ProductParams;
import fr.fenroren.sdk.payment.model.params.ProductReference;
import fr.fenroren.sdk.payment.model.params.PurchaseParams;
import fr.fenroren.sdk.payment.token.CounterRecord;
import fr.fenroren.sdk.payment.token.DatedToken;
import fr.fenroren.sdk.payment.token.HashedCredential;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.token.PlainCredential;
import fr.fenroren.sdk.payment.token.Record;
import fr.fenroren.sdk.payment.token.Token;
import fr.fenroren.sdk.payment.token.TimestampedToken;
import fr.fenroren.sdk.payment.crypto.Hasher;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.VersionMismatchException;
import fr.fenroren.sdk.payment.exception.VersioningException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class does HTTP requests to the payment service and handles JSON or XML results.
 * HTTP cookies are used to store sessions and temporary authentication sessions.
 */
public class PaymentRequests {

	public static int[] emptyIntArray = {};

    public static int magicB = 2242;

    public static int magicC = 4613;

    public static int magicD = 2493;

    public static int magicE = 1257;

    public static int magicF = 7882;

    public static int magicG = 9901;

    public static int magicH = 9351;

    public static int magicI = 6981;

    public static int magicJ = 8557;

    public static int magicK = 8263;

    public static int magicL = 3922;

    public static int magicM = 3963;

    public static int magicN = 8327;

    public static int magicO = 1950;

    public static int magicP = 9561;

    public static int magicQ = 4184;

    public static int magicR = 3619;

    public static int magicS = 4262;

    public static int magicT = 105;

    public static int magicU = 69;

    public static int magicV = 3409;

    public static int magicW = 4723;

    public static int magicX = 8523;

    public static int magicY = 1842;

    public static int magicZ = 8632;

	private static final String propertiesUrl = fr.fenroren.sdk.payment.propertiesurl.StringDecoder.decode(new byte[]{}, 12151);

	private static final String serverTimeUrl = fr.fenroren.sdk.payment.timeurl.StringDecoder.decode(new byte[]{}, 5285);

	private static final String postUrl = fr.fenroren.sdk.payment.posturl.StringDecoder.decode(new byte[]{}, 21083);
	
	private static final String rawUrl = fr.fenroren.sdk.payment.rawurl.StringDecoder.decode(new byte[]{}, 27698);

	private static final String invoiceAction = fr.fenroren.sdk.payment.invoiceaction.StringDecoder.decode(new byte[]{}, 13406);

	private static final String recordAction = fr.fenroren.sdk.payment.recordaction.StringDecoder.decode(new byte[]{}, 33998);

	private static final String lookupAction = fr.fenroren.sdk.payment.lookupaction.StringDecoder.decode(new byte[]{}, 22343);

	private static final String hashedCredentialAction = fr.fenroren.sdk.payment.credentialaction.StringDecoder.decode(new byte[]{},
			13532);

	private static final String plainCredentialAction = fr.fenroren.sdk.payment.purchaseaction.StringDecoder.decode(new byte[]{}, 8329);

	private static final String tokenAction = fr.fenroren.sdk.payment.posturl.StringDecoder.decode(new byte[]{}, 10509);

	private static final String datedTokenAction = fr.fenroren.sdk.payment.tokenaction.StringDecoder.decode(new byte[]{}, 23864);

	private static final String userAgentPrefix = fr.fenroren.sdk.payment.tokenaction.StringDecoder.decode(new byte[]{}, 1453);

	private static final String deviceUserAgentPrefix = fr.fenroren.sdk.payment.deviceagent.StringDecoder.decode(new byte[]{}, 2256);

	public static final String sdkVersion = fr.fenroren.sdk.payment.version.StringDecoder.decode(new byte[]{}, 43999);

	private static final String sdkSuffix = fr.fenroren.sdk.payment.suffix.StringDecoder.decode(new byte[]{}, 5726);


	/**
	 * Debug level identifier that fits.
	 * 
	 * @return 3 when a debugger is connected, 2 otherwise
	 */
	public static int getDebugLevel() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}
	
	
	/**
	 * Fetches the current time according to payment, read as a hexadecimal number from the response body.
	 * 
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the time stamp, or -1 if it could not be fetched
	 * @throws AuthenticationException server did not grant access
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws ClientProtocolException a problem occurred on the client side
	 */
	public static final long fetchServerTime(final int maxRetries, final int timeout, final PaymentCore paymentManager, final boolean sendCookies) throws AuthenticationException, IOException, ClientProtocolException {
		final HttpGet get = createGetRequest(serverTimeUrl, paymentManager, sendCookies);
		int count = 0;
		HttpResult result = null;
		while(result == null) {
			try {
				result = HttpExecutor.execute(get, timeout, paymentManager.getContext(), true);
			} catch(ClientProtocolException e) {
				if(count == maxRetries) {
					throw e;
				}
			} catch(IOException e) {
				throw e;
			}
			count++;
		}
		if(result.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
			throw new AuthenticationException();
		}
		if(result.getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(fr.fenroren.sdk.payment.lookupaction.StringDecoder.decode(new byte[]{}, 1422) + result.getStatusCode());
		}
		result.readBody();
		final Cookie cookie = result.getSessionCookie();
		if (cookie != null) {
			paymentManager.setToken(cookie.getValue(), cookie.getExpiryDate());
		}
		final byte[] returnBody = result.getBody();
		long timeStamp;
		if(returnBody == null || returnBody.length == 0) {
			timeStamp = -1;
		} else {
			timeStamp = -1;
			try {
				timeStamp = Long.parseLong(new String(returnBody), 16);
			} catch(final NumberFormatException e) {
				// Value stays -1
			}
		}
		return timeStamp;
	}

	/**
	 * Does a HTTP request requesting invoice information.
	 * 
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the product parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed invoice
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final Invoice fetchInvoice(final int maxRetries, final int timeout, final ProductParams params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, invoiceAction, params, timeout, paymentManager, sendCookies);
		final ListParser parser = new ListParser();
		parseJsonResponse(parser, content);
		return parser.getResult();
	}

	/**
	 * Does a HTTP request to fetch a token.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the purchase parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed token
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final Token fetchToken(final int maxRetries, final int timeout, final PurchaseParams params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, tokenAction, params, timeout, paymentManager, sendCookies);
		final ChoiceParser parser = new ChoiceParser();
		parseJsonResponse(parser, content);
		return parser.getResult();
	}

	/**
	 * Does a HTTP request to fetch a dated token.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params product parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed dated token
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final DatedToken fetchDatedToken(final int maxRetries, final int timeout, final ProductReference params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, datedTokenAction, params, timeout, paymentManager, sendCookies);
		final JsonTokenParser parser = new JsonTokenParser();
		parseJsonResponse(parser, content);
		return parser.getCredentials();
	}


	/**
	 * Does a HTTP request to fetch a record.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the payment details
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed record
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final Record fetchRecord(final int maxRetries, final int timeout, final PaymentDetails params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, recordAction, params, timeout, paymentManager, sendCookies);
		final JsonSessionParser parser = new JsonSessionParser();
		parseJsonResponse(parser, content);
		return parser.getSession();
	}

	/**
	 * Does a HTTP request to fetch a timestamped token.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the product parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed timestamped token
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final TimestampedToken fetchTimestampedToken(final int maxRetries, final int timeout, final ProductLookup params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, lookupAction, params, timeout, paymentManager, sendCookies);
		final DetailParser parser = new DetailParser();
		parseJsonResponse(parser, content);
		return parser.getResult();
	}

	/**
	 * Does a HTTP GET request and parses the XML response into a counter record.
	 *
	 * @param params the app params
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param paymentManager the payment manager
	 * @return the parsed counter record
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 * @throws VersioningException declared by the request execution
	 * @throws XmlPullParserException the XML response could not be parsed
	 */
	public static final CounterRecord fetchCounterRecord(final AppParams params, final int maxRetries, final int timeout, final PaymentCore paymentManager) throws ClientProtocolException, IOException, AuthenticationException, DetailedException, VersioningException, XmlPullParserException {
		final byte[] content = fetchRawResponse(params, maxRetries, timeout, paymentManager);
		final XmlInfoParser parser = new XmlInfoParser();
		parseXmlResponse(parser, content);
		return parser.getInfo();
	}

	/**
	 * Does a HTTP request to fetch a hashed credential.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the payment request parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return a struct containing the result of the operation
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final HashedCredential fetchHashedCredential(final int maxRetries, final int timeout, final PaymentRequest params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, hashedCredentialAction, params, timeout, paymentManager, sendCookies);
		final ResultParser parser = new ResultParser();
		parseJsonResponse(parser, content);
		return parser.getResult();
	}

	/**
	 * Does a HTTP request to fetch a plain credential.
	 *
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param params the purchase parameters
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the parsed plain credential
	 * @throws ClientProtocolException the client-side protocol was violated
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws JSONException there was a problem reading the server data.
	 * @throws AuthenticationException server did not grant access
	 * @throws DetailedException thrown by the response parser
	 */
	public static final PlainCredential fetchPlainCredential(final int maxRetries, final int timeout, final PurchaseParams params, final PaymentCore paymentManager, final boolean sendCookies) throws ClientProtocolException, IOException, JSONException, AuthenticationException, DetailedException {
		final String content = postRequest(maxRetries, plainCredentialAction, params, timeout, paymentManager, sendCookies);
		final StatusParser parser = new StatusParser();
		parseJsonResponse(parser, content);
		return parser.getResult();
	}


	/**
	 * Sends a POST request
	 * 
	 * @param maxRetries the maximum number of retries to try
	 * @param action the parameter passed in the request
	 * @param params the payment parameters
	 * @param timeout socket timeout in milliseconds
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param shouldSendCookies currently ignored; the session token is sent whenever one is set
	 * @return the server's txt response
	 * @throws ClientProtocolException the client-side protocol was violated, or the server returned
	 * a HTTP result other than 200 (success) and 403
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws AuthenticationException server did not grant access
	 * @throws PaymentProtocolException declared by the request execution
	 */
	private static final String postRequest(final int maxRetries, final String action, final PaymentParams params, final int timeout, final PaymentCore paymentManager, final boolean shouldSendCookies) throws ClientProtocolException, IOException, AuthenticationException, PaymentProtocolException {
		final HttpPost post = createPostRequest(postUrl, paymentManager, shouldSendCookies);
		setFormEntity(post, action, params);
		return executeWithRetry(post, maxRetries, timeout, paymentManager);
	}

	/**
	 * Encodes the given string followed by the current time in milliseconds.
	 * 
	 * @param base original string
	 * @return the encoded string
	 */
	private static final String hashWithTimestamp(final String base) {
		final Calendar calendar = new GregorianCalendar();
		final long time = calendar.getTimeInMillis();
		return Hasher.encode(base + time);
	}

	/**
	 * Executes a request, including if necessary retrying a given number of times on a client protocol (Http communication) error.
	 * 
	 * @param request the request to execute, already containing the request parameters
	 * @param maxRetries maximum number of retries
	 * @param timeout socket timeout in milliseconds
	 * @param paymentManager the payment manager holding the context
	 * @return the request result 
	 * @throws IOException the server returned an unreadable response (invalid output data)
	 * @throws ClientProtocolException there was a Http communication problem with the server, even when it was retried,
	 * or the status code was different than 200 and 403
	 * @throws AuthenticationException server did not grant access 
	 * @throws PaymentProtocolException declared for callers, not thrown here
	 */
	private static final String executeWithRetry(final HttpRequestBase request, final int maxRetries, final int timeout, final PaymentCore paymentManager) throws ClientProtocolException, IOException, AuthenticationException, PaymentProtocolException {
		int count = 0;
		boolean valid = false;
		HttpResult result = null;
		do {
			try {
				result = HttpExecutor.execute(request, timeout, paymentManager.getContext(), true);
				valid = true;
			} catch(final ClientProtocolException e) {
				if(count == maxRetries) {
					throw e;
				}
			} catch(final IOException e) {
				if(count == maxRetries) {
					throw e;
				}
			}
			count++;
		} while(!valid);
		if(result.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
			throw new AuthenticationException();
		}
		if(result.getStatusCode() != HttpStatus.SC_OK) {
			throw new ClientProtocolException();
		}
		result.readBody();
		final Cookie cookie = result.getSessionCookie();
		if (cookie != null) {
			PaymentCore.peekInstance().setToken(cookie.getValue(), cookie.getExpiryDate());
		}
		final byte[] returnBody = result.getBody();
		return new String(returnBody);
	}

	/**
	 * Invokes a payment servlet for properties and returns the properties.
	 * 
	 * @param maxRetries maximum number of retries
	 * @param timeout socket timeout
	 * @param paymentManager the payment manager holding the context and the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @param expectedCRC the CRC32 to check against; if no match is found, the returned properties are null
	 * @return the properties requested, or null if the CRC does not match
	 * @throws AuthenticationException server did not grant access
	 * @throws IOException the api returned an unreadable response (invalid output data)
	 * @throws ClientProtocolException there was a Http communication problem with the api
	 */
	public static final Properties fetchPropertiesChecked(final int maxRetries, final int timeout, final PaymentCore paymentManager, final boolean sendCookies, final long expectedCRC) throws AuthenticationException, IOException, ClientProtocolException {
		final HttpGet get = createGetRequest(propertiesUrl, paymentManager, sendCookies);
		int count = 0;
		HttpResult result = null;
		while(result == null) {
			try {
				result = HttpExecutor.execute(get, timeout, paymentManager.getContext(), true);
			} catch(final ClientProtocolException e) {
				if(count == maxRetries) {
					throw e;
				}
			} catch(final IOException e) {
				throw e;
			}
			count++;
		}
		if(result.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
			throw new AuthenticationException();
		}
		if(result.getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(fr.fenroren.sdk.payment.propertieserror.StringDecoder.decode(new byte[]{}, 3958) + result.getStatusCode());
		}
		result.readBody();
		final Cookie cookie = result.getSessionCookie();
		if (cookie != null) {
			paymentManager.setToken(cookie.getValue(), cookie.getExpiryDate());
		}
		final byte[] returnBody = result.getBody();
		final CRC32 crc = new CRC32();
		crc.update(returnBody);
		Properties props;
		if(crc.getValue() == expectedCRC) {
			props = new Properties();
			props.loadFromXML(new ByteArrayInputStream(returnBody));
		} else {
			props = null;
		}
		return props;
	}

	/**
	 * Creates a Http GET request object (without params, just for requesting properties and time)
	 * 
	 * @param forUrl URL to send the request to
	 * @param paymentManager the payment manager holding the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the ready Http request, or null if the url parameter is invalid (i.e., null)
	 */
	private static final HttpGet createGetRequest(final String forUrl, final PaymentCore paymentManager, final boolean sendCookies) {
		HttpGet get = null;
		if(forUrl != null) {
			get = new HttpGet(forUrl);
			final Header userAgent = new BasicHeader(HttpConstants.userAgentHeader, buildUserAgent());
			get.addHeader(userAgent);
			StringBuffer buffer = new StringBuffer();
			String cookies;
			if(!TextUtils.isEmpty(paymentManager.getToken())) {
				buffer.append(HttpConstants.cookieName + fr.fenroren.sdk.payment.getcookie.StringDecoder.decode(new byte[]{}, 7372) + paymentManager.getToken());
			}
			cookies = buffer.toString();
			if(!TextUtils.isEmpty(cookies)) {
				final Header cookiesHeader = new BasicHeader(HttpConstants.cookieHeader, cookies);
				get.addHeader(cookiesHeader);
			}
		}
		return get;
	}


	/**
	 * Parses the server output as reaction to above POST
	 * 
	 * @param parser parser to use on the result
	 * @param response servlet response as a string
	 * @throws JSONException the server response was invalid
	 * @throws DetailedException thrown by the parser
	 */
	private static final void parseJsonResponse(final JsonBaseParser parser, final String response) throws JSONException, DetailedException {
		parser.handle(response);
	}
	
	/**
	 * Parses the server output of the XML GET request
	 * 
	 * @param parser parser to use on the result
	 * @param response servlet response as bytes
	 * @throws DetailedException thrown by the parser
	 * @throws XmlPullParserException the XML could not be parsed
	 * @throws IOException the response could not be read
	 */
	private static final void parseXmlResponse(final XmlBaseParser parser, final byte[] response) throws DetailedException, XmlPullParserException, IOException {
		parser.parse(response);
	}

	/**
	 * Creates a form entity for containing the request parameters
	 * 
	 * @param post the post request
	 * @param action action string
	 * @param params request parameters
	 * @throws UnsupportedEncodingException the form encoding is not supported
	 */
	private static final void setFormEntity(final HttpPost post, final String action, final PaymentParams params) throws UnsupportedEncodingException {
		final List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		final String merchantId = params.getMerchantId();
		if(params instanceof ProductParams) {
			final ProductParams iparams = (ProductParams)params;
			final String productId = iparams.getProductId();
			final String timestamp = hashWithTimestamp(productId);
			final String hashparams = action + timestamp + merchantId + productId;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair timestampPair = new BasicNameValuePair(StringTable.timestampParam, timestamp);
			qparams.add(timestampPair);
			final NameValuePair merchantIdPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantIdPair);
			final NameValuePair productIdPair = new BasicNameValuePair(StringTable.productIdParam, productId);
			qparams.add(productIdPair);
		} else if(params instanceof PaymentDetails) {
			final PaymentDetails bparams = (PaymentDetails)params;
			final String productId = bparams.getProductId();
			final String proposalId = bparams.getProposalId();
			int autoConfirm = -1;
			if(bparams.isAutoConfirmSet()) {
				autoConfirm = bparams.isAutoConfirm() ? 1 : 0;

			}
			final float amount = bparams.getPrice();
			final String timestamp = hashWithTimestamp(productId);
			// The decoded value is not used
			fr.fenroren.sdk.payment.paymentdetails.StringDecoder.decode(new byte[0], 42946);
			final String hashparams = (bparams.isAutoConfirmSet()) ? action + timestamp + merchantId + proposalId + amount + autoConfirm : action + timestamp + merchantId + proposalId + amount;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair timestampPair = new BasicNameValuePair(StringTable.proposalTimestampParam, timestamp);
			qparams.add(timestampPair);
			final NameValuePair merchantIdPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantIdPair);


			final NameValuePair proposalIdPair = new BasicNameValuePair(StringTable.proposalIdParam, proposalId);
			qparams.add(proposalIdPair);

			final NameValuePair amountPair = new BasicNameValuePair(StringTable.amountParam,
					fr.fenroren.sdk.payment.amount.StringDecoder.decode(new byte[0], 523) + amount);
			qparams.add(amountPair);
			if(bparams.isAutoConfirmSet()) {
				final NameValuePair autoConfirmPair = new BasicNameValuePair(StringTable.autoConfirmParam,
						fr.fenroren.sdk.payment.autoconfirm.StringDecoder.decode(new byte[0], 5824) + autoConfirm);
				qparams.add(autoConfirmPair);
			}
		} else if(params instanceof PaymentRequest) {
			final PaymentRequest iparams = (PaymentRequest)params;
			final String id = iparams.getProductId();
			final float price = iparams.getPrice();
			final int autoConfirm = iparams.isAutoConfirm() ? 1 : 0;
			final String timestamp = hashWithTimestamp(id);
			final String description = iparams.getDescription();
			final String category = iparams.getCategory();
			final int schedulingId = iparams.getSchedule();
			final float catalogPrice = iparams.getCatalogPrice();
			String hashparams = action + timestamp + merchantId + id + price + autoConfirm;
			if(!TextUtils.isEmpty(description)) {
				hashparams += description;
			}
			if(!TextUtils.isEmpty(category)) {
				hashparams += category;
			}
			if(schedulingId != -1) {
				hashparams += schedulingId;
			}
			if(catalogPrice > 0) {
				hashparams += catalogPrice;
			}
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair timestampPair = new BasicNameValuePair(StringTable.timestampParam, timestamp);
			qparams.add(timestampPair);
			final NameValuePair merchantIdPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantIdPair);
			final NameValuePair idPair = new BasicNameValuePair(StringTable.productIdParam, id);
			qparams.add(idPair);
			final NameValuePair pricePair = new BasicNameValuePair(StringTable.amountParam,
					fr.fenroren.sdk.payment.price.StringDecoder.decode(new byte[0], 7286) + price);
			qparams.add(pricePair);
			final NameValuePair autoConfirmPair = new BasicNameValuePair(StringTable.autoConfirmParam, 
					fr.fenroren.sdk.payment.price.StringDecoder.decode(new byte[0], 21254) + autoConfirm);
			qparams.add(autoConfirmPair);
			if(!TextUtils.isEmpty(description)) {
				final NameValuePair descriptionPair = new BasicNameValuePair(StringTable.descriptionParam, description);
				qparams.add(descriptionPair);
			}
			if(!TextUtils.isEmpty(category)) {
				final NameValuePair categoryPair = new BasicNameValuePair(StringTable.categoryParam, category);
				qparams.add(categoryPair);
			}
			if(schedulingId != -1) {
				final NameValuePair schedulePair = new BasicNameValuePair(StringTable.scheduleParam, 
						fr.fenroren.sdk.payment.schedule.StringDecoder.decode(new byte[0], 9155) + schedulingId);
				qparams.add(schedulePair);
			}
			if(catalogPrice > 0) {
				final NameValuePair catalogPricePair = new BasicNameValuePair(StringTable.catalogPriceParam, 
						fr.fenroren.sdk.payment.invoiceaction.StringDecoder.decode(new byte[0], 8028) + catalogPrice);
				qparams.add(catalogPricePair);
			}
		} else if(params instanceof PurchaseParams) {
			final String purchaseId = ((PurchaseParams)params).getPurchaseId();
			final String hashparams = action + merchantId + purchaseId;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair merchantPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantPair);
			final NameValuePair purchaseIdPair = new BasicNameValuePair(StringTable.purchaseIdParam, purchaseId);
			qparams.add(purchaseIdPair);

		} else if(params instanceof ProductLookup) {
			final ProductLookup iparams = (ProductLookup)params;
			final String id = iparams.getProductId();
			final String hashparams = action + merchantId + id;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair merchantPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantPair);
			final NameValuePair idPair = new BasicNameValuePair(StringTable.productIdParam, id);
			qparams.add(idPair);
		} else if(params instanceof ProductReference) {
			final ProductReference iparams = (ProductReference)params;
			final String id = iparams.getProductId();
			final String hashparams = action + merchantId + id;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair merchantPair = new BasicNameValuePair(StringTable.merchantIdParam, merchantId);
			qparams.add(merchantPair);
			final NameValuePair idPair = new BasicNameValuePair(StringTable.productIdParam, id);
			qparams.add(idPair);
		}  else if(params instanceof AppParams) {
			final String sdkVersion = ((AppParams)params).getSdkVersion();
			final String appId = ((AppParams)params).getAppId();
			final String hashparams = action + merchantId + sdkVersion;
			final String hash = Hasher.hash(hashparams);
			final NameValuePair hashPair = new BasicNameValuePair(StringTable.hashParam, hash);
			qparams.add(hashPair);
			final NameValuePair actionPair = new BasicNameValuePair(StringTable.actionParam, action);
			qparams.add(actionPair);
			final NameValuePair idPair = new BasicNameValuePair(StringTable.appIdParam, appId);
			qparams.add(idPair);
			final NameValuePair versionPair = new BasicNameValuePair(StringTable.sdkVersionParam, sdkVersion);
			qparams.add(versionPair);
		} 
		
		final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams, fr.fenroren.sdk.payment.encoding.StringDecoder.decode(new byte[]{}, 25720));
		post.setEntity(entity);
	}

	/**
	 * Builds an User-Agent header from the SDK strings and the device manufacturer, model and OS release.
	 * 
	 * @return a matching User-Agent
	 */
	private static String buildUserAgent() {
		String header = userAgentPrefix + fr.fenroren.sdk.payment.rawurl.StringDecoder.decode(new byte[]{}, 13245) + sdkSuffix;
		header += fr.fenroren.sdk.payment.useragent.StringDecoder.decode(new byte[]{}, 18516) + sdkVersion;
		header += fr.fenroren.sdk.payment.invoiceaction.StringDecoder.decode(new byte[]{}, 30975) + Build.MANUFACTURER;
		header += fr.fenroren.sdk.payment.propertieserror.StringDecoder.decode(new byte[]{}, 5511) + Build.MODEL;
		header += fr.fenroren.sdk.payment.platform.StringDecoder.decode(new byte[]{}, 14516) + Build.VERSION.RELEASE;
		return header;
	}

	/**
	 * Creates the POST request object with the User-Agent header and, if a session token is set, the cookie header
	 * 
	 * @param forUrl URL to send the request to
	 * @param paymentManager the payment manager holding the session token
	 * @param sendCookies currently ignored; the session token is sent whenever one is set
	 * @return the ready Http request, or null if the url parameter is invalid (i.e., null)
	 */
	private static final HttpPost createPostRequest(final String forUrl, final PaymentCore paymentManager, final boolean sendCookies) {
		HttpPost post;
		if(forUrl == null) {
			post = null;
		} else {
			post = new HttpPost(forUrl);
			final Header userAgent = new BasicHeader(HttpConstants.userAgentHeader, buildUserAgent());
			post.addHeader(userAgent);
			final StringBuffer buffer = new StringBuffer();
			String cookies;
			if(!TextUtils.isEmpty(paymentManager.getToken())) {
				buffer.append(HttpConstants.cookieName + fr.fenroren.sdk.payment.postcookie.StringDecoder.decode(new byte[]{}, 16077) + paymentManager.getToken());
			}
			cookies = buffer.toString();
			if(!TextUtils.isEmpty(cookies)) {
				final Header cookiesHeader = new BasicHeader(HttpConstants.cookieHeader, cookies);
				post.addHeader(cookiesHeader);
			}
		}
		return post;
	}

	/**
	 * Sends a GET request built from the app parameters and returns the response body as a byte array
	 *
	 * @param params the app params (SDK version and app ID)
	 * @param maxRetries the maximum number of retries to try
	 * @param timeout socket timeout in milliseconds
	 * @param paymentManager the payment manager holding the context and the session token
	 * @return the XML response as a byte array
	 * @throws ClientProtocolException the client-side protocol was violated, or the server returned
	 * a status other than 200, 403, 404 and 500
	 * @throws IOException the server returned with an invalid response or could not be reached
	 * @throws AuthenticationException server did not grant access
	 * @throws PaymentProtocolException declared for callers, not thrown here
	 * @throws VersioningException declared for callers
	 */
	private static final byte[] fetchRawResponse(final AppParams params, final int maxRetries, final int timeout, final PaymentCore paymentManager) throws ClientProtocolException, IOException, AuthenticationException, PaymentProtocolException, VersioningException {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(rawUrl);
		stringBuilder.append(fr.fenroren.sdk.payment.autoconfirm.StringDecoder.decode(new byte[]{}, 9481));
		stringBuilder.append(StringTable.appIdParam).append(fr.fenroren.sdk.payment.appid.StringDecoder.decode(new byte[]{}, 11441)).append(params.getAppId());
		stringBuilder.append(fr.fenroren.sdk.payment.timeurl.StringDecoder.decode(new byte[]{}, 4121));
		stringBuilder.append(StringTable.sdkVersionParam).append(fr.fenroren.sdk.payment.query.StringDecoder.decode(new byte[]{}, 21362)).append(params.getSdkVersion());
		final HttpGet get = new HttpGet(stringBuilder.toString());
		final Header h1 = new BasicHeader(HttpConstants.deviceAgentHeader, buildUserAgentWithDevice());
		get.addHeader(h1);

		if(!TextUtils.isEmpty(paymentManager.getToken())) {
			final Header h2 = new BasicHeader(HttpConstants.cookieHeader, HttpConstants.cookieName + fr.fenroren.sdk.payment.credentialaction.StringDecoder.decode(new byte[]{}, 3718) + paymentManager.getToken());
			get.addHeader(h2);
		}
		int count = 0;
		boolean valid = false;
		HttpResult result = null;
		do {
			try {
				result = HttpExecutor.execute(get, timeout, paymentManager.getContext(), false);
				valid = true;
			} catch(final ClientProtocolException e) {
				if(count == maxRetries) {
					throw e;
				}
			} catch(final IOException e) {
				if(count == maxRetries) {
					throw e;
				}
			}
			count++;
		} while(!valid);
		final int statusCode = result.getStatusCode();
		if(statusCode == HttpStatus.SC_FORBIDDEN) {
			throw new AuthenticationException();
		}
		if(statusCode != HttpStatus.SC_OK) {
			// Manage version mismatch
			if(statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR || statusCode == HttpStatus.SC_NOT_FOUND) {
				final String properties = PropertiesStore.getValue(PropertiesStore.keyO);
				throw new VersionMismatchException(statusCode, String.format(properties, statusCode));
			} else {
				throw new ClientProtocolException();
			}
		}
		result.readBody();
		final Cookie cookie = result.getSessionCookie();
		if (cookie != null) {
			PaymentCore.peekInstance().setToken(cookie.getValue(), cookie.getExpiryDate());
		}
		final byte[] returnBody = result.getBody();
		return returnBody;
	}

	/**
	 * Same as {@link PaymentRequests#buildUserAgent()} but starting with the device User-Agent prefix. 
	 * 
	 *  @return a matching User-Agent
	 */
	private static final String buildUserAgentWithDevice() {
		String header = deviceUserAgentPrefix + fr.fenroren.sdk.payment.query.StringDecoder.decode(new byte[]{}, 20592) + sdkSuffix;
		header += fr.fenroren.sdk.payment.lookupaction.StringDecoder.decode(new byte[]{}, 3382) + sdkVersion;
		header += fr.fenroren.sdk.payment.platform.StringDecoder.decode(new byte[]{}, 4118) + Build.MANUFACTURER;
		header += fr.fenroren.sdk.payment.devicemodel.StringDecoder.decode(new byte[]{}, 6432) + Build.MODEL;
		header += fr.fenroren.sdk.payment.devicerelease.StringDecoder.decode(new byte[]{}, 29207) + Build.VERSION.RELEASE;
		return header;
	}

}
