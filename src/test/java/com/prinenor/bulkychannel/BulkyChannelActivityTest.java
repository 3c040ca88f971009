/*
 * Robolectric tests for the news channel. A local HTTP server from NewsServer serves a feed or
 * image, the activity starts from an intent, and the tests idle the main looper until the
 * background load fills the list. They check row order and text, the intents for items, the
 * dialogs for no network and a refused connection, off-thread image loading, and ContainerData's
 * parsing.
 */
package com.prinenor.bulkychannel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.template.MyProjectActivity;
import com.sun.net.httpserver.HttpServer;
import fr.telrobex.jeux.qpuc.R;
import host.NewsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class BulkyChannelActivityTest {
	/**
	 * 130 characters, two more than the 128 a row keeps, so the cut shows.
	 */
	static final String LONG = "0123456789".repeat(13);

	/**
	 * Builds row i through the adapter and returns its bottom text.
	 */
	String bottom(ListView l, int i) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.bottomtext)).getText().toString();
	}

	@Test public void channelListsFeedNewestFirstAndOpensItems() throws Exception {
		HttpServer server = NewsServer.serve(("<rss><channel><item><title>A</title><description>" + LONG
			+ "</description><detail>127.0.0.1/news/1</detail><download>dl.example/a.zip</download><movie>mv.example/a.mp4</movie></item>"
			+ "<item><title>B</title><description>Short</description><detail>http://127.0.0.1/news/2</detail></item></channel></rss>").getBytes(), 0);
		try {
			MyProjectActivity game = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
			Method show = BulkyEngineActivity.class.getDeclaredMethod("showBulkyChannel", String.class);
			show.setAccessible(true);
			// Reached by reflection; the test then expects isChannelRunning set and a started
			// intent to build the channel from.
			show.invoke(game, NewsServer.url(server));
			assertTrue(BulkyEngineActivity.isChannelRunning);
			ActivityController<BulkyChannelActivity> c = Robolectric.buildActivity(BulkyChannelActivity.class, shadowOf(game).getNextStartedActivity()).setup();
			BulkyChannelActivity news = c.get();
			ListView l = news.getListView();
			// Polls up to 200 times 25 ms, about five seconds, idling the main looper so results
			// posted by the load thread are delivered.
			for (int i = 0; i < 200 && l.getCount() == 0; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, l.getCount());
			// The feed lists A then B, yet B is expected at position 0, so the list shows the last
			// feed item first.
			assertEquals("B", ((Entry) l.getItemAtPosition(0)).getTitle());
			assertEquals("Short", bottom(l, 0));
			// A's 130-character description becomes its first 128 characters plus "...", while
			// short text stays whole.
			assertEquals(LONG.substring(0, 128) + "...", bottom(l, 1));
			l.performItemClick(null, 1, 1);
			Intent item = shadowOf(news).getNextStartedActivity();
			assertEquals(BulkyItemActivity.class.getName(), item.getComponent().getClassName());
			assertEquals("http://127.0.0.1/news/1", item.getStringExtra("detail"));
			assertEquals("http://dl.example/a.zip", item.getStringExtra("download"));
			assertEquals("http://mv.example/a.mp4", item.getStringExtra("movie"));
			l.performItemClick(null, 0, 0);
			item = shadowOf(news).getNextStartedActivity();
			assertEquals("http://127.0.0.1/news/2", item.getStringExtra("detail"));
			// B has no movie element, so that extra stays absent.
			assertNull(item.getStringExtra("movie"));
			c.pause().stop().destroy();
			assertFalse(BulkyEngineActivity.isChannelRunning);
		} finally {
			server.stop(0);
		}
	}

	@Test public void noNetworkShowsDialogAndOkCloses() {
		// With no active network the activity shows the dialog and never starts connectionThread.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BulkyChannelActivity news = Robolectric.buildActivity(BulkyChannelActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(news.getString(R.string.no_internet_connection_message), shadowOf(d).getMessage());
		assertNull(news.connectionThread);
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(news.isFinishing());
	}

	@Test public void unreachableServerShowsConnectionError() throws Exception {
		// Binding port 0 and closing it leaves a free loopback port, so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BulkyChannelActivity.class).putExtra("url", "http://127.0.0.1:" + port + "/feed");
		BulkyChannelActivity news = Robolectric.buildActivity(BulkyChannelActivity.class, open).setup().get();
		// Waits for the load thread, then idles the looper so its error dialog appears with the
		// refusal message.
		news.connectionThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Connection refused", shadowOf(d).getMessage().toString());
	}

	@Test public void rowImagesLoadOffTheUiThreadAndNonImagesAreSkipped() throws Exception {
		// Makes BitmapFactory reject data that is not a real image, so the HTML page fails to
		// decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer image = NewsServer.serve(png.toByteArray(), 0), page = NewsServer.serve("<html>Erreur</html>".getBytes(), 0);
		HttpServer feed = NewsServer.serve(("<rss><item><title>A</title><image>" + NewsServer.url(image) + "</image></item><item><title>B</title><image>"
			+ NewsServer.url(page) + "</image></item></rss>").getBytes(), 0);
		List<Throwable> crashes = new ArrayList<>();
		// Collects uncaught exceptions from any thread, so a crash in an image thread fails the
		// test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), BulkyChannelActivity.class).putExtra("url", NewsServer.url(feed));
			ListView l = Robolectric.buildActivity(BulkyChannelActivity.class, open).setup().get().getListView();
			for (int i = 0; i < 200 && l.getCount() == 0; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Row 1 holds A and its PNG; its icon starts empty, showing getView does not load the
			// image itself, and fills in later.
			ImageView icon = l.getAdapter().getView(1, null, l).findViewById(R.id.icon);
			assertNull(icon.getDrawable());
			for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(icon.getDrawable());
			// Row 0 points at the HTML page; threads started by its getView are joined so any
			// decode crash is recorded before the check.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			l.getAdapter().getView(0, null, l);
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && !t.isDaemon()) t.join(10000);
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			image.stop(0);
			page.stop(0);
			feed.stop(0);
		}
	}

	@Test public void feedRules() {
		// Text is trimmed, and absent elements give null.
		Entry e = ContainerData.getFeeds("<rss><item><title> T </title><detail>d</detail></item></rss>").get(0);
		assertEquals("T", e.getTitle());
		assertEquals("d", e.getDetail());
		assertNull(e.getDescription());
		assertNull(e.getMovie());
		// Empty input and unclosed XML both give an empty list, since a parse error clears the
		// entries.
		assertEquals(new ArrayList<Entry>(), ContainerData.getFeeds(""));
		assertEquals(new ArrayList<Entry>(), ContainerData.getFeeds("<rss><item><title>A</title></item><item>"));
	}
}
