package com.prinenor.engine;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the input method for the GL view. A keyboard shown when the activity pauses is
 * shown again when it resumes.
 */
public class BulkyEngineSoftKeyboard {

	protected View m_view;
	protected InputMethodManager m_inputMethodManager;
	protected boolean m_visible = false;
	protected boolean m_visibleBeforePause = false;

	public BulkyEngineSoftKeyboard(BulkyEngineActivity activity, View view) {
		m_view = view;
		m_inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void show() {
		m_view.requestFocus();
		m_inputMethodManager.showSoftInput(m_view, InputMethodManager.SHOW_FORCED);
		m_visible = true;
	}

	public void hide() {
		m_inputMethodManager.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
		m_visible = false;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void onPause() {
		m_visibleBeforePause = m_visible;
		if(m_visible)
			hide();
	}

	public void onResume() {
		if(m_visibleBeforePause)
			show();
		m_visibleBeforePause = false;
	}

	public void onKeyEvent(int keyCode, KeyEvent event) {
		// The back key closes the input method.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			m_visible = false;
	}
}
