/*
 * Wraps one DefaultHttpClient per instance for GET requests; downloadFile creates a fresh client,
 * checks the status and streams the reply body into a file, and quietClose closes the stream
 * afterwards.
 */
package com.velrelor.util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small HTTP client over Apache's {@link DefaultHttpClient}.
 */
public final class HttpClient {

	private final DefaultHttpClient mClient = new DefaultHttpClient();

	private HttpClient() {
	}

	/** Creates a client. */
	public static HttpClient newInstance() {
		return new HttpClient();
	}

	/** Sends the request and returns the response, whose entity the caller reads. */
	public HttpResponse execute(HttpGet request) throws IOException {
		return mClient.execute(request);
	}

	/** Closes the closeable, ignoring null and any error. */
	public static void quietClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Take it easy.
			}
		}
	}

	/**
	 * Downloads url into file. A reply other than 200 throws IOException and writes no file.
	 */
	public static void downloadFile(String url, File file) throws IOException {
		final HttpResponse response = newInstance().execute(new HttpGet(url));
		final int status = response.getStatusLine().getStatusCode();
		if (HttpStatus.SC_OK != status) {
			// Consuming the body before throwing releases the connection the reply holds.
			response.getEntity().consumeContent();
			throw new IOException("Server replied " + status + " for " + url);
		}
		// Creates any missing folders above the file first, since FileOutputStream does not.
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		try {
			response.getEntity().writeTo(out);
		} finally {
			// Closing in finally releases the file even when writing the body throws; that error
			// still reaches the caller.
			quietClose(out);
		}
	}
}
