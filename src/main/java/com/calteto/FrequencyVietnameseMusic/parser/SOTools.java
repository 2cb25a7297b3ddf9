/*
 * Reads the xml column of the first row in SOName.SO_TNAME whose name matches, bound as a query
 * argument; a null database returns at once without querying.
 */
package com.calteto.FrequencyVietnameseMusic.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SOTools {

	/**
	 * 取SO内指定名字的xml
	 * 
	 * @return the document, or "" when there is none
	 */
	public static String getXMLString(String name, SQLiteDatabase db) {
		String xml = "";
		if (db == null) {
			return xml;
		}
		Cursor cursor = db.rawQuery("SELECT xml FROM " + SOName.SO_TNAME + " WHERE name = ?", new String[] { name });
		if (cursor.moveToFirst()) {
			xml = cursor.getString(0);
		}
		cursor.close();
		return xml;
	}
}
