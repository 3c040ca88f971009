/*
 * Covers the template's local notifications and its web login. createLocalNotification schedules
 * an alarm aimed at AlarmRBroadcastReceiver. Firing the alarm starts AlarmService, which posts a
 * notification whose tap opens MyProjectActivity. clearLocalNotifications must cancel the alarm
 * even when the static pendingIntent is gone. openWebLogger launches WebLoggerActivity, which
 * shows its WebView once the page loads and passes the page's playerId to the engine.
 */
package com.prinenor.template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import host.EngineCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NotificationWebLoggerTest {

	@Test public void localNotificationFiresAndOpensGame() {
		MyProjectActivity a = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		// With a last argument of 60, the alarm fires about 60000 ms after now; the check allows
		// 5000 ms of slack.
		a.createLocalNotification(7, "Titre", "Texte", null, 0, 0, 60);
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm al = am.peekNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 60000, al.getTriggerAtMs(), 5000);
		assertEquals(AlarmRBroadcastReceiver.class.getName(), shadowOf(al.operation).getSavedIntent().getComponent().getClassName());
		// Clearing earlier services makes the next started service the one the alarm triggered.
		shadowOf(a.getApplication()).clearStartedServices();
		am.fireAlarm(al);
		shadowOf(Looper.getMainLooper()).idle();
		Intent s = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), s.getComponent().getClassName());
		// The started service is created and run by hand, which posts notification 7.
		Robolectric.buildService(AlarmService.class, s).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Titre", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Texte", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MyProjectActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Scheduling the same notification again and then clearing leaves no alarm at all.
		a.createLocalNotification(7, "Titre", "Texte", null, 0, 0, 60);
		a.clearLocalNotifications();
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test public void clearingInANewProcessCancelsTheAlarm() {
		MyProjectActivity a = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		a.createLocalNotification(7, "Titre", "Texte", null, 0, 0, 60);
		// Dropping the static intent, as a new process would, means clearing must rebuild the
		// matching intent to cancel the alarm.
		MyProjectActivity.pendingIntent = null;
		a.clearLocalNotifications();
		assertTrue(shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test public void webLoggerHandsPlayerIdToEngine() throws Exception {
		MyProjectActivity a = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		// The URL is passed percent-encoded and is loaded decoded.
		a.openWebLogger("http%3A%2F%2F127.0.0.1%2Flogin");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebLoggerActivity.class.getName(), i.getComponent().getClassName());
		WebLoggerActivity w = Robolectric.buildActivity(WebLoggerActivity.class, i).setup().get();
		WebView v = w.findViewById(com.prinenor.engine.R.id.webView);
		ShadowWebView sv = shadowOf(v);
		assertEquals("http://127.0.0.1/login", sv.getLastLoadedUrl());
		// The WebView stays hidden until onPageFinished runs.
		assertNotEquals(View.VISIBLE, v.getVisibility());
		sv.getWebViewClient().onPageFinished(v, "http://127.0.0.1/login");
		assertEquals(View.VISIBLE, v.getVisibility());
		WebLoggerActivity.MyJavaScriptInterface js = (WebLoggerActivity.MyJavaScriptInterface) sv.getJavascriptInterface("HTMLOUT");
		// HTML without a playerId field leaves the activity open.
		js.showHTML("<head></head><body><input type=\"text\" name=\"login\" value=\"x\"></body>");
		assertFalse(w.isFinishing());
		// A hidden input playerId with value 42 sends onWebLoggerDone(42) to the engine and
		// finishes the activity.
		js.showHTML("<body><input type=\"hidden\" name=\"playerId\" value=\"42\"></body>");
		assertEquals("onWebLoggerDone(42)", EngineCalls.await("onWebLoggerDone"));
		assertTrue(w.isFinishing());
	}
}
