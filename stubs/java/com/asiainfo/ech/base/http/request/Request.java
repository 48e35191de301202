// Stand-in for the in-house framework's (com.asiainfo.ech.base) HTTP request, written from the app's calls.
package com.asiainfo.ech.base.http.request;

import com.asiainfo.ech.base.http.NetworkResponse;
import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.AuthFailureError;
import com.asiainfo.ech.base.http.exception.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request that RequestQueue sends on a worker thread; the subclass parses the reply there and
 * gets the result, or its error listener the error, on the main thread.
 */
public abstract class Request<T> {

	/** Method 0 is GET, 1 is POST with getParams() as a form body. */
	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private boolean shouldCache = true;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/**
	 * The POST body: getParams() as application/x-www-form-urlencoded in UTF-8, or null.
	 */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public abstract Response<T> parseNetworkResponse(NetworkResponse response);

	public abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
