/*
 * Sends form-encoded HTTP requests and returns the reply body as text. makeHttpRequest encodes the
 * parameters with encode, then puts them in the URL or in the request body depending on the
 * method. It reads the reply with read, and turns any reply code outside 2xx into an IOException.
 * The connection is always disconnected when the call ends.
 */
package com.melrevio.mobile.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP requests with url-encoded parameters.
 */
public class RequestServer {

	private RequestServer() {
	}

	/**
	 * Sends the parameters to the URL, in the query for "GET" and as a form body for "POST", and
	 * returns the reply's body.
	 *
	 * @throws IOException when the server cannot be reached or answers a code other than 2xx
	 */
	public static String makeHttpRequest(String url, String method, List<NameValuePair> params)
			throws IOException {
		String query = encode(params);
		// The match is exact and case-sensitive, so any other method, such as "post" or "PUT",
		// gets its parameters in the query string and sends no body.
		boolean post = "POST".equals(method);
		if (!post && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			if (post) {
				byte[] body = query.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The length is the number of encoded bytes, not characters, so it matches exactly
				// what out.write sends.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			// The integer division takes the hundreds digit: 204 gives 2 and passes, while 301
			// gives 3 and throws.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " en " + url);
			}
			return read(connection.getInputStream());
		} finally {
			// This runs on the error path too, so a failed call does not leave the connection
			// open.
			connection.disconnect();
		}
	}

	/**
	 * A null or empty list gives "". A pair with a null value is written as its name alone: [a="x
	 * y", b=null] becomes "a=x+y&b".
	 */
	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getName(), "UTF-8"));
				if (param.getValue() != null) {
					query.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		}
		return query.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			// The text is decoded once, after all the bytes are in, so a multi-byte UTF-8
			// character split across two 4096-byte reads stays whole.
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
