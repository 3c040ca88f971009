/*
 * Lets the user pick a file, or a directory on long press, and returns its absolute path as
 * RESULT_PATH with RESULT_OK. The start path, extension filter and directory option come as intent
 * extras; load rebuilds mFiles and the row labels together, so a list position indexes mFiles
 * directly.
 */
package com.prinenor.service.fileexplorer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileDialog extends ListActivity {

	private String[] mFilter;
	private boolean mCanSelectDir;
	private ArrayList<File> mFiles = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String path = i.getStringExtra("START_PATH");
		mFilter = i.getStringArrayExtra("FORMAT_FILTER");
		mCanSelectDir = i.getBooleanExtra("CAN_SELECT_DIR", false);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				File f = mFiles.get(position);
				if (!mCanSelectDir || !f.isDirectory())
					return false;
				choose(f);
				return true;
			}
		});
		// Without START_PATH browsing starts at the root.
		load(new File(path == null ? "/" : path));
	}

	private void load(File dir) {
		dir = dir.getAbsoluteFile();
		setTitle(dir.getPath());
		mFiles.clear();
		ArrayList<String> names = new ArrayList<String>();
		File parent = dir.getParentFile();
		// The parent comes first as "../"; the root has none.
		if (parent != null) {
			mFiles.add(parent);
			names.add("../");
		}
		File[] list = dir.listFiles();
		// A directory that cannot be listed shows as empty instead of failing.
		if (list == null)
			list = new File[0];
		Arrays.sort(list);
		// Two passes over the sorted array put directories first, then accepted files, each in
		// path order.
		for (int pass = 0; pass < 2; pass++) {
			for (File f : list) {
				if (pass == 0 ? f.isDirectory() : f.isFile() && accept(f.getName())) {
					mFiles.add(f);
					names.add(pass == 0 ? f.getName() + "/" : f.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private boolean accept(String name) {
		if (mFilter == null)
			return true;
		name = name.toLowerCase();
		for (String ext : mFilter) {
			// A case-blind suffix test, so "mp3" accepts "x.MP3"; a null entry accepts everything.
			if (ext == null || name.endsWith(ext.toLowerCase()))
				return true;
		}
		return false;
	}

	private void choose(File f) {
		setResult(RESULT_OK, new Intent().putExtra("RESULT_PATH", f.getAbsolutePath()));
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = mFiles.get(position);
		if (f.isDirectory())
			load(f);
		else
			choose(f);
	}
}
