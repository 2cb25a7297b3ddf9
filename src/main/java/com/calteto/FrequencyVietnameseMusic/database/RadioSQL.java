/*
 * SQLite helper for a station database whose file name the caller passes. At version 1 it creates
 * the single radio table. insert adds one row per parsed item, with favorite, recent and belongurl
 * stored as text.
 */
package com.calteto.FrequencyVietnameseMusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class RadioSQL extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "radio";

	public RadioSQL(Context context, String name) {
		// onCreate runs only when the file is new, and onUpgrade is empty, so an existing file
		// keeps whatever table it was created with.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, title TEXT, accessurl TEXT,"
				+ " favorite TEXT, recent TEXT, belongurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存一个条目
	 * 
	 * @param item type, title and accessurl
	 * @param favorite 是否收藏
	 * @param recent 是否最近播放
	 * @param belongURL 条目所在的xml
	 */
	public void insert(HashMap<String, String> item, String favorite, String recent, String belongURL) {
		ContentValues values = new ContentValues();
		// A key missing from item gives null here, which is stored as SQL NULL.
		values.put("type", item.get("type"));
		values.put("title", item.get("title"));
		values.put("accessurl", item.get("accessurl"));
		values.put("favorite", favorite);
		values.put("recent", recent);
		values.put("belongurl", belongURL);
		// Each call fetches the writable database, creating the file on first use; insert returns
		// -1 on failure rather than throwing, and the result is ignored.
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}
}
