// Stand-in for Google's APK expansion zip library: finds the main and patch .obb files of the app.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		String pkg = ctx.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		ZipResourceFile zip = new ZipResourceFile();
		boolean found = zip.add(new File(dir, "main." + mainVersion + "." + pkg + ".obb"));
		if (patchVersion > 0)
			found |= zip.add(new File(dir, "patch." + patchVersion + "." + pkg + ".obb"));
		return found ? zip : null;
	}
}
