/**
 * Stand-in for the native game engine (libbulkygame.so, with libopenal.so and libsndfile.so): a
 * Robolectric shadow of BulkyEngineJNI that prints each call it gets, with its arguments, and keeps
 * them in calls. It runs no game.
 */
package host;

import com.prinenor.engine.BulkyEngineJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(BulkyEngineJNI.class)
public class NativeEngine {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void receive(String name, Object... args) {
		// Each call is recorded as a string rather than reaching native code:
		// onSurfaceChanged(640, 480) gives args [640, 480], deepToString turns that into "[640,
		// 480]", and the regex strips the outer brackets.
		String call = name + "(" + Arrays.deepToString(args).replaceAll("^\\[|\\]$", "") + ")";
		System.out.println("engine <- " + call);
		calls.add(call);
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}

	@Implementation
	protected static void onCreate() {
		receive("onCreate");
	}

	@Implementation
	protected static void onRestart() {
		receive("onRestart");
	}

	@Implementation
	protected static void onStart() {
		receive("onStart");
	}

	@Implementation
	protected static void onResume() {
		receive("onResume");
	}

	@Implementation
	protected static void onPause() {
		receive("onPause");
	}

	@Implementation
	protected static void onStop() {
		receive("onStop");
	}

	@Implementation
	protected static void onDestroy() {
		receive("onDestroy");
	}

	@Implementation
	protected static void onSurfaceCreated() {
		receive("onSurfaceCreated");
	}

	@Implementation
	protected static void onSurfaceChanged(int width, int height) {
		receive("onSurfaceChanged", width, height);
	}

	@Implementation
	protected static void onDrawFrame() {
		receive("onDrawFrame");
	}

	@Implementation
	protected static void onKeyDown(int keyCode, int unicodeChar) {
		receive("onKeyDown", keyCode, unicodeChar);
	}

	@Implementation
	protected static void onKeyUp(int keyCode, int unicodeChar) {
		receive("onKeyUp", keyCode, unicodeChar);
	}

	@Implementation
	protected static void onSensorAccelerometer(float x, float y, float z) {
		receive("onSensorAccelerometer", x, y, z);
	}

	@Implementation
	protected static void onSensorMagneticField(float x, float y, float z) {
		receive("onSensorMagneticField", x, y, z);
	}

	@Implementation
	protected static void onSensorGyroscope(float x, float y, float z) {
		receive("onSensorGyroscope", x, y, z);
	}

	@Implementation
	protected static void onSensorOrientation(float x, float y, float z) {
		receive("onSensorOrientation", x, y, z);
	}

	@Implementation
	protected static void onLocationChanged(double latitude, double longitude, double altitude, float accuracy) {
		receive("onLocationChanged", latitude, longitude, altitude, accuracy);
	}

	@Implementation
	protected static void onMediaPlayerPrepared(int duration) {
		receive("onMediaPlayerPrepared", duration);
	}

	@Implementation
	protected static void onMusicSelected(String path) {
		receive("onMusicSelected", path);
	}

	/**
	 * The Object[] is passed straight in as the varargs array, so its elements are recorded one by
	 * one instead of as a single nested array.
	 */
	@Implementation
	protected static void onInAppItemInfoRetrieved(Object[] infos) {
		receive("onInAppItemInfoRetrieved", infos);
	}

	@Implementation
	protected static void onItemBought(int itemId, String purchaseData, String itemDetails) {
		receive("onItemBought", itemId, purchaseData, itemDetails);
	}

	@Implementation
	protected static void onGooglePlayServicesLoginSuccessful(boolean connected, String displayName) {
		receive("onGooglePlayServicesLoginSuccessful", connected, displayName);
	}

	@Implementation
	protected static void googlePlayServicesAchievementsLoaded(Object[] achievements) {
		receive("googlePlayServicesAchievementsLoaded", achievements);
	}

	@Implementation
	protected static void onWebLoggerDone(int playerId) {
		receive("onWebLoggerDone", playerId);
	}
}
