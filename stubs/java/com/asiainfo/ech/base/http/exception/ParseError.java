// Stand-in for the in-house framework's (com.asiainfo.ech.base) parse error, written from the app's calls.
package com.asiainfo.ech.base.http.exception;

/**
 * A reply whose body could not be parsed.
 */
public class ParseError extends VolleyError {

	public ParseError(Throwable cause) {
		super(cause);
	}
}
