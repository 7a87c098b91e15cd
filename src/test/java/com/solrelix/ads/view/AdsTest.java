package com.solrelix.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrelix.ads.PreferencesHelper;
import com.velrelor.wallpapers.hd.HomeActivity;
import com.velrelor.wallpapers.hd.PattayaApplication;
import com.velrelor.wallpapers.hd.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The ad config refresh that HomeActivity's start runs through the ad service, and the ad listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs = PreferencesHelper.getPreferences(mApp);
	private final SSLSocketFactory mDefaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
	private ServerSocket mProxy;
	private volatile String mConnect;
	private volatile String mRequest;

	@After
	public void tearDown() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultTls);
		if (mProxy != null) {
			mProxy.close();
		}
	}

	/** Sends the JVM's HTTPS through 127.0.0.1:port, as ConfigUpdater names its backend's host. */
	private static void proxy(int port) {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	/**
	 * The backend's stand-in: a proxy that answers one CONNECT, then replies over TLS inside the
	 * tunnel with the key of src/test/resources/ads-backend.p12 (keytool -genkeypair -keyalg EC
	 * -dname CN=dev.ads-backend.example -ext SAN=dns:dev.ads-backend.example), which the JVM is
	 * set to trust.
	 */
	private void serveBackend(String reply) throws Exception {
		final char[] password = "backend".toCharArray();
		final KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("src/test/resources/ads-backend.p12")) {
			store.load(in, password);
		}
		final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		mProxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket tunnel = mProxy.accept()) {
				mConnect = head(tunnel.getInputStream());
				tunnel.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
				final SSLSocket backend = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, null,
						tunnel.getPort(), false);
				backend.setUseClientMode(false);
				mRequest = head(backend.getInputStream());
				backend.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: "
						+ reply.length() + "\r\n\r\n" + reply).getBytes());
				backend.close();
			} catch (IOException e) {
				// The app's side shows the outcome.
			}
		}).start();
		proxy(mProxy.getLocalPort());
	}

	/** Reads a request's head and returns its first line. */
	private static String head(InputStream in) throws IOException {
		final StringBuilder head = new StringBuilder();
		int c;
		while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
			head.append((char) c);
		}
		return head.substring(0, head.indexOf("\r\n"));
	}

	/** Starts HomeActivity, runs the ad service it started and waits until the service stops. */
	private void startHome() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		final Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(AdService.class.getName(), intent.getComponent().getClassName());
		final AdService service = Robolectric.buildService(AdService.class, intent).create()
				.startCommand(0, 1).get();
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void refreshStoresReplyAndStops() throws Exception {
		final String config = "{expired:3600,isOpenDefaultAd:true,isTestMode:true,policyId:7,"
				+ "policyVersion:2,defaultAdContent:'Hi'}";
		final String reply = "{key:42,recordResult:true,main_config:'"
				+ Base64.getEncoder().encodeToString(config.getBytes()) + "',update_config:'up',"
				+ "promotion_config:'promo'}";
		serveBackend(reply);
		final long start = System.currentTimeMillis();
		startHome();
		assertEquals("CONNECT dev.ads-backend.example:443 HTTP/1.1", mConnect);
		assertTrue(mRequest, mRequest.startsWith("GET /api/api.ashx?cmd=Multi&sig="));
		assertTrue(mPrefs.getLong("expired", 0) >= start + 3600000L);
		assertTrue(mPrefs.getBoolean("isShowDefaultAd", false));
		assertTrue(mPrefs.getBoolean("isTestMode", false));
		assertEquals(7, mPrefs.getInt("policyId", 0));
		assertEquals(2, mPrefs.getInt("policyVersion", 0));
		assertEquals("Hi", mPrefs.getString("defaultAdContent", null));
		assertEquals(42, mPrefs.getLong("key", 0));
		assertTrue(mPrefs.getBoolean("record_result", false));
		assertNotNull(mPrefs.getString("client_guid", null));
		assertTrue(mPrefs.contains("updated_time"));
		final SharedPreferences update = PreferencesHelper.getPreferences(mApp, "update_service_config");
		assertEquals("up", update.getString("update_config", null));
		assertEquals(42, update.getLong("update_key", 0));
		final SharedPreferences promote = PreferencesHelper.getPreferences(mApp, "promote_service_config");
		assertEquals("promo", promote.getString("promotion_config", null));
		assertEquals(42, promote.getLong("promote_key", 0));
		assertFalse(PattayaApplication.isAdDisabled());
	}

	@Test
	public void currentConfigOnlyWritesUpdateTime() throws Exception {
		mPrefs.edit().putLong("expired", System.currentTimeMillis() + 60000).commit();
		startHome();
		assertTrue(mPrefs.contains("updated_time"));
		assertEquals(2, mPrefs.getAll().size());
	}

	@Test
	public void unreachableBackendKeepsOldValues() throws Exception {
		final ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxy(closed.getLocalPort());
		mPrefs.edit().putInt("policyId", 5).commit();
		startHome();
		assertEquals(5, mPrefs.getInt("policyId", 0));
		assertEquals(1, mPrefs.getAll().size());
	}

	@Test
	public void fetchFailureSendsMessage3() {
		final AdsView view = new AdsView(mApp);
		new GoogleAdListener(view).onAdFetchFailure();
		assertTrue(view.a.hasMessages(3));
	}
}
