/*
 * Exercises three MyProjectActivity features: the rating prompt counter, picking a music file
 * through FileDialog for the engine, and streaming music through MediaPlayer. The controller and
 * activity are fields, so each test gets a fresh resumed activity. prompt calls promptRating
 * repeatedly and returns the latest dialog. select starts the file selector and returns the intent
 * it launched. music replays a pause and a focus gain, then counts onMusicSelected calls.
 */
package com.prinenor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.prinenor.service.fileexplorer.FileDialog;
import com.prinenor.template.MyProjectActivity;
import host.NativeEngine;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RatingMusicTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ActivityController<MyProjectActivity> c = Robolectric.buildActivity(MyProjectActivity.class).setup();
	MyProjectActivity a = c.get();

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	AlertDialog prompt(int times) {
		for (int i = 0; i < times; i++) a.promptRating(false);
		idle();
		// This returns null when no dialog has been shown at all.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test public void ratingPromptsEveryThirdTimeUntilNever() {
		// With 3 as the last argument, two calls show nothing and the third shows the prompt.
		a.initRating("fr.telrobex.jeux.qpuc", "42", 3);
		assertNull(prompt(2));
		AlertDialog d = prompt(1);
		assertTrue(d.isShowing());
		a.displayRating();
		idle();
		AlertDialog f = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, f);
		// After the negative button, three more prompts show no new dialog, so the latest dialog
		// is still f.
		f.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertSame(f, prompt(3));
		a.displayRating();
		idle();
		// The positive button opens the store page for the package given to initRating.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=fr.telrobex.jeux.qpuc", i.getDataString());
	}

	File dir() throws Exception {
		File d = tmp.newFolder();
		new File(d, "sub").mkdir();
		new File(d, "a.mp3").createNewFile();
		new File(d, "b.txt").createNewFile();
		return d;
	}

	Intent select(File d) {
		a.startFileSelector(d.getPath(), ".mp3");
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static List<Object> items(ListView l) {
		List<Object> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(l.getAdapter().getItem(i));
		return r;
	}

	static long count() { return NativeEngine.calls.stream().filter(s -> s.startsWith("onMusicSelected")).count(); }

	long music() {
		// The selected music reaches the engine only on the focus gain after a pause.
		c.pause().windowFocusChanged(true);
		return count();
	}

	@Test public void pickedMusicReachesEngineOnceOnResume() throws Exception {
		File d = dir();
		Intent i = select(d);
		assertEquals(FileDialog.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new String[] {".mp3"}, i.getStringArrayExtra("FORMAT_FILTER"));
		FileDialog f = Robolectric.buildActivity(FileDialog.class, i).setup().get();
		ListView l = f.getListView();
		// The list shows the parent "../" first, then folders with a trailing slash, then only
		// files matching the filter, so b.txt is left out.
		assertEquals(List.of("../", "sub/", "a.mp3"), items(l));
		// Position 2 is a.mp3, which returns RESULT_OK with the chosen path.
		l.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		// Receiving the result alone tells the engine nothing yet.
		assertEquals(0, count());
		assertEquals(1, music());
		assertTrue(NativeEngine.calls.contains("onMusicSelected(" + new File(d, "a.mp3").getAbsolutePath() + ")"));
		// A second pause and focus cycle adds no call, so the path is delivered only once.
		assertEquals(1, music());
	}

	@Test public void eachStreamIsReleased() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		// Only this URL gets media info, with a duration of 1000 ms; none.ogg has none registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.ogg"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		a.streamMusic("http://127.0.0.1/a.ogg");
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		a.streamMusic("http://127.0.0.1/a.ogg");
		a.stopStreaming();
		a.streamMusic("http://127.0.0.1/none.ogg");
		// Each streamMusic call creates a new player, and every one, including the player for the
		// unregistered URL, must end up released (END).
		assertEquals(3, players.size());
		for (ShadowMediaPlayer p : players)
			assertEquals(ShadowMediaPlayer.State.END, p.getState());
	}

	@Test public void cancelDeliversNothingAndFolderTapEntersIt() throws Exception {
		File d = dir();
		Intent i = select(d);
		FileDialog f = Robolectric.buildActivity(FileDialog.class, i).setup().get();
		ListView l = f.getListView();
		// Position 1 is sub/: tapping it enters the folder, which lists only "../", and the dialog
		// stays open.
		l.performItemClick(null, 1, 1);
		assertEquals(List.of("../"), items(l));
		assertFalse(f.isFinishing());
		// A cancelled result carries no data and passes nothing to the engine.
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals(0, music());
	}
}
