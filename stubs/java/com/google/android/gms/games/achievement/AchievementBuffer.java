// Stand-in for Play Games: a snapshot of loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * There is no release() here, unlike the Play Games buffer.
 */
public final class AchievementBuffer implements Iterable<Achievement> {
	private final List<Achievement> mList;

	public AchievementBuffer(Collection<Achievement> achievements) {
		mList = new ArrayList<Achievement>(achievements);
	}

	@Override
	public Iterator<Achievement> iterator() {
		return mList.iterator();
	}
}
