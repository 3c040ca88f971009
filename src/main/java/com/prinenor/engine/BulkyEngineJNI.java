/*
 * Declares the static native entry points that feed the engine: activity lifecycle, GL surface and
 * frames, keys, sensors, location, media, and the results of asynchronous services such as music
 * choice, purchases and logins. They take only plain values, Strings or Object arrays, so callers
 * convert events first, as BulkyEngineGLSurfaceView does.
 */
package com.prinenor.engine;

/**
 * The calls into the native engine (libbulkygame.so). The engine calls back the activity's
 * methods through the static activity field.
 */
public class BulkyEngineJNI {

	/**
	 * Static, so only one activity can be reached from the engine at a time; it has to be set
	 * before the engine calls back.
	 */
	public static BulkyEngineActivity activity;

	// lifecycle
	public static native void onCreate();
	public static native void onRestart();
	public static native void onStart();
	public static native void onResume();
	public static native void onPause();
	public static native void onStop();
	public static native void onDestroy();

	// renderer
	public static native void onSurfaceCreated();
	public static native void onSurfaceChanged(int width, int height);
	public static native void onDrawFrame();

	// input, sensors, location and media
	public static native void onKeyDown(int keyCode, int unicodeChar);
	public static native void onKeyUp(int keyCode, int unicodeChar);
	public static native void onSensorAccelerometer(float x, float y, float z);
	public static native void onSensorMagneticField(float x, float y, float z);
	public static native void onSensorGyroscope(float x, float y, float z);
	public static native void onSensorOrientation(float x, float y, float z);
	public static native void onLocationChanged(double latitude, double longitude, double altitude, float accuracy);
	/**
	 * Milliseconds, as MediaPlayer.getDuration returns them.
	 */
	public static native void onMediaPlayerPrepared(int duration);

	// results
	public static native void onMusicSelected(String path);
	public static native void onInAppItemInfoRetrieved(Object[] infos);
	public static native void onItemBought(int itemId, String purchaseData, String itemDetails);
	public static native void onGooglePlayServicesLoginSuccessful(boolean connected, String displayName);
	public static native void googlePlayServicesAchievementsLoaded(Object[] achievements);
	public static native void onWebLoggerDone(int playerId);
}
