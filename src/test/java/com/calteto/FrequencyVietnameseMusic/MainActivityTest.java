/*
 * Robolectric test of a full launch. It copies the station file into the app's lib folder, serves
 * stubs/moreapps through a local server that the JVM uses as its HTTP proxy, and builds
 * MainActivity. It then checks the started service, polls for three icons and counts the stored
 * stations. Other tests reuse installStations and serve.
 */
package com.calteto.FrequencyVietnameseMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calteto.FrequencyVietnameseMusic.http.MoreAppsHttp;
import com.calteto.FrequencyVietnameseMusic.notification.AppStatusService;
import com.calteto.FrequencyVietnameseMusic.parser.ParserXmlData;
import com.calteto.FrequencyVietnameseMusic.parser.ParserXmlDataTest;
import com.calteto.FrequencyVietnameseMusic.parser.SOName;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MoreAppsServer;

/**
 * Starts the app as installed, with the more-apps stand-in behind its fixed address.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private HttpServer server;

	/** the installer's part: the bundled station file into the app's lib folder */
	public static void installStations(Context context) throws IOException {
		// The parent of getFilesDir is the app's data folder, so lib sits beside files.
		File lib = new File(context.getFilesDir().getParentFile(), "lib");
		lib.mkdirs();
		// REPLACE_EXISTING lets repeated calls overwrite the copy; the source path is relative to
		// the working directory.
		Files.copy(Paths.get("src/main/jniLibs/armeabi", SOName.SO_FNAME), new File(lib, SOName.SO_FNAME).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** serves the folder, and points the app's fixed address at it as a proxy */
	public static HttpServer serve(File folder) throws IOException {
		// Port 0 lets the system choose a free port, which is read back from getAddress.
		HttpServer server = MoreAppsServer.start(0, folder);
		// These properties stay set for the rest of the JVM, and java.net's default proxy
		// selection sends plain http requests for any host to this server; each call moves the
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void startImportsStationsAndFetchesMoreApps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		installStations(app);
		server = serve(new File("stubs/moreapps"));

		// setup() runs create through resume, so onCreate's thread has already started.
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals(AppStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MoreAppsHttp moreAppsHttp = new MoreAppsHttp(app);
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		// Polls up to 100 times at 100 ms, about ten seconds, and stops early once three icons
		// load.
		for (int i = 0; i < 100 && icons.size() < 3; i++) {
			Thread.sleep(100);
			icons = moreAppsHttp.getAppIconsFromLocal(new ParserXmlData(app).getMoreAppsList(moreAppsHttp.getMoreAppsFilePath()));
		}
		assertEquals(3, icons.size());
		assertTrue(moreAppsHttp.getMoreAppsFilePath().endsWith(MoreAppsHttp.MOREAPPS_XML_FILE2));
		// storedItems keys by title, so this counts distinct station titles.
		assertEquals(7, ParserXmlDataTest.storedItems(app).size());
	}
}
