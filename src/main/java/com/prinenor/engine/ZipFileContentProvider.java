/*
 * Serves files from the expansion zip through the inherited APEZProvider behaviour, unchanged.
 */
package com.prinenor.engine;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipFileContentProvider extends APEZProvider {
}
