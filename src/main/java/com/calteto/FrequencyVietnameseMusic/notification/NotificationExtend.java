/*
 * Wraps the status-bar notification that AppStatusService shows while the app is in the
 * background. The constructor publishes the newest instance through the static field. Show and
 * cancel both use notification id 0, so a new show replaces the old notification and cancel
 * removes it. Tapping the notification launches the class of the context the instance was built
 * with.
 */
package com.calteto.FrequencyVietnameseMusic.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.calteto.FrequencyVietnameseMusic.R;

public class NotificationExtend {
	/**
	 * Set by every constructor call, so the last constructed instance wins; it stays null until
	 * one is constructed.
	 */
	public static NotificationExtend instance;
	private Context context;

	public NotificationExtend(Context context) {
		this.context = context;
		instance = this;
	}
	
	public void showNotification(String str) {
		// 创建一个NotificationManager的引用
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 定义Notification的各种属性
		Notification notification = new Notification(R.drawable.push_icon,
				context.getResources().getString(R.string.notification_str1)+str
				, System.currentTimeMillis()); // 状态栏中显示的通知文本提示
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT
															// 一起使用
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒
				
		CharSequence contentTitle = context.getResources().getString(R.string.app_name); // 通知栏标题
		CharSequence contentText = context.getResources().getString(R.string.notification_str1)+str ; // 通知栏内容

		// Any failure while building or posting the notification is printed and dropped here
		// rather than passed to the caller.
		try {
			// The target is the stored context's own class, so the tap opens a screen only when
			// that context is an Activity.
			Intent notificationIntent = new Intent(context, context.getClass()); // 点击该通知后要跳转的Activity
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("is", true);
			notificationIntent.putExtras(mBundle);

			// Clears any activities above an existing instance of the target in its task.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 设置PendingIntent
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle,
					contentText, contentIntent);

			// 将此通知放到通知栏中
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 matches the id used in showNotification.
		notificationManager.cancel(0);
	}

}
