// Stand-in for the in-house framework's (com.asiainfo.ech.base) raw HTTP reply, written from the app's calls.
package com.asiainfo.ech.base.http;

import java.util.Map;

/**
 * A reply as it came from the server: status, body and headers (names case-insensitive).
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
