package com.android.app.opensource.entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's JSON reply to a request.
 */
public class JsonResponse {
	private JSONObject raw;

	/**
	 * Sends the request and reads the reply; an HTTP error or a reply that is not a JSON object
	 * throws.
	 */
	public JsonResponse(RequestUri uri) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.getString()).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(uri.getString() + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			raw = new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	public JSONObject getRaw() {
		return raw;
	}
}
