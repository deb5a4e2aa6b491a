/*
 * Holds one HTTP response: its status code, headers, entity stream, content type and length, and
 * the cookies left in the client's store. The body is not read in the constructor. readBody must
 * be called before getBody returns anything other than null.
 */
package fr.fenroren.sdk.payment.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpResult {
	private Header[] headers; // http response headers
	private byte[] body; // body bytes
	private int statusCode;
	private int contentLength;
	private String contentType;
	private InputStream stream;
	private HttpEntity entity;
	private DefaultHttpClient client;
	private Cookie sessionCookie;
	private List cookies;
	
	/**
	 * The entity's content stream is opened here, so the response must not be consumed elsewhere
	 * first. A length the server did not declare comes through as -1.
	 */
	public HttpResult(int status, Header[] headers, HttpEntity entity, DefaultHttpClient client) throws IllegalStateException, IOException{
		this.client = client;
		statusCode = status;
		this.entity = entity;
		if (entity != null) {
			this.contentLength = (int) entity.getContentLength();
			this.stream = entity.getContent();
			if (entity.getContentType()!=null) {
				contentType = entity.getContentType().getValue();
			}
		}
		this.headers = headers;
		if (client != null && client.getCookieStore() != null) {
			List _cookies = client.getCookieStore().getCookies();
			if(_cookies != null) {
				// When several cookies share the session name, the last one in the list wins.
				for(Cookie c : (List<Cookie>) _cookies) {
					if (c.getName().equals(HttpConstants.cookieName)) {
						sessionCookie = c;
					}
				}
				// The whole list is kept, not only the session cookie.
				cookies = _cookies;
			}
		}
	}
	
	/**
	 * Requires a non-null entity, since otherwise stream was never set. Without a positive length
	 * the buffer falls back to 8192 bytes, while a declared length of 1500 reads in 1500-byte
	 * chunks. The loop runs until read returns -1, so a declared length is only a size hint.
	 */
	public void readBody() throws IOException {
		byte[] tmpBuffer = new byte[contentLength > 0 ? contentLength : 8192];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int len = -1;
		while ((len = stream.read(tmpBuffer)) != -1) {
			outStream.write(tmpBuffer, 0, len);
		}
		
		body = outStream.toByteArray();
		outStream.close();
	}


	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Stays null until readBody has run.
	 */
	public byte[] getBody() {
		return body;
	}

	public static int[] emptyCodes = new int[] { };
	public static int magicZ = 2991;
	public static int magicY = 7320;
	public static int magicX = 8702;
	public static int magicW = 1155;
	public static int magicV = 9186;
	public static int magicU = 9019;
	public static int magicT = 2501;
	public static int magicS = 2299;
	public static int magicR = 8565;
	public static int magicQ = 6483;
	public static int magicP = 1687;
	public static int magicO = 8038;
	public static int magicN = 3311;
	public static int magicM = 9016;
	public static int magicL = 2859;
	public static int magicK = 1102;
	public static int magicJ = 5717;
	public static int magicI = 7014;
	public static int magicH = 1649;
	public static int magicG = 4621;
	public static int magicF = 2337;
	public static int magicE = 1335;
	public static int magicD3 = 9582;
	public static int magicC = 7460;
	public static int magicB = 8405;
	/**
	 * Null when no cookie in the store carried the session name.
	 */
	public Cookie getSessionCookie() {
		return sessionCookie;
	}
	
}
