/*
 * Runs a background thread that checks about once a second whether this app's process has
 * foreground importance. While the app is in the background, it shows an ongoing notification
 * through NotificationExtend.instance, and it cancels that notification when the app returns. The
 * loop ends after onDestroy sets the stop flag or when any exception escapes it.
 */
package com.calteto.FrequencyVietnameseMusic.notification;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calteto.FrequencyVietnameseMusic.R;

import java.util.List;

/**
 * 判断应用程序是否在前台显示
 * 
 */
public class AppStatusService extends Service {

	private ActivityManager activityManager;
	private String packageName;
	/**
	 * Volatile so the polling thread sees the write made in onDestroy.
	 */
	private volatile boolean isStop = false;
	/**
	 * Used only by the polling thread to track whether the notification is currently shown.
	 */
	private boolean isNotified = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();

		new Thread() {
			public void run() {
				try {
					while (true) {
						if (isStop) {
							break;
						}
						// 程序在后台时显示通知，回到前台时取消
						if (isAppOnForeground() == isNotified) {
							isNotified = !isNotified;
							if (isNotified) {
								NotificationExtend.instance.showNotification(getString(R.string.app_name));
							} else {
								NotificationExtend.instance.cancelNotification();
							}
						}
						Thread.sleep(1000); // 暂停1秒
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		boolean isRunning = false;
		// 从当前运行的进程中查找
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isRunning;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// 找到当前的包名
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isRunning = true;

				break;
			}
		}

		return isRunning;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

}
