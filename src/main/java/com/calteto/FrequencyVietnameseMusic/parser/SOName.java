/*
 * Names the SQLite file in the app's lib directory and its table.
 */
package com.calteto.FrequencyVietnameseMusic.parser;

public interface SOName {

	/**
	 * SO内保存的XML数据库名
	 */
	public static final String SO_FNAME = "libVietnameseMusic.so";
	
	/**
	 * SO内保存的XML数据库Table名
	 */
	public static final String SO_TNAME = "tableVietnameseMusic";

}
