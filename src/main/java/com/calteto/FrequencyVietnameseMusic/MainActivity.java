/*
 * Starts the app: it creates a NotificationExtend, starts AppStatusService, then on a background
 * thread imports stations via ParserXmlData only if the radioMexican database file is absent, and
 * asks MoreAppsHttp to fetch the more-apps data.
 */
package com.calteto.FrequencyVietnameseMusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calteto.FrequencyVietnameseMusic.http.MoreAppsHttp;
import com.calteto.FrequencyVietnameseMusic.notification.AppStatusService;
import com.calteto.FrequencyVietnameseMusic.notification.NotificationExtend;
import com.calteto.FrequencyVietnameseMusic.parser.ParserXmlData;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new NotificationExtend(this);
		startService(new Intent(this, AppStatusService.class));

		// The import and the fetch run off the main thread, so onCreate returns before either
		// ends; this is why MainActivityTest polls for results.
		new Thread() {
			public void run() {
				// 首次启动时导入电台
				if (!getDatabasePath("radioMexican").exists()) {
					new ParserXmlData(MainActivity.this).parserAllXml();
				}
				new MoreAppsHttp(MainActivity.this).getMoreAppsDataFromServer();
			}
		}.start();
	}
}
