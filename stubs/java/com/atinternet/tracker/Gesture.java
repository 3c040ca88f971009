// Stand-in for the AT Internet gesture hit: a click name and level 2, logged by its tracker.
package com.atinternet.tracker;

public class Gesture {
	private final Tracker tracker;
	private final String name;
	private int level2;

	Gesture(Tracker tracker, String name) {
		this.tracker = tracker;
		this.name = name;
	}

	public void setLevel2(int level2) {
		this.level2 = level2;
	}

	public void sendTouch() {
		tracker.send(name, level2, "A");
	}

	public void sendNavigation() {
		tracker.send(name, level2, "N");
	}
}
