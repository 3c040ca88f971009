/*
 * Wraps the default sensor of one type with a sampling rate and the activity as listener. enable
 * registers or unregisters the listener and remembers the choice, so onPause and onResume can drop
 * and restore it.
 */
package com.prinenor.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * One sensor of the device, listened to by the activity while enabled.
 */
public class BulkyEngineSensor {

	protected SensorManager m_sensorManager;
	protected Sensor m_sensor;
	/**
	 * Passed as is to registerListener, either a SensorManager delay constant or a period in
	 * microseconds.
	 */
	protected int m_rate;
	protected SensorEventListener m_listener;
	protected boolean m_enabled = false;

	/**
	 * Returns null where the device lacks a sensor of that type.
	 */
	public static BulkyEngineSensor getSensor(int type, int rate, BulkyEngineActivity activity) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(type);
		if(sensor == null)
			return null;
		return new BulkyEngineSensor(sensorManager, sensor, rate, activity);
	}

	protected BulkyEngineSensor(SensorManager sensorManager, Sensor sensor, int rate, SensorEventListener listener) {
		m_sensorManager = sensorManager;
		m_sensor = sensor;
		m_rate = rate;
		m_listener = listener;
	}

	public void enable(boolean enable) {
		m_enabled = enable;
		if(enable)
			m_sensorManager.registerListener(m_listener, m_sensor, m_rate);
		else
			m_sensorManager.unregisterListener(m_listener, m_sensor);
	}

	public void onPause() {
		if(m_enabled)
			m_sensorManager.unregisterListener(m_listener, m_sensor);
	}

	public void onResume() {
		if(m_enabled)
			m_sensorManager.registerListener(m_listener, m_sensor, m_rate);
	}
}
