/*
 * Builds a URL-encoded parameter string, sends it either after the URL or as the body, reads the
 * whole answer as UTF-8 text and parses it as one JSON object. Every exception, including an error
 * status or a null name or value, ends in a logged null.
 */
package com.zalderio.sportscorner.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Plain HTTP request whose answer is a JSON object.
 */
public class JSONParser {

	public JSONParser() {
	}

	/**
	 * Sends the request, with the parameters in the query string (GET) or as a form body (POST),
	 * and parses the answer. Must run off the UI thread. Returns null when the request fails or
	 * the answer is not a JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : params) {
				// The separator goes before every pair but the first, for example a=1&b=x+y for
				// the values "1" and "x y".
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			boolean post = "POST".equalsIgnoreCase(method);
			if (!post && query.length() > 0) {
				// A URL that already has a query gets the pairs after '&' instead of a second '?'.
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				// Timeouts are in milliseconds: 15 seconds to connect and 30 to read. Either
				// expiry throws, and the method returns null.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (post) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(query.toString().getBytes("UTF-8"));
					out.close();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line gets '\n' back, since readLine drops the line ends.
					body.append(line).append('\n');
				}
				reader.close();
				return new JSONObject(body.toString());
			} finally {
				// The finally block closes the connection after the return value is built and also
				// after a parse failure.
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("JSONParser", e.toString());
			return null;
		}
	}
}
