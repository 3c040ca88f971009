package com.prinenor.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the surface and each frame to the engine, under mutexRenderer: the activity holds the
 * same lock around its own engine calls.
 */
public class BulkyEngineRenderer implements GLSurfaceView.Renderer {

	public final Object mutexRenderer = new Object();

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onSurfaceCreated();
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onSurfaceChanged(width, height);
		}
	}

	public void onDrawFrame(GL10 gl) {
		synchronized(mutexRenderer) {
			BulkyEngineJNI.onDrawFrame();
		}
	}
}
