/*
 * Sends a request whose form parameters come from a string map and turns the reply body into a
 * JSONObject. getParams and getHeaders supply the outgoing data, parseNetworkResponse decodes and
 * parses the raw reply, and deliverResponse hands a parsed object to the success listener. An
 * undecodable or non-JSON body becomes a ParseError result instead of an object.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> mListener;
	/**
	 * Immutable empty map, so getHeaders adds no extra headers and nothing can be put into it in
	 * place.
	 */
	private Map<String, String> mHeaders = Collections.emptyMap();
	private Map<String, String> mMap;

	public boolean mShouldCache = false;

	public MyJsonRequest(int method, String url, HashMap<String, String> jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mMap = jsonRequest;
		// Turns off the base class cache for every request of this type, although
		// parseNetworkResponse still derives cache headers.
		this.setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the caller's map itself, so later edits to it change what is sent; a null map
		// passes through as null.
		return mMap;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;

		try {

			// Decodes the bytes with the charset that HttpHeaderParser takes from the reply
			// headers; an unknown charset name throws UnsupportedEncodingException.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The JSONObject constructor throws JSONException unless the body is a JSON object, so
			// a top-level array such as "[1]" or an empty body becomes a ParseError.
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	public void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
