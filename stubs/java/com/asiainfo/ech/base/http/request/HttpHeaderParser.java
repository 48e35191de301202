// Stand-in for the in-house framework's (com.asiainfo.ech.base) header parser, written from the app's calls.
package com.asiainfo.ech.base.http.request;

import com.asiainfo.ech.base.http.Cache;
import com.asiainfo.ech.base.http.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

	/**
	 * The charset of the Content-Type header, ISO-8859-1 when it names none.
	 */
	public static String parseCharset(Map<String, String> headers) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
				for (String part : header.getValue().split(";")) {
					String[] pair = part.trim().split("=", 2);
					if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
						return pair[1].trim().replace("\"", "");
					}
				}
			}
		}
		return "ISO-8859-1";
	}

	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.responseHeaders = response.headers;
		return entry;
	}
}
