/*
 * Checks how MyProjectActivity reaches outside services: tracking hits written to a log tag, reads
 * from the main expansion zip, full-screen movie playback through a zip content provider, ad
 * caching, and Play Games login with achievements. setUp clears two static fields of
 * BulkyEngineActivity before building the activity, because static state can outlive a single
 * test's activity. The obb helper writes a one-entry zip where the expansion file is looked up.
 * The hits helper drains the tracking log lines.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.prinenor.service.download.BulkyDownloadActivity;
import com.prinenor.template.MyProjectActivity;

import host.NativeEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
	/**
	 * This is the content authority that serves movies from the expansion file; the movie test
	 * expects the video URI to use it.
	 */
	static final String AUTH = "fr.telrobex.jeux.qpuc.provider.ZipFileContentProvider";
	MyProjectActivity a;

	@Before
	public void setUp() {
		// Resetting these fields keeps an expansion file opened or a movie finished in one test
		// from leaking into the next.
		BulkyEngineActivity.expansionFile = null;
		BulkyEngineActivity.isVideoComplete = false;
		a = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void obb(String entry, byte[] data) throws Exception {
		String pkg = a.getPackageName();
		// The zip is written to external storage at
		// Android/obb/<package>/main.<EXP_MAIN_VERSION>.<package>.obb.
		File f = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + BulkyDownloadActivity.EXP_MAIN_VERSION + "." + pkg + ".obb");
		f.getParentFile().mkdirs();
		// Each call rewrites the whole file, so only the last entry written remains.
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry(entry));
		z.write(data);
		z.close();
	}

	String hits() {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("ATInternet"))
			s.append(i.msg).append('\n');
		// The log is cleared so each call returns only the lines logged since the previous call.
		ShadowLog.clear();
		return s.toString();
	}

	@Test
	public void tracking() {
		a.initTracking();
		idle();
		// Drops whatever initialisation logged, so the first hits call sees only the event that
		// follows.
		ShadowLog.clear();
		a.logTrackingEvent("menu::jouer", new String[] {"EventType", "P"});
		String h = hits();
		// The page name is URL-encoded ("::" becomes %3A%3A), and s2=3 is used on the default
		// screen.
		assertTrue(h, h.contains("s2=3&p=menu%3A%3Ajouer\n"));
		a.logTrackingEvent("bouton", new String[] {"EventType", "A"});
		assertTrue(hits().contains("s2=3&p=bouton&click=A"));
		a.logTrackingEvent("x", new String[] {"EventType", "Z"});
		// An EventType of Z logs no hit at all.
		assertEquals("", hits());
		// At mdpi (160 dpi), 1280 × 800 dp is 8 × 5 inches, a diagonal of about 9.4, so s2 becomes
		// 6.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		assertTrue(a.getDeviceInch() >= 6);
		a.logTrackingEvent("menu", new String[] {"EventType", "P"});
		assertTrue(hits().contains("s2=6&p=menu"));
	}

	@Test
	public void expansion() throws Exception {
		// Before the zip exists, opening an entry returns null instead of throwing.
		assertNull(a.openInAPKExpansion("x/y.txt"));
		byte[] data = "contenu".getBytes();
		obb("x/y.txt", data);
		assertArrayEquals(data, a.openInAPKExpansion("x/y.txt").readAllBytes());
		// The descriptor's length is the entry's size: 7 bytes for "contenu".
		assertEquals(data.length, a.openFdInAPKExpansion("x/y.txt").getLength());
		assertNull(a.openInAPKExpansion("x/z.txt"));
		assertNull(a.openFdInAPKExpansion("x/z.txt"));
	}

	@Test
	public void movie() throws Exception {
		byte[] data = "film".getBytes();
		obb("movie.mp4", data);
		a.playMovieFullScreen("movie.mp4");
		idle();
		BulkyEngineVideoView v = BulkyEngineActivity.m_videoView;
		assertEquals(View.VISIBLE, v.getVisibility());
		// The game view is hidden while the movie plays.
		assertEquals(View.INVISIBLE, a.m_view.getVisibility());
		Uri uri = Uri.parse("content://" + AUTH + "/movie.mp4");
		assertEquals(uri.toString(), shadowOf(v).getVideoURIString());
		assertFalse(a.isMovieFinished());
		// A touch on the video ends the movie: the video view becomes GONE and the game view comes
		// back.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
		assertEquals(View.GONE, v.getVisibility());
		assertEquals(View.VISIBLE, a.m_view.getVisibility());
		assertTrue(a.isMovieFinished());
		// isMovieFinished reports true only once and then goes back to false.
		assertFalse(a.isMovieFinished());
		assertNotNull(a.openInAPKExpansion("movie.mp4"));
		// The provider serves the same bytes through the content URI as the direct expansion read.
		AssetFileDescriptor fd = a.getContentResolver().openAssetFileDescriptor(uri, "r");
		assertArrayEquals(data, fd.createInputStream().readAllBytes());
	}

	@Test
	public void ads() {
		a.cacheMopubInterstitial("id");
		idle();
		// Caching is posted to the looper and tracked per id, so only "id" is ready afterwards.
		assertTrue(a.hasMopubInterstitial("id"));
		assertFalse(a.hasMopubInterstitial("autre"));
		a.showMopubInterstitial("id");
		idle();
		// Showing an ad uses up the cached one.
		assertFalse(a.hasMopubInterstitial("id"));
		a.cacheChartboostInterstitial("loc");
		idle();
		assertTrue(a.hasChartboostInterstitial("loc"));
		a.cacheMopubRewardedVideo("rv");
		idle();
		assertTrue(a.hasMopubRewardedVideo("rv"));
		a.showMopubRewardedVideo("rv");
		idle();
		assertFalse(a.hasMopubRewardedVideo("rv"));
	}

	@Test
	public void playGames() throws Exception {
		// Without the gms package the check returns false, and after idling an error dialog is
		// showing.
		assertFalse(a.isGooglePlayServicesAvailable());
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		PackageInfo p = new PackageInfo();
		p.packageName = "com.google.android.gms";
		shadowOf(a.getPackageManager()).installPackage(p);
		assertTrue(a.isGooglePlayServicesAvailable());

		a.googlePlayServicesLogin();
		// Login without any Google account sends nothing to the engine.
		assertTrue(NativeEngine.calls.toString(), engine("onGooglePlayServicesLogin").isEmpty());
		shadowOf(AccountManager.get(a)).addAccount(new Account("joueur@gmail.com", "com.google"));
		a.googlePlayServicesLogin();
		// With a com.google account, the login reports success with that account's name.
		assertEquals("[onGooglePlayServicesLoginSuccessful(true, joueur@gmail.com)]", engine("onGooglePlayServicesLogin").toString());
		a.unlockAchievement("a1", 1, 1);
		a.unlockAchievement("a2", 1, 5);
		a.googlePlayServicesRetrieveAchievementMetadata();
		// Each unlocked achievement, including a2 at 1 of 5, is listed as its id twice, an empty
		// field, and UNHIDDEN.
		assertEquals("[googlePlayServicesAchievementsLoaded(a1, a1, , UNHIDDEN, a2, a2, , UNHIDDEN)]", engine("googlePlayServicesAch").toString());
	}

	static List<String> engine(String prefix) {
		List<String> l = new java.util.ArrayList<String>();
		// A synchronized list must be locked by hand while iterating, because engine calls can be
		// added from another thread.
		synchronized (NativeEngine.calls) {
			for (String c : NativeEngine.calls)
				if (c.startsWith(prefix))
					l.add(c);
		}
		return l;
	}
}
