/*
 * Posts one notification from the static Title, Message and LocalType, which have to be set before
 * the service starts, then stops at once.
 */
package com.prinenor.template;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import fr.telrobex.jeux.qpuc.R;

public class AlarmService extends Service {

	public static String Title, Message;
	public static int LocalType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder nb;
		// Channels exist from API 26, where the builder needs one; creating the same channel again
		// does no harm.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("bulky", "Notifications du jeu", NotificationManager.IMPORTANCE_DEFAULT));
			nb = new Notification.Builder(this, "bulky");
		}
		else
			nb = new Notification.Builder(this);
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MyProjectActivity.class), 0);
		Notification n = nb.setSmallIcon(R.drawable.icon).setContentTitle(Title).setContentText(Message)
				.setContentIntent(pi).setAutoCancel(true).build();
		// LocalType is the notification id, so a later notice of the same type replaces this one.
		nm.notify(LocalType, n);
		stopSelf();
		return START_NOT_STICKY;
	}
}
