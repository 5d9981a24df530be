/*
 * Every request ends in send, which opens an HttpURLConnection, adds the PHPSESSID cookie when a
 * session is given, writes the body of a POST and returns the response text. The public methods
 * differ only in base url, where the session comes from and the method: the GET forms go through
 * get, which checks connectivity and appends the encoded parameters, and the POST form sends them
 * as the body. I/O failures are not thrown out of send but come back as text, so callers must
 * compare the result against those texts before parsing it.
 */
package com.obdaza.ecantonfair.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * HTTP requests of the app. Failures come back as text that validateResponse maps to a message:
 * "NetWorkNotConnected", "HttpUtil Exception : -101/-102/-103/404/500" or REQUEST_ERROR.
 */
public class HttpUtil {

	/**
	 * Used for both connecting and each read, in milliseconds: 15 s.
	 */
	private static final int TIMEOUT = 15000;
	private static final String ERROR = "HttpUtil Exception : ";
	private static final String NOT_CONNECTED = "NetWorkNotConnected";

	/** GET RequestUtil.HOST_URL + ac, with the saved session when withSession. */
	public String doCantonfairGet(Context context, List<String> kv, String ac, boolean withSession) throws Exception {
		// The session is read from PreferencesUtils only when withSession is true; null sends no
		// cookie.
		return get(context, RequestUtil.HOST_URL + ac, kv, withSession ? PreferencesUtils.getSession(context) : null);
	}

	/** POST to RequestUtil.HOST_URL + ac without a session. */
	public String doCantonfairPost(Context context, String ac, List<String> kv) throws Exception {
		return doCantonfairPost(context, null, ac, kv);
	}

	/** POST to RequestUtil.HOST_URL + ac with the given session. */
	public String doCantonfairPost(Context context, String sessionId, String ac, List<String> kv) throws Exception {
		if (!isConnected(context)) {
			// Without a network the text comes back before any url is built.
			return NOT_CONNECTED;
		}
		// The form body is the same encoded text a GET would put in the query.
		return send(RequestUtil.HOST_URL + ac, sessionId, "application/x-www-form-urlencoded; charset=UTF-8",
				encode(kv).getBytes("UTF-8"));
	}

	/** GET baseUrl + ac, where ac may already start the query string. */
	public String doCantonfairInsharezoneGet(Context context, List<String> kv, String baseUrl, String ac,
			boolean withSession) throws Exception {
		return get(context, baseUrl + ac, kv, withSession ? PreferencesUtils.getSession(context) : null);
	}

	public String doGet(Context context, String url) throws Exception {
		return get(context, url, null, null);
	}

	public String doGet(Context context, String url, String sessionId) throws Exception {
		return get(context, url, null, sessionId);
	}

	private String get(Context context, String url, List<String> kv, String sessionId) throws Exception {
		if (!isConnected(context)) {
			return NOT_CONNECTED;
		}
		// A null kv leaves the url unchanged.
		String params = kv == null ? "" : encode(kv);
		if (params.length() > 0) {
			// The separator depends on whether the url already has a query, e.g. "a?x=1" with
			// params P becomes "a?x=1&P", while "a" becomes "a?P".
			url += (url.contains("?") ? "&" : "?") + params;
		}
		return send(url, sessionId, null, null);
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network at all.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** URL-encodes the value of each "key=value" entry and joins them with ParamsUtil. */
	private static String encode(List<String> kv) throws IOException {
		List<String> encoded = new ArrayList<String>();
		for (String entry : kv) {
			int eq = entry.indexOf('=');
			// Only the text after the first '=' is encoded, e.g. "q=a b&c" becomes "q=a+b%26c";
			// the key is sent as given, and an entry without '=' passes unchanged.
			encoded.add(eq < 0 ? entry : entry.substring(0, eq + 1) + URLEncoder.encode(entry.substring(eq + 1), "UTF-8"));
		}
		return ParamsUtil.getParams(encoded);
	}

	/**
	 * Sends a GET (body null) or a POST of body, with the PHPSESSID cookie when sessionId is not empty.
	 *
	 * @return the body on HTTP 200, else the error text
	 */
	static String send(String url, String sessionId, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// An empty or null session sends no cookie.
			if (!StringHelper.isEmpty(sessionId)) {
				conn.setRequestProperty("Cookie", RequestUtil.PHPSESSID + "=" + sessionId);
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// A fixed length sends Content-Length and streams the body without the connection
				// buffering it again.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// getResponseCode sends the request and reads the status; a GET goes out only here.
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other 2xx, e.g. 201 or 204, ends as REQUEST_ERROR.
			if (code == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				copy(conn.getInputStream(), buf);
				// Decoded as UTF-8 whatever charset the server declares.
				return buf.toString("UTF-8");
			}
			VLog.e("HttpUtil", url + " : HTTP " + code);
			// 404 and 500 keep their code in the text, e.g. "HttpUtil Exception : 404"; every
			// other status maps to REQUEST_ERROR.
			return code == 404 || code == 500 ? ERROR + code : RequestUtil.REQUEST_ERROR;
		} catch (IOException e) {
			VLog.e("HttpUtil", url + " : " + e);
			// The IOException is mapped to a code, so the caller sees text either way.
			return errorText(e);
		} finally {
			if (conn != null) {
				// Runs on every path, the early returns included, so the connection is released
				// each time.
				conn.disconnect();
			}
		}
	}

	/** -101 host unreachable, -102 timeout, -103 any other I/O failure. */
	static String errorText(IOException e) {
		// A refused connection and a name that does not resolve share -101.
		if (e instanceof ConnectException || e instanceof UnknownHostException) {
			return ERROR + "-101";
		}
		if (e instanceof SocketTimeoutException) {
			return ERROR + "-102";
		}
		return ERROR + "-103";
	}

	/** Copies in to out, then closes in. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			// 4 KB chunks; read returns -1 at the end of the stream.
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
		} finally {
			// Closing in finally closes in even when a write fails; out stays open for the caller.
			in.close();
		}
	}
}
