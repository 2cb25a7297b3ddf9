/*
 * Robolectric tests of ParserXmlData.parserAllXml. The real station file yields seven stations,
 * each recorded with the document it was read from. A document naming an absent child ends only
 * that branch. With no station file, nothing is stored and no database is created.
 */
package com.calteto.FrequencyVietnameseMusic.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calteto.FrequencyVietnameseMusic.MainActivityTest;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserXmlDataTest {
	private Context context = RuntimeEnvironment.getApplication();

	/** title to belongurl of every item in the radioMexican database */
	public static HashMap<String, String> storedItems(Context context) {
		HashMap<String, String> items = new HashMap<String, String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("radioMexican").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT title, belongurl FROM radio", null);
		while (cursor.moveToNext()) {
			items.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return items;
	}

	@Test
	public void importsEveryItemOfEveryDocument() throws Exception {
		MainActivityTest.installStations(context);
		new ParserXmlData(context).parserAllXml();

		HashMap<String, String> items = storedItems(context);
		assertEquals(7, items.size());
		assertEquals("Root.xml", items.get("Miền Nam"));
		assertEquals("North.xml", items.get("VOV1 - FM 100.0"));
		assertEquals("South.xml", items.get("VOH - FM 99.9"));
	}

	@Test
	public void missingDocumentEndsOnlyItsBranch() {
		File lib = new File(context.getFilesDir().getParentFile(), "lib");
		lib.mkdirs();
		// A minimal station file built by hand: Root.xml's first item points at Gone.xml, which is
		// never added.
		SQLiteDatabase so = SQLiteDatabase.openOrCreateDatabase(new File(lib, SOName.SO_FNAME), null);
		so.execSQL("CREATE TABLE " + SOName.SO_TNAME + " (name TEXT PRIMARY KEY, xml TEXT)");
		so.execSQL("INSERT INTO " + SOName.SO_TNAME + " VALUES (?, ?)", new String[] { "Root.xml",
				"<radio><item><type>0</type><title>Gone</title><accessurl>Gone.xml</accessurl></item>"
						+ "<item><type>1</type><title>VOV2</title><accessurl>http://stream.radio.example/vov2</accessurl></item></radio>" });
		so.close();

		new ParserXmlData(context).parserAllXml();

		HashMap<String, String> items = storedItems(context);
		// Two rows, the Gone entry and VOV2: the absent Gone.xml adds nothing, and parsing goes on
		// with the next item.
		assertEquals(2, items.size());
		assertEquals("Root.xml", items.get("VOV2"));
	}

	@Test
	public void nothingInstalledStoresNothing() {
		ParserXmlData parserXmlData = new ParserXmlData(context);
		assertEquals("", parserXmlData.getDataSO("Root.xml"));
		parserXmlData.parserAllXml();
		// No database file may appear, so MainActivity's first-launch check will still import on a
		// later launch.
		assertFalse(context.getDatabasePath("radioMexican").exists());
	}
}
