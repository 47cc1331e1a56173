package com.calvovo.framework;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Downloads images off the main thread, keeps each by its address, and sets it on the view on the
 * main thread. A failed download leaves the view as it was.
 */
public class DrawableManager {

	final Activity activity;
	final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	public DrawableManager(Activity activity) {
		this.activity = activity;
	}

	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		setDrawableOnThread(activity, new Callable<Drawable>() {
			@Override
			public Drawable call() throws Exception {
				return fetchDrawable(urlString);
			}
		}, imageView);
	}

	/**
	 * Runs fetch off the main thread and sets the drawable it gives, unless null, on the view on
	 * the main thread.
	 */
	static void setDrawableOnThread(final Activity activity, final Callable<Drawable> fetch, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = fetch.call();
					if (drawable != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageDrawable(drawable);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	Drawable fetchDrawable(String urlString) throws Exception {
		synchronized (drawableMap) {
			if (drawableMap.containsKey(urlString)) {
				return drawableMap.get(urlString);
			}
		}
		InputStream is = new URL(urlString).openStream();
		Drawable drawable = Drawable.createFromStream(is, urlString);
		is.close();
		if (drawable != null) {
			synchronized (drawableMap) {
				drawableMap.put(urlString, drawable);
			}
		}
		return drawable;
	}
}
