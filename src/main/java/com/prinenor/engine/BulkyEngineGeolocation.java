/*
 * Wraps a LocationManager for one provider chosen at creation, with the activity as listener.
 * enable turns updates on or off and records the choice, and onPause and onResume drop and restore
 * updates only while that choice is on.
 */
package com.prinenor.engine;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Location updates from the best enabled provider, listened to by the activity while enabled.
 */
public class BulkyEngineGeolocation {

	protected LocationManager m_locationManager;
	protected String m_provider;
	protected LocationListener m_listener;
	protected boolean m_enabled = false;

	/**
	 * Returns null where no location provider is enabled.
	 */
	public static BulkyEngineGeolocation getGeolocation(BulkyEngineActivity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the choice to enabled providers, so a null result means none is on
		// and no object is made.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if(provider == null)
			return null;
		return new BulkyEngineGeolocation(locationManager, provider, activity);
	}

	protected BulkyEngineGeolocation(LocationManager locationManager, String provider, LocationListener listener) {
		m_locationManager = locationManager;
		m_provider = provider;
		m_listener = listener;
	}

	public void enable(boolean enable) {
		m_enabled = enable;
		if(enable)
			m_locationManager.requestLocationUpdates(m_provider, 0, 0, m_listener);
		else
			m_locationManager.removeUpdates(m_listener);
	}

	public void onPause() {
		if(m_enabled)
			m_locationManager.removeUpdates(m_listener);
	}

	public void onResume() {
		if(m_enabled)
			m_locationManager.requestLocationUpdates(m_provider, 0, 0, m_listener);
	}
}
