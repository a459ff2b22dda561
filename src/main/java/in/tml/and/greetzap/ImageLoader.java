/*
 * Loads bitmaps for ImageViews on three background threads and posts them back to the main thread.
 * DisplayImage records the wanted url per view and queues a Loader. The Loader checks that binding
 * before fetching and again on the main thread before setting the bitmap. Bitmaps come from
 * ImageData's cache first, then from FetchImage.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews in the background through ImageData. List rows are recycled, so
 * each view remembers the url it was last asked to show and only that url's bitmap is set on it.
 * The caller sets the placeholder; on failure it stays.
 */
public class ImageLoader {

	private final Context m_context;
	/**
	 * Weak keys let views that are no longer referenced drop out. The map is synchronized because
	 * workers read it while the UI thread writes.
	 */
	private final Map<ImageView, String> m_views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor m_executor;

	public ImageLoader(Context context) {
		m_context = context;
		// Fixed at three threads with an unbounded queue, so extra requests wait instead of being
		// rejected.
		m_executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ImageLoader");
						t.setDaemon(true);
						t.setPriority(Thread.NORM_PRIORITY - 1);
						return t;
					}
				});
		// Idle threads, core ones included, end after 10 seconds.
		m_executor.allowCoreThreadTimeOut(true);
	}

	public void DisplayImage(String url, ImageView imageView, boolean toBeSaved, int bag) {
		DisplayImage(url, imageView, toBeSaved, bag, 0, 0);
	}

	/**
	 * A null or empty url only unbinds the view (the caller shows a bitmap itself). With width and
	 * height > 0 the bitmap is scaled to that size.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean toBeSaved, int bag, int width, int height) {
		if (imageView == null)
			return;
		if (url == null || url.equals("")) {
			// Removing the binding makes any pending Loader for this view skip both its work and
			// its result.
			m_views.remove(imageView);
			return;
		}
		m_views.put(imageView, url);
		try {
			// After shutdownImageLoader the executor rejects new tasks, and the request is dropped
			// here.
			m_executor.execute(new Loader(url, imageView, toBeSaved, bag, width, height));
		} catch (Exception e) {
			// shut down
		}
	}

	public void shutdownImageLoader() {
		m_views.clear();
		// Interrupts running loaders; later DisplayImage calls have no effect.
		m_executor.shutdownNow();
	}

	private boolean isBound(ImageView imageView, String url) {
		return url.equals(m_views.get(imageView));
	}

	private class Loader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final boolean toBeSaved;
		private final int bag;
		private final int width;
		private final int height;

		Loader(String url, ImageView imageView, boolean toBeSaved, int bag, int width, int height) {
			this.url = url;
			this.imageView = imageView;
			this.toBeSaved = toBeSaved;
			this.bag = bag;
			this.width = width;
			this.height = height;
		}

		public void run() {
			// Skips the fetch when the view was rebound to another url while this task waited in
			// the queue.
			if (!isBound(imageView, url))
				return;
			Bitmap bmp = ImageData.getInstance().getImage(url, bag);
			if (bmp == null) {
				bmp = ImageData.getInstance().FetchImage(url, toBeSaved, bag);
				// FetchImage recycles its copy when another one was cached meanwhile
				if (bmp != null && bmp.isRecycled())
					bmp = ImageData.getInstance().getImage(url, bag);
			}
			if (bmp == null)
				return;
			if (width > 0 && height > 0 && (bmp.getWidth() != width || bmp.getHeight() != height)) {
				// If scaling fails, the unscaled bitmap is shown.
				Bitmap scaled = GlobalData.scaleImage(m_context, bmp, width, height);
				if (scaled != null)
					bmp = scaled;
			}
			final Bitmap result = bmp;
			m_handler.post(new Runnable() {
				public void run() {
					// The view may have been rebound during the fetch, so the binding is checked
					// again here.
					if (isBound(imageView, url) && !result.isRecycled())
						imageView.setImageBitmap(result);
				}
			});
		}
	}
}
