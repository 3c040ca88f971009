/*
 * Hosts the game engine activity for this app and adds its platform hooks: it loads the native
 * library when the class is first loaded, turns the hardware volume keys into volume changes,
 * schedules or cancels one local notification through AlarmManager, and opens WebLoggerActivity
 * for a given URL. Notification text and type are stored in static fields of AlarmService rather
 * than in the broadcast intent.
 */
package com.prinenor.template;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.engine.BulkyEngineLog;

import java.util.Calendar;

public class MyProjectActivity extends BulkyEngineActivity {
	
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	public static PendingIntent pendingIntent;
	/**
	 * Runs once, when the class is loaded and before any instance exists, so the native library is
	 * in place before native code is reached.
	 */
	static 
	 {
		 if (BulkyEngineLog.DEBUGGABLE) {
			 Log.i("BulkyEngine", "*** Load native lib: libmyproject.so ***");
		 }
		 System.loadLibrary("bulkygame");
	 }

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the two volume keys get extra handling here, and every key, those two included,
		// still goes on to the base handler.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager audio = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			AudioManager audio = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void createLocalNotification(int localtype, String title, String message, String soundName, int badgeNumber, int customData, int timeInSecSinceNow)
	{
		// These are shared static fields, so a later call overwrites the values of any earlier
		// one.
		AlarmService.Title = title;
		AlarmService.Message = message;	
		AlarmService.LocalType = localtype;	
		Calendar calendar = Calendar.getInstance();
		// The delay is added to the current wall-clock time: 3600 gives a trigger one hour from
		// now, and AlarmManager.RTC does not wake the device for it.
		calendar.add(Calendar.SECOND, timeInSecSinceNow);
		
		Intent myIntent = new Intent(getApplicationContext(), AlarmRBroadcastReceiver.class);
		// The same request code and intent are used on each call, so setting an alarm with this
		// PendingIntent replaces any alarm set earlier with it.
		pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}
	
	@Override
	public void clearLocalNotifications()
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same intent finds the alarm again, also in a new process
		pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), AlarmRBroadcastReceiver.class), 0);
		alarmManager.cancel(pendingIntent);		
	}
	protected void openWebLogger(String url)
	{
		Intent i = new Intent(MyProjectActivity.this, WebLoggerActivity.class);
		// WebLoggerActivity reads this extra under the same "url" key and URL-decodes it.
		i.putExtra("url", url);
        startActivity(i);
	}
}
