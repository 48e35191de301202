// Stand-in for the in-house framework's (com.asiainfo.ech.base) HTTP error, written from the app's calls.
package com.asiainfo.ech.base.http.exception;

/**
 * A request that failed: no connection, an HTTP error status or a reply that could not be parsed.
 */
public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
