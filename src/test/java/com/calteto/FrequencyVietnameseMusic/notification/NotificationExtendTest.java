/*
 * Robolectric tests of NotificationExtend and AppStatusService, read through the shadow
 * NotificationManager. One test shows and cancels a notification directly. The other sets the
 * app's process importance so that the service posts the notification while the app is in the
 * background and removes it once the app is in the foreground. Both tests use notification id 0.
 */
package com.calteto.FrequencyVietnameseMusic.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;

import com.calteto.FrequencyVietnameseMusic.MainActivity;
import com.calteto.FrequencyVietnameseMusic.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtendTest {
	/**
	 * get() builds the activity without running onCreate, so MainActivity's service start and
	 * thread do not run here.
	 */
	private MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
	private ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));

	@Test
	public void showsAnOngoingNotificationThatReopensTheApp() {
		new NotificationExtend(activity).showNotification("Radio");

		Notification notification = notifications.getNotification(0);
		// The text is notification_str1 with the passed name appended directly, with no separator.
		assertEquals(activity.getString(R.string.notification_str1) + "Radio", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(activity.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Masking ignores any other flags; both ongoing and no-clear must be set.
		assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
				notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
		// Tapping the notification must open MainActivity; the shadow exposes the intent saved in
		// the PendingIntent.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		NotificationExtend.instance.cancelNotification();
		assertNull(notifications.getNotification(0));
	}

	@Test
	public void serviceNotifiesWhileTheAppIsInTheBackground() throws Exception {
		new NotificationExtend(activity);
		// The process list holds only this package, and CACHED importance counts as background.
		RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
		ServiceController<AppStatusService> service = Robolectric.buildService(AppStatusService.class).create().startCommand(0, 0);

		// The notification appears asynchronously, so the test waits up to five seconds, 50 × 100
		// ms.
		for (int i = 0; i < 50 && notifications.getNotification(0) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(notifications.getNotification(0));

		// The shadow's list holds this same object, so the service's next check sees the change
		// without another setProcesses.
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		for (int i = 0; i < 50 && notifications.getNotification(0) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(notifications.getNotification(0));
		service.destroy();
	}
}
