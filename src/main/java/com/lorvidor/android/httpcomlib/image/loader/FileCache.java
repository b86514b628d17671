/*
 * Keeps bitmaps as PNG files in one directory, each named after the decimal hashCode of its URL,
 * and supports path lookup, saving and deleting every file in that directory.
 */
package com.lorvidor.android.httpcomlib.image.loader;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {

	private File mCacheDir;

	public FileCache(String cacheUri) {
		mCacheDir = new File(cacheUri);
		// mkdirs also creates missing parent directories; its result is not checked.
		if (!mCacheDir.exists())
			mCacheDir.mkdirs();
	}

	public File getFile(String url) {
		if(url == null){
			throw new IllegalArgumentException("File url can't be null !");
		}
		// hashCode can be negative, giving names such as "-1234"; saveBitmap builds the same name,
		// so lookups find saved files.
		final String fileName = String.valueOf(url.hashCode());
		return new File(mCacheDir, fileName);

	}

	public void saveBitmap(String url, Bitmap bm) {
		if(url == null || bm == null) {
			return;
		}
		final String filename = String.valueOf(url.hashCode());
		final File file = new File(mCacheDir, filename);
		try {
			final FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect here.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}

	}

	public void clear() {
		final File[] files = mCacheDir.listFiles();
		// listFiles returns null if the directory is missing or cannot be read.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
