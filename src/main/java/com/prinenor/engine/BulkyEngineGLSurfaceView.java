/*
 * Sets up a GLES 2.0 view whose renderer forwards surface and frame calls to the native engine,
 * and turns events from other threads into Runnables posted with queueEvent, so the JNI calls for
 * keys, sensors, media and location run on the GL thread. Each queue method reads what it needs
 * from its event on the calling thread, and the Runnable passes only those plain values on.
 */
package com.prinenor.engine;

import android.hardware.SensorEvent;
import android.location.Location;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * The engine's GL view. Input, sensor, location and media events are queued to the GL thread,
 * which hands them to the engine.
 */
public class BulkyEngineGLSurfaceView extends GLSurfaceView {

	protected BulkyEngineRenderer m_renderer;

	public BulkyEngineGLSurfaceView(BulkyEngineActivity activity) {
		super(activity);
		// Must come before setRenderer; it asks for an OpenGL ES 2.0 context.
		setEGLContextClientVersion(2);
		m_renderer = new BulkyEngineRenderer();
		setRenderer(m_renderer);
		// Lets the view take focus in touch mode so key events reach it, which the soft keyboard's
		// requestFocus relies on.
		setFocusableInTouchMode(true);
	}

	public BulkyEngineRenderer getRenderer() {
		return m_renderer;
	}

	public void queueKeyDownEvent(final int keyCode, KeyEvent event) {
		// The character is read here, so the Runnable captures only ints and not the KeyEvent.
		final int unicodeChar = event.getUnicodeChar();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onKeyDown(keyCode, unicodeChar);
			}
		});
	}

	public void queueKeyUpEvent(final int keyCode, KeyEvent event) {
		final int unicodeChar = event.getUnicodeChar();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onKeyUp(keyCode, unicodeChar);
			}
		});
	}

	// The event's values array is reused by the sensor manager, so it is copied here.
	public void queueSensorAccelerometerEvent(SensorEvent event) {
		final float[] v = event.values.clone();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorAccelerometer(v[0], v[1], v[2]);
			}
		});
	}

	public void queueSensorMagneticFieldEvent(SensorEvent event) {
		final float[] v = event.values.clone();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorMagneticField(v[0], v[1], v[2]);
			}
		});
	}

	public void queueSensorGyroscopeEvent(SensorEvent event) {
		final float[] v = event.values.clone();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorGyroscope(v[0], v[1], v[2]);
			}
		});
	}

	public void queueSensorOrientationEvent(SensorEvent event) {
		final float[] v = event.values.clone();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onSensorOrientation(v[0], v[1], v[2]);
			}
		});
	}

	public void queueMediaPlayerPrepared(MediaPlayer mediaPlayer) {
		// The duration is read now on the calling thread, and only the int is handed on.
		final int duration = mediaPlayer.getDuration();
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onMediaPlayerPrepared(duration);
			}
		});
	}

	/**
	 * The Location object itself is captured; its fields are read later on the GL thread.
	 */
	public void queueLocationChanged(final Location location) {
		queueEvent(new Runnable() {
			public void run() {
				BulkyEngineJNI.onLocationChanged(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
			}
		});
	}
}
