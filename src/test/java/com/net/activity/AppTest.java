package com.net.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.model.POConfig;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.tools.XMLHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the app under Robolectric against the portal replacement, reached as the JVM's HTTP and HTTPS
 * proxy, whose certificate the JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static PortalServer portal;

	@Before
	public void usePortal() throws Exception {
		if (portal == null) {
			portal = PortalServer.start(0);
		}
		portal.setVersionCode(1);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(portal.getTlsProxyPort()));
		System.setProperty("javax.net.ssl.trustStore", portal.getKeys().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PortalServer.KEYS_PASSWORD);
	}

	/** CacheInfo is static: the next test's app starts from a fresh config and empty lists. */
	@After
	public void resetCache() {
		CacheInfo.poads = new ArrayList<>();
		CacheInfo.poadsIndex = new ArrayList<>();
		CacheInfo.keywords = new ArrayList<>();
		CacheInfo.classes = new ArrayList<>();
		CacheInfo.plans = new ArrayList<>();
		CacheInfo.favs = new ArrayList<>();
		CacheInfo.videos = new ArrayList<>();
		CacheInfo.poSishu = null;
		CacheInfo.poFree = null;
		CacheInfo.poConfig = new POConfig();
	}

	/** Points the HTTPS proxy at a closed port, so that the portal's endpoints can't be reached. */
	static void portalUnreachable() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Idles the main looper while worker threads finish, until cond holds. */
	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Idles the main looper for a while, so that answers that change nothing have time to come. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The launcher screen, after its start-up loads. */
	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> CacheInfo.videos.size() > 0 && main.images_ga != null);
		return main;
	}

	/** Logs in at the portal and keeps the token as the login screen does. */
	static void login(String username, String password) throws Exception {
		List<Parameter> params = new ArrayList<>();
		params.add(new Parameter("username", username));
		params.add(new Parameter("password", password));
		String xml = new SyncHttp().httpPost(Fileconfig.URL_LOGIN, params);
		CacheInfo.poConfig.username = username;
		CacheInfo.poConfig.token = XMLHelper.readXMLNodeValue("token", xml);
		CacheInfo.poConfig.isvip = XMLHelper.readXMLNodeValue("isvip", xml);
		CacheInfo.poConfig.userdate = XMLHelper.readXMLNodeValue("userdate", xml);
	}
}
