// Stand-in for the ad SDK's com.solrelix.ads.AlpHttpClient: a plain GET over HttpURLConnection.
package com.solrelix.ads;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP client of the ad SDK. It goes through the JVM's proxy settings (http.proxyHost,
 * http.proxyPort) when they are set.
 */
public class AlpHttpClient {

	/**
	 * A response body.
	 */
	public static final class Response {

		private final byte[] mBody;

		Response(byte[] body) {
			mBody = body;
		}

		/** Returns the body as UTF-8 text. */
		public String asString() {
			return new String(mBody, StandardCharsets.UTF_8);
		}

		/** Returns the body's bytes. */
		public byte[] asBytes() {
			return mBody;
		}
	}

	/** Sends a GET to url and reads the whole body; a failed connection or an error status throws. */
	public Response get(String url) throws IOException {
		final InputStream in = new URL(url).openConnection().getInputStream();
		try {
			return new Response(in.readAllBytes());
		} finally {
			in.close();
		}
	}
}
