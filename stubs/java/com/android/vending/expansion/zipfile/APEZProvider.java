// Stand-in for Google's APK expansion zip library: a content provider serving entries of the expansion zip.
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class APEZProvider extends ContentProvider {
	private static ZipResourceFile zip;

	public static void setAPKZipFile(ZipResourceFile file) {
		zip = file;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		AssetFileDescriptor afd = null;
		try {
			if (zip != null)
				afd = zip.getAssetFileDescriptor(path);
		} catch (IOException e) {
		}
		if (afd == null)
			throw new FileNotFoundException(path);
		return afd;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return openAssetFile(uri, mode).getParcelFileDescriptor();
	}

	public boolean onCreate() {
		return true;
	}

	/**
	 * Gives null here, where the library's provider answers with a cursor listing the zip's
	 * entries.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
