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
import com.sun.net.httpserver.HttpServer;
import com.velrelor.wallpapers.hd.HomeActivity;
import com.velrelor.wallpapers.hd.PattayaApplication;
import com.velrelor.wallpapers.hd.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Base64;

/**
 * The ad config refresh that HomeActivity's start runs through the ad service, and the ad listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs = PreferencesHelper.getPreferences(mApp);
	private HttpServer mServer;
	private volatile String mRequest;

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	/** Sends the JVM's HTTP through 127.0.0.1:port, as ConfigUpdater names its backend's host. */
	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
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
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mRequest = exchange.getRequestURI().toString();
			final byte[] body = reply.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
		proxy(mServer.getAddress().getPort());
		final long start = System.currentTimeMillis();
		startHome();
		assertTrue(mRequest, mRequest.contains("dev.ads-backend.example/api/api.ashx?cmd=Multi&sig="));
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
