// Stand-in for the in-house framework's (com.asiainfo.ech.base) cache entry type, written from the app's calls.
package com.asiainfo.ech.base.http;

import java.util.Map;

/**
 * Holds the type of the cache data that a parsed reply carries (HttpHeaderParser.parseCacheHeaders).
 */
public class Cache {

	public static class Entry {
		public byte[] data;
		public Map<String, String> responseHeaders;
	}
}
