/*
 * Loads remote images into ImageViews through three tiers: a process-wide LruCache of bitmaps
 * counted in bytes, files named by Utils.MD5Str(url) in the app cache's images folder, and an HTTP
 * download on a pool of three daemon threads. DisplayImage records which url each view should end
 * up showing and sets memory hits at once; on a miss it hands a PhotosLoader to the pool. The
 * loader reads or downloads through getBitmap, which writes downloads into the file cache. It then
 * puts the bitmap in memory and posts it to the main looper, where the view is set only if it
 * still wants that url.
 */
package com.example.zaowushaonian_android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片到 ImageView：先查内存缓存，再查文件缓存（应用的 cache 目录），最后下载。
 */
public class ImageLoader {
	// 内存缓存，所有 ImageLoader 共用，最多占可用内存的八分之一
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Counts each bitmap by its pixel bytes, so the maxMemory/8 limit is in bytes. For
		// example, a 100x100 ARGB_8888 bitmap has 400 row bytes times 100 rows, which is 40000.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * The pool is static, so every ImageLoader shares these three threads; as daemon threads they
	 * never keep the process alive on their own.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	// 每个 ImageView 最后要显示的 url，列表复用行时旧的结果不再设置
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread built the
	 * loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// One images folder under the app's cache directory holds one file per url; mkdirs on a
		// folder that already exists does nothing.
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the image at url in imageView. A bitmap in the memory cache is set at once; otherwise
	 * it is read from the file cache or (unless isLoadOnlyFromCache) downloaded on a worker thread
	 * and set on the main thread. A null or empty url, or a failed load, leaves the view as is.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The url is recorded before the cache check, so even a memory hit replaces a request
		// still pending for this view. A loader that finishes later sees a different url and does
		// not set its bitmap.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// On a miss, the file read, the decode and any download all happen off the calling thread.
		executorService.submit(new PhotosLoader(url, imageView, isLoadOnlyFromCache));
	}

	/**
	 * Runs on a worker thread. A cached file is tried first. With isLoadOnlyFromCache, a miss
	 * returns null and the network is never touched. Otherwise the response is streamed into the
	 * cache file and decoded from there.
	 */
	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		File f = new File(cacheDir, Utils.MD5Str(url));
		Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
		if (bitmap != null || isLoadOnlyFromCache) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			conn.disconnect();
			// The bitmap is decoded from the file just written, not from the stream, so the file
			// cache and the returned bitmap always come from the same bytes.
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed download or an undecodable body is deleted, so the next call does not find a
		// bad file and decode null from it again.
		if (bitmap == null) {
			f.delete();
		}
		return bitmap;
	}

	private class PhotosLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private boolean isLoadOnlyFromCache;

		PhotosLoader(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.isLoadOnlyFromCache = isLoadOnlyFromCache;
		}

		@Override
		public void run() {
			// Null means a cache-only miss or a failed load, and the view is then left unchanged.
			final Bitmap bitmap = getBitmap(url, isLoadOnlyFromCache);
			if (bitmap == null) {
				return;
			}
			// The bitmap is cached before the post, so a later DisplayImage for the same url hits
			// memory even if this view has moved on to another url.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Rows of a list are reused, so the view may now be waiting for a different
					// url; only a view still mapped to this url gets the bitmap.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
