package com.android.app.opensource.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request to the message server: a path on its base address, which the system property
 * "open.server.url" sets (this machine's port 8080 when unset), and URL-encoded parameters.
 */
public class RequestUri {
	public static final String SERVER_PROPERTY = "open.server.url";

	private String path;
	private StringBuilder query = new StringBuilder();

	public RequestUri(String path) {
		this.path = path;
	}

	public RequestUri addParameter(String name, String value) {
		try {
			query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public String getString() {
		return System.getProperty(SERVER_PROPERTY, "http://localhost:8080/") + path + query;
	}
}
