/*
 * Drives MyProjectActivity through Robolectric and checks that lifecycle steps, keys, sensors,
 * location, file helpers, the web view, dialogs and mail reach either Android services or the
 * engine, whose received calls are read from NativeEngine.calls. setUp registers the accelerometer
 * and magnetic sensors and then builds and sets up the activity, so every test starts with a
 * resumed activity. Calls that arrive at once are checked directly on NativeEngine.calls. Calls
 * that may arrive later are polled through EngineCalls.await. Work posted to the main looper is
 * run by idle.
 */
package com.prinenor.engine;

import android.app.AlertDialog;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.hardware.*;
import android.location.*;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import com.prinenor.template.MyProjectActivity;
import host.EngineCalls;
import host.NativeEngine;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BulkyEngineActivityTest {
	ActivityController<MyProjectActivity> c;
	MyProjectActivity a;

	@Before
	public void setUp() {
		// Sensors are added before the activity is built, so they already exist whenever the
		// activity asks the sensor service; sensorsAndLocationReachEngine relies on both of them.
		ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		c = Robolectric.buildActivity(MyProjectActivity.class).setup();
		a = c.get();
	}

	static void idle() {
		// Runs every task already queued on the main looper, so work the activity posts there
		// takes effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lifecycleReachesEngineInOrder() {
		// The expected list shows that the engine gets onResume only on the focus gain that
		// follows a pause. Setup's resume and the first focus gain send nothing, and losing focus
		// sends nothing.
		c.windowFocusChanged(true).pause().windowFocusChanged(false).windowFocusChanged(true).stop().destroy();
		// This is an exact equality, so any other engine call recorded during the run, such as a
		// surface or frame call, makes the test fail.
		assertEquals(List.of("onCreate()", "onStart()", "onPause()", "onResume()", "onStop()", "onDestroy()"), NativeEngine.calls);
		// Creating the activity must also have made the save/Album folder under the internal files
		// directory.
		assertTrue(new File(a.getFilesDir(), "save/Album").isDirectory());
	}

	// as on Android 9+: the volume keys' stream is the media one
	@Implements(AudioManager.class)
	public static class Volume extends ShadowAudioManager {
		@Implementation
		protected void adjustVolume(int direction, int flags) {
			// If the activity changes volume through adjustVolume, this routes the step to
			// STREAM_MUSIC: the test sets that stream to 5 and expects 6 after one raise.
			adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
		}
	}

	@Test
	@Config(shadows = Volume.class)
	public void volumeKeyRaisesVolumeAndReachesEngine() throws Exception {
		AudioManager am = (AudioManager) a.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// 24 is KEYCODE_VOLUME_UP; both handlers must return true for the key to count as
		// consumed.
		assertTrue(a.onKeyDown(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24)));
		assertTrue(a.onKeyUp(24, new KeyEvent(KeyEvent.ACTION_UP, 24)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Key calls may reach the engine later, so they are polled; the second argument is 0
		// because the event carries no unicode character.
		assertEquals("onKeyDown(24, 0)", EngineCalls.await("onKeyDown"));
		assertEquals("onKeyUp(24, 0)", EngineCalls.await("onKeyUp"));
	}

	@Test
	public void keyboardShowsHidesAndComesBackAfterPause() throws Exception {
		ShadowInputMethodManager im = shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE));
		a.showKeyboard(true);
		assertTrue(a.isKeyboardVisible() && im.isSoftInputVisible());
		a.showKeyboard(false);
		assertFalse(a.isKeyboardVisible() || im.isSoftInputVisible());
		a.showKeyboard(true);
		// A pause hides the keyboard, a resume alone does not bring it back, and the next focus
		// gain shows it again.
		c.pause();
		assertFalse(a.isKeyboardVisible() || im.isSoftInputVisible());
		c.resume();
		assertFalse(a.isKeyboardVisible());
		c.windowFocusChanged(true);
		assertTrue(a.isKeyboardVisible() && im.isSoftInputVisible());
		// 4 is KEYCODE_BACK: the back key closes the keyboard and is still forwarded to the
		// engine.
		a.onKeyDown(4, new KeyEvent(KeyEvent.ACTION_DOWN, 4));
		assertFalse(a.isKeyboardVisible());
		// await throws an AssertionError after 100 tries of 20 ms if no such call appears, so this
		// line acts as an assertion.
		EngineCalls.await("onKeyDown(4");
	}

	@Test
	@Config(qualifiers = "land")
	public void sensorsAndLocationReachEngine() throws Exception {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		a.enableSensorAccelerometer(true);
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		// In the "land" configuration at rotation 0, getScreenOrientation must return 1.
		assertEquals(1, a.getScreenOrientation());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {1, 2, 3}).build());
		// The raw reading (1, 2, 3) reaches the engine as (2, -1, 3): x takes y, y takes minus x,
		// and z is unchanged in this orientation.
		assertEquals("onSensorAccelerometer(2.0, -1.0, 3.0)", EngineCalls.await("onSensorAcc"));
		// an enabled sensor stops on pause and starts again on focus
		c.pause();
		// The accelerometer listener is unregistered on pause and registered again by the focus
		// gain that follows the resume.
		assertFalse(shadowOf(sm).hasListener(a, acc));
		c.resume().windowFocusChanged(true);
		assertTrue(shadowOf(sm).hasListener(a, acc));
		assertTrue(a.checkSensorMagneticField());
		a.enableGeolocation(true);
		// The location uses the provider the activity chose, so the shadow delivers it to that
		// provider's listener.
		Location l = new Location(a.m_geolocation.m_provider);
		l.setLatitude(48.5);
		l.setLongitude(2.25);
		l.setAltitude(35);
		l.setAccuracy(4);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The location update goes through the main looper, so the looper must be idled before the
		// engine can see it.
		idle();
		// The float accuracy 4 and the altitude 35 are printed as 4.0 and 35.0 in the recorded
		// call.
		assertEquals("onLocationChanged(48.5, 2.25, 35.0, 4.0)", EngineCalls.await("onLocation"));
	}

	@Test
	public void filesAreListedRenamedAndRemoved() throws Exception {
		File d = new File(a.getFilesDir(), "lvl");
		new File(d, "sub").mkdirs();
		new File(d, "a.sav").createNewFile();
		// Relative paths resolve under the internal files directory; the listing gives bare names
		// of both files and folders, compared as a set so their order is ignored.
		assertEquals(Set.of("a.sav", "sub"), Set.of(a.getFilesInDirectory("lvl")));
		assertTrue(a.renameFile("lvl/a.sav", "lvl/b.sav"));
		assertTrue(new File(d, "b.sav").isFile() && !new File(d, "a.sav").exists());
		a.removeFile("lvl/b.sav");
		// removeFile leaves a folder in place even when it is empty, as the check on sub below
		// shows.
		a.removeFile("lvl/sub");
		assertFalse(new File(d, "b.sav").exists());
		assertTrue(new File(d, "sub").isDirectory());
		File ext = new File(Environment.getExternalStorageDirectory(), "Android/data/fr.telrobex.jeux.qpuc/files");
		assertEquals(ext.getAbsolutePath(), a.getExternalPath());
		assertTrue(ext.isDirectory());
		// Storage in the MEDIA_SHARED state counts as unavailable, while MEDIA_MOUNTED counts as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		assertFalse(a.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(a.isExternalStorageAvailable());
		// No "dlc" folder exists yet, either internally or under external files.
		assertFalse(a.isDirExisting("dlc"));
		// then found outside: external files and their dlc/latest
		File dlc = new File(ext, "dlc/latest");
		dlc.mkdirs();
		new File(dlc, "p.pak").createNewFile();
		// Once the folder exists under external files, the same relative name resolves there.
		assertTrue(a.isDirExisting("dlc"));
		assertArrayEquals(new String[] {"latest"}, a.getFilesInDirectory("dlc"));
		// The bare name "p.pak" is found inside external dlc/latest, so renaming and removing also
		// search that folder.
		assertTrue(a.renameFile("p.pak", "q.pak"));
		assertTrue(new File(dlc, "q.pak").isFile());
		a.removeFile("q.pak");
		assertFalse(new File(dlc, "q.pak").exists());
	}

	@Test
	public void webViewShowsUrlAndHidesBlank() {
		a.showWebView("http://127.0.0.1/news");
		assertEquals(View.VISIBLE, a.m_webview.getVisibility());
		assertEquals("http://127.0.0.1/news", shadowOf(a.m_webview).getLastLoadedUrl());
		a.hideWebView();
		// Hiding sets the view to INVISIBLE, not GONE, and loads about:blank in place of the last
		// page.
		assertEquals(View.INVISIBLE, a.m_webview.getVisibility());
		assertEquals("about:blank", shadowOf(a.m_webview).getLastLoadedUrl());
	}

	@Test
	public void popUpAndExitPrompt() throws Exception {
		// With true, the text becomes the dialog message. The four-argument form with false uses
		// it as the title, with the given positive-button label and icon.
		a.showSystemPopUp("Perdu", true);
		assertEquals("Perdu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		a.showSystemPopUp("Bravo", false, "Bien", new ColorDrawable());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bravo", shadowOf(d).getTitle());
		assertEquals("Bien", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		a.promptForExit();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quitter le jeu?", shadowOf(d).getMessage());
		assertFalse(a.isFinishing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Finishing may be triggered from another thread, so the test polls up to 100 × 20 ms,
		// about 2 s.
		for (int i = 0; i < 100 && !a.isFinishing(); i++)
			Thread.sleep(20);
		assertTrue(a.isFinishing());
	}

	@Test
	public void mailCarriesSubjectBodyAddressesAndAttachment() {
		a.sendMail("Score", "<b>Super</b>", "a@x;b@x", "c@x", "d@x;e@x", "shot.png", "/sdcard/save");
		// The send intent is wrapped in a chooser, so the test unwraps EXTRA_INTENT.
		Intent ch = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
		Intent s = ch.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("Score", s.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Super", s.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertArrayEquals(new String[] {"a@x", "b@x"}, s.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"c@x"}, s.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] {"d@x", "e@x"}, s.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals(Uri.parse("file:///sdcard/save/shot.png"), s.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
