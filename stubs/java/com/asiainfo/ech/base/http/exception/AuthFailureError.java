// Stand-in for the in-house framework's (com.asiainfo.ech.base) auth error, written from the app's calls.
package com.asiainfo.ech.base.http.exception;

/**
 * Thrown by a request that cannot give its params or headers.
 */
public class AuthFailureError extends VolleyError {

	public AuthFailureError(String message) {
		super(message);
	}
}
