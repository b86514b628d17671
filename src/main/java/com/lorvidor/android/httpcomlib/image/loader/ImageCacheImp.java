package com.lorvidor.android.httpcomlib.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two-level image cache: an in-memory LRU map bounded by total bitmap bytes, backed by FileCache
 * on disk.
 */
public class ImageCacheImp implements ImageLoader.ImageCache {
	/**
	 * Access order (true) makes get() move an entry to the end, so iteration starts at the least
	 * recently used one.
	 */
	private Map<String, Bitmap> mBitmapCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

	/**
	 * total size of RAM used for cache
	 */
	private long mSize;
	/**
	 * current allocation limit in bytes
	 */
	private long mLimit;

	private FileCache mFileCach;

	/**
	 * Creates new memory image cache backed by a file cache
	 * 
	 * @param cacheDir
	 */
	public ImageCacheImp(String cacheDir) {
		mFileCach = new FileCache(cacheDir);
		// The default limit is a quarter of the heap, e.g. a 64 MB max heap gives 16 MB.
		mLimit = Runtime.getRuntime().maxMemory() / 4;
	}

	/**
	 * Sets current RAM memory limit in bytes.
	 * 
	 * @param limit
	 */
	public void setLimit(long limit) {
		mLimit = limit;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = mBitmapCache.get(url);
		if (bitmap == null) {
		    try {
				// On a memory miss, fall back to disk and promote a decoded hit into memory. A
				// missing or undecodable file yields null.
				FileInputStream is = new FileInputStream(mFileCach.getFile(url));
				bitmap = BitmapFactory.decodeStream(is);
				if(bitmap != null) {
					putInCache(url, bitmap);
				}
				is.close();
			} catch (FileNotFoundException e1) {

			} catch (IOException e) {

			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		putInCache(url, bitmap);
		mFileCach.saveBitmap(url, bitmap);
	}

	private void putInCache(String url, Bitmap bm) {
		// Subtract the replaced bitmap so mSize counts only bitmaps still held.
		Bitmap oldBItmap = mBitmapCache.get(url);
		if (oldBItmap != null) {
			mSize -= getSizeInBytes(oldBItmap);
		}
		mBitmapCache.put(url, bm);
		mSize += getSizeInBytes(bm);
		manageMemory();
	}

	private void manageMemory() {
		if (mSize > mLimit) {
			final Iterator<Map.Entry<String, Bitmap>> iter = mBitmapCache.entrySet()
					.iterator(); // least recently accessed item will be the first one iterated  
			// Evicts oldest first until under the limit. A single bitmap larger than the limit
			// evicts itself too.
			while (iter.hasNext() && mSize >= mLimit) {
				final Map.Entry<String, Bitmap> entry = iter.next();
				mSize -= getSizeInBytes(entry.getValue());
				iter.remove();
			}
		}
	}

	/**
	 * Get the size in bytes of a bitmap, computed from its row bytes and height.
	 *
	 * @param bitmap
	 * @return size in bytes, or 0 for a null bitmap
	 */
	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}

		// e.g. 100 px wide in ARGB_8888 gives 400 row bytes; 400 * 50 rows = 20000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}   

	public void clearAllCachedData(){
		clear();
		mFileCach.clear();
	}

	public void clear() {
		mBitmapCache.clear();
		mSize = 0;
	}
}
