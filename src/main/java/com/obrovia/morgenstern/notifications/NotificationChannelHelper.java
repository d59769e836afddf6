/*
 * Registers a high-importance notification channel with lights and vibration on API 26 and later,
 * and does nothing on older versions, which have no channels.
 */
package com.obrovia.morgenstern.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationChannelHelper {

	public static void checkAndCreateNotifChannel(NotificationManager notificationManager, String description, String channelName, String channelId, int lightColor) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// A channel is created when its id is unknown or its stored name differs from
			// channelName, so re-registering an existing id lets the new name and description take
			// effect.
			if (notificationManager.getNotificationChannel(channelId) == null ||
					!notificationManager.getNotificationChannel(channelId).getName().equals(channelName)) {
				NotificationChannel channel;
				int importance = NotificationManager.IMPORTANCE_HIGH;
				channel = new NotificationChannel(channelId, channelName, importance);
				channel.setDescription(description);
				channel.enableLights(true);
				channel.setLightColor(lightColor);
				channel.enableVibration(true);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

}
