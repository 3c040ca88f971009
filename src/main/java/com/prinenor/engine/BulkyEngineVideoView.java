package com.prinenor.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

/**
 * The full-screen movie view. pausePosition keeps the position while the activity is paused.
 */
public class BulkyEngineVideoView extends VideoView {

	public int pausePosition = 0;

	protected boolean m_hasVideo = false;

	public BulkyEngineVideoView(Context context) {
		super(context);
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		m_hasVideo = true;
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		m_hasVideo = false;
	}

	public boolean hasAVideo() {
		return m_hasVideo;
	}
}
