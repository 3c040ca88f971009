// Stand-in for the AT Internet screen hit: a page name and level 2, logged by its tracker.
package com.atinternet.tracker;

public class Screen {
	private final Tracker tracker;
	private final String name;
	private int level2;

	Screen(Tracker tracker, String name) {
		this.tracker = tracker;
		this.name = name;
	}

	public void setLevel2(int level2) {
		this.level2 = level2;
	}

	public void sendView() {
		tracker.send(name, level2, null);
	}
}
