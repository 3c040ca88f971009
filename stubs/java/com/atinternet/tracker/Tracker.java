// Stand-in for the AT Internet analytics tracker: builds each hit URL from the config and logs it instead of sending it.
package com.atinternet.tracker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class Tracker {
	private final HashMap<String, Object> config = new HashMap<String, Object>();

	public Tracker(Context context) {
	}

	public void setConfig(HashMap<String, Object> values, boolean override, Runnable done) {
		if (override)
			config.clear();
		config.putAll(values);
		if (done != null)
			done.run();
	}

	public Screens Screens() {
		return new Screens();
	}

	public Gestures Gestures() {
		return new Gestures();
	}

	/**
	 * No hit is sent; the URL is only written to the log under ATInternet, and a config key that
	 * is missing appears as the text null.
	 */
	void send(String page, int level2, String click) {
		String url = Boolean.parseBoolean(String.valueOf(config.get("secure")))
				? "https://" + config.get("logSSL") : "http://" + config.get("log");
		url += "." + config.get("domain") + "/hit.xiti?s=" + Uri.encode(String.valueOf(config.get("site")))
				+ "&s2=" + level2 + "&p=" + Uri.encode(page) + (click == null ? "" : "&click=" + click);
		Log.i("ATInternet", url);
	}

	public class Screens {
		public Screen add(String name) {
			return new Screen(Tracker.this, name);
		}

		public Screen add(String name, String chapter) {
			return new Screen(Tracker.this, chapter + "::" + name);
		}
	}

	public class Gestures {
		public Gesture add(String name) {
			return new Gesture(Tracker.this, name);
		}
	}
}
