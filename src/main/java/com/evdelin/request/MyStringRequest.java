/*
 * Same request shape as the JSON variant, but the decoded reply text is delivered to the listener
 * as a plain String without any parsing. Only a charset failure turns into a ParseError.
 */
package com.evdelin.request;

import com.asiainfo.ech.base.http.NetworkResponse;
import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.AuthFailureError;
import com.asiainfo.ech.base.http.exception.ParseError;
import com.asiainfo.ech.base.http.request.HttpHeaderParser;
import com.asiainfo.ech.base.http.request.Request;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyStringRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	/**
	 * Immutable empty map, so no extra headers are sent.
	 */
	private Map<String, String> mHeaders = Collections.emptyMap();
	private Map<String, String> mMap;

	public boolean mShouldCache = false;

	public MyStringRequest(int method, String url, HashMap<String, String> jsonRequest, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mMap = jsonRequest;
		// Disables the base class cache for each instance of this request.
		this.setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The caller's map is returned as is, so it is what gets sent.
		return mMap;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;

		try {

			// The charset comes from the reply headers via HttpHeaderParser.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Any decodable body succeeds, including an empty one or malformed JSON; callers must
			// check the content themselves.
			result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	public void deliverResponse(String response) {
		mListener.onResponse(response);
	}

}
