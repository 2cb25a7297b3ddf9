/*
 * Keeps one boolean in the private SharedPreferences file "SharedHelp" that records which of two
 * more-apps files is current; it reads true until setMoreAppsFile stores a value.
 */
package com.calteto.FrequencyVietnameseMusic.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelp {
	private static final String SHARED_NAME = "SharedHelp";
	private static final String MOREAPPS_FILE_IS_ONE = "moreAppsFileIsOne";

	private SharedPreferences sharedPreferences;

	public SharedHelp(Context context) {
		sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * whether moreapps1.xml is the current more-apps file (it is before anything is set)
	 */
	public boolean moreAppsFileIsOne() {
		return sharedPreferences.getBoolean(MOREAPPS_FILE_IS_ONE, true);
	}

	public void setMoreAppsFile(boolean isOne) {
		// commit() writes synchronously, so a SharedHelp built right afterwards reads the new
		// value.
		sharedPreferences.edit().putBoolean(MOREAPPS_FILE_IS_ONE, isOne).commit();
	}
}
