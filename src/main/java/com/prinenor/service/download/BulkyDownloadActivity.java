/*
 * An empty Activity subclass that holds one public version constant.
 */
package com.prinenor.service.download;

import android.app.Activity;

public class BulkyDownloadActivity extends Activity {
	public static final int EXP_MAIN_VERSION = 1;
}
