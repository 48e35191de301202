// Stand-in for the in-house framework's (com.asiainfo.ech.base) request queue, written from the app's calls.
package com.asiainfo.ech.base.http;

import android.os.Handler;
import android.os.Looper;

import com.asiainfo.ech.base.http.exception.VolleyError;
import com.asiainfo.ech.base.http.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request with HttpURLConnection on a small pool of worker threads and delivers the
 * parsed result, or the error, on the main looper. Requests added before start() wait for it.
 */
public class RequestQueue {

	private static final int THREADS = 4;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Request<?>> waiting = new ArrayList<Request<?>>();
	private ExecutorService executor;

	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "RequestQueue");
					thread.setDaemon(true);
					return thread;
				}
			});
			for (Request<?> request : waiting) {
				submit(request);
			}
			waiting.clear();
		}
	}

	public synchronized <T> Request<T> add(Request<T> request) {
		if (executor == null) {
			waiting.add(request);
		} else {
			submit(request);
		}
		return request;
	}

	private <T> void submit(final Request<T> request) {
		executor.execute(new Runnable() {
			public void run() {
				Response<T> response;
				try {
					response = request.parseNetworkResponse(perform(request));
				} catch (VolleyError e) {
					response = Response.error(e);
				} catch (Exception e) {
					response = Response.error(new VolleyError(e));
				}
				final Response<T> result = response;
				mainHandler.post(new Runnable() {
					public void run() {
						if (result.isSuccess()) {
							request.deliverResponse(result.result);
						} else {
							request.deliverError(result.error);
						}
					}
				});
			}
		});
	}

	private static NetworkResponse perform(Request<?> request) throws VolleyError {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setUseCaches(false);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == 1) {
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}
			int status = connection.getResponseCode();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			if (status >= 300) {
				throw new VolleyError("HTTP " + status + " " + connection.getResponseMessage());
			}
			return new NetworkResponse(status, readAll(connection.getInputStream()), headers);
		} catch (IOException e) {
			throw new VolleyError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
