// Stand-in for Google's APK expansion zip library: reads entries of the expansion zips, later files first.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final ArrayList<ZipFile> zips = new ArrayList<ZipFile>();
	private final HashMap<String, File> copies = new HashMap<String, File>();

	boolean add(File file) throws IOException {
		if (!file.isFile())
			return false;
		zips.add(0, new ZipFile(file));
		return true;
	}

	public InputStream getInputStream(String path) throws IOException {
		for (ZipFile zip : zips) {
			ZipEntry entry = zip.getEntry(path);
			if (entry != null)
				return zip.getInputStream(entry);
		}
		return null;
	}

	public synchronized AssetFileDescriptor getAssetFileDescriptor(String path) throws IOException {
		File file = copies.get(path);
		if (file == null) {
			InputStream in = getInputStream(path);
			if (in == null)
				return null;
			// Each entry is copied once to a temporary file and served whole, whereas the library
			// points the descriptor at the stored entry's bytes inside the .obb.
			file = File.createTempFile("apez", null);
			file.deleteOnExit();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[16384];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
			copies.put(path, file);
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
	}
}
