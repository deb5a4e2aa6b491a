package net.cyvenor.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP calls to the Cyvenor server. The body is returned as the server sent it (UTF-8).
 * A 503 answer throws {@link ServerMaintenanceException}, any other answer outside 2xx throws
 * {@link ServerConnectionException}; timeouts throw Apache's ConnectTimeoutException (connect)
 * or a SocketTimeoutException (read).
 */
@SuppressWarnings("deprecation")
public final class HttpRequest {

	/**
	 * Applies separately to connecting and to each wait for data, so a whole call can last longer
	 * than 30 s.
	 */
	private static final int TIMEOUT_MILISEC = 30000;

	private HttpRequest() {
	}

	public static String get(String url) throws ServerMaintenanceException,
			ServerConnectionException, IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * Posts params as a form-urlencoded body.
	 */
	public static String post(String url, List<NameValuePair> params)
			throws ServerMaintenanceException, ServerConnectionException, IOException {
		HttpPost post = new HttpPost(url);
		// Parameter names and values are encoded as UTF-8.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	private static String execute(HttpUriRequest request) throws ServerMaintenanceException,
			ServerConnectionException, IOException {
		// A new client per call; the finally shuts it down so its connections are released even
		// when the call throws.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MILISEC);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MILISEC);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Read before the status is checked so a 503 message can carry it; a response without
			// an entity gives "".
			String body = response.getEntity() == null ? ""
					: EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == 503) {
				throw new ServerMaintenanceException(request.getURI().getPath() + ": " + body);
			}
			// Any other status outside 200..299, such as 1xx or 3xx, is a failure.
			if (status < 200 || status >= 300) {
				throw new ServerConnectionException(request.getURI().getPath() + ": HTTP " + status);
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
