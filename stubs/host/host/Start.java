/**
 * The start: runs the launcher activity on the Robolectric host, the device here, and takes it
 * through its lifecycle; NativeEngine prints what reaches the engine. Given a feed address, it
 * also opens the news channel against it and prints the listed entries.
 */
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.prinenor.bulkychannel.BulkyChannelActivity;
import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.template.MyProjectActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("channel", (args.length > 0) ? args[0] : "");
		Result result = new JUnitCore().run(Request.method(Start.class, "run"));
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Connects the billing service stand-in as the service bound for Google Play's billing intent.
	 */
	public static void connectBillingService(Application application, PlayBillingService service) {
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", PlayBillingService.class.getName()), service);
	}

	@Test
	public void run() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		connectBillingService(application, new PlayBillingService(application));
		ActivityController<MyProjectActivity> controller = Robolectric.buildActivity(MyProjectActivity.class)
				.setup().windowFocusChanged(true);
		String channel = System.getProperty("channel");
		if (!channel.isEmpty()) {
			// The engine calls showBulkyChannel through JNI, which ignores its protected access.
			Method show = BulkyEngineActivity.class.getDeclaredMethod("showBulkyChannel", String.class);
			show.setAccessible(true);
			show.invoke(controller.get(), channel);
			Intent intent = shadowOf(controller.get()).getNextStartedActivity();
			BulkyChannelActivity news = Robolectric.buildActivity(BulkyChannelActivity.class, intent).setup().get();
			ListView list = news.getListView();
			for (int i = 0; i < 100 && list.getCount() == 0; i++) {
				Thread.sleep(50);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("news: " + ((com.prinenor.bulkychannel.Entry) list.getItemAtPosition(i)).getTitle());
		}
		controller.pause().windowFocusChanged(false).windowFocusChanged(true).stop().destroy();
	}
}
