/*
 * Robolectric tests of MoreAppsHttp against the local file server. They cover the version fetch,
 * the switch between the two more-apps files, refusal of an icon name that climbs out of the files
 * folder, and rounding of local icons. SERVED is reused as is, while site is a fresh temporary
 * folder that each test fills.
 */
package com.calteto.FrequencyVietnameseMusic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calteto.FrequencyVietnameseMusic.MainActivityTest;
import com.calteto.FrequencyVietnameseMusic.parser.ParserXmlData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsHttpTest {
	private static final File SERVED = new File("stubs/moreapps");

	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	private Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@After
	public void stopServer() {
		// server stays null in a test that never calls serve, such as
		// localIconsAreRoundedAndMissingOnesDropped.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void versionIsTheServedNumberOrMinusOne() throws Exception {
		server = MainActivityTest.serve(SERVED);
		// Stopping at once leaves the proxy pointing at a closed port, so the request fails and -1
		// is expected.
		server.stop(0);
		assertEquals(-1, new MoreAppsHttp(context).getVersion());

		server = MainActivityTest.serve(SERVED);
		assertEquals(3, new MoreAppsHttp(context).getVersion());
	}

	@Test
	public void onlyACompleteListBecomesCurrent() throws Exception {
		MoreAppsHttp moreAppsHttp = new MoreAppsHttp(context);
		server = MainActivityTest.serve(SERVED);
		server.stop(0);
		// With the server down the fetch fails, and the path must still end with
		// MOREAPPS_XML_FILE1.
		moreAppsHttp.getMoreAppsDataFromServer();
		assertTrue(moreAppsHttp.getMoreAppsFilePath().endsWith(MoreAppsHttp.MOREAPPS_XML_FILE1));

		server = MainActivityTest.serve(SERVED);
		// A full fetch from SERVED makes MOREAPPS_XML_FILE2 current.
		moreAppsHttp.getMoreAppsDataFromServer();
		assertTrue(moreAppsHttp.getMoreAppsFilePath().endsWith(MoreAppsHttp.MOREAPPS_XML_FILE2));

		server.stop(0);
		// The list goes at the same relative path as in SERVED, so the fetch finds it. Its single
		// item has only a title and accessurl, and it must not replace the current file, which
		// still lists the three earlier apps.
		File list = site.newFolder("projects", "r20141130");
		Files.writeString(new File(list, "moreapps.xml").toPath(),
				"<moreapps><item><title>No icon</title><accessurl>http://www.moreapps.example/apps/x</accessurl></item></moreapps>");
		server = MainActivityTest.serve(site.getRoot());
		moreAppsHttp.getMoreAppsDataFromServer();
		assertTrue(moreAppsHttp.getMoreAppsFilePath().endsWith(MoreAppsHttp.MOREAPPS_XML_FILE2));
		assertEquals(3, new ParserXmlData(context).getMoreAppsList(moreAppsHttp.getMoreAppsFilePath()).size());
	}

	@Test
	public void iconNameOutsideTheFilesFolderIsRefused() throws Exception {
		site.newFolder("projects", "r20141130");
		// The image sits at projects/x.png, one level above projects/r20141130, so ../x.png
		// reaches it on the server.
		Files.copy(Paths.get("stubs/moreapps/projects/r20141130/app_red.png"), site.getRoot().toPath().resolve("projects/x.png"));
		server = MainActivityTest.serve(site.getRoot());

		new MoreAppsHttp(context).getIconFromServer("../x.png");

		// A file here would mean the name's .. had been applied to the local path.
		assertFalse(new File(context.getFilesDir().getParentFile(), "x.png").exists());
	}

	@Test
	public void localIconsAreRoundedAndMissingOnesDropped() throws Exception {
		for (String name : new String[] { "moreapps.xml", "app_red.png", "app_blue.png" }) {
			// No server runs in this test: the list and both icons are copied into the files
			// folder first.
			Files.copy(new File(SERVED, "projects/r20141130/" + name).toPath(), new File(context.getFilesDir(), name).toPath());
		}
		MoreAppsHttp moreAppsHttp = new MoreAppsHttp(context);
		ArrayList<HashMap<String, String>> list = new ParserXmlData(context).getMoreAppsList(context.getFilesDir() + "/moreapps.xml");

		ArrayList<Drawable> icons = moreAppsHttp.getAppIconsFromLocal(list);

		assertEquals(2, list.size());
		assertEquals("Blue App", list.get(1).get("title"));
		Bitmap red = ((BitmapDrawable) icons.get(0)).getBitmap();
		// The corner pixel is expected to be transparent after rounding, while (24, 24) keeps the
		// icon's own colour.
		assertEquals(Color.TRANSPARENT, red.getPixel(0, 0));
		assertEquals(Color.rgb(200, 40, 40), red.getPixel(24, 24));
	}
}
