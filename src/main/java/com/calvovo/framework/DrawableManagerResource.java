/*
 * Two steps: fetchDrawableOnThread hands a decode job to DrawableManager.setDrawableOnThread,
 * which runs it on a new thread and posts a non-null result to the view on the main thread, while
 * fetchDrawable serves any repeat of an id from the map.
 */
package com.calvovo.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Decodes drawable resources off the main thread, scaled by the given factor, keeps each by its
 * id, and sets it on the view on the main thread.
 */
public class DrawableManagerResource {

	final Activity activity;
	final float scale;
	final Map<Integer, Drawable> drawableMap = new HashMap<Integer, Drawable>();

	public DrawableManagerResource(Activity activity, float scale) {
		this.activity = activity;
		this.scale = scale;
	}

	public void fetchDrawableOnThread(final int resId, final ImageView imageView) {
		DrawableManager.setDrawableOnThread(activity, new Callable<Drawable>() {
			@Override
			public Drawable call() {
				return fetchDrawable(resId);
			}
		}, imageView);
	}

	/**
	 * Lookup, decode and store all run under the map's lock, so two threads asking for the same id
	 * decode it once; with scale 1.5 a 200 by 150 bitmap becomes 300 by 225, and with 0.5 a width
	 * of 101 gives 50.5, which Math.round makes 51.
	 */
	Drawable fetchDrawable(int resId) {
		synchronized (drawableMap) {
			Drawable drawable = drawableMap.get(resId);
			if (drawable == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				drawable = new BitmapDrawable(activity.getResources(), bitmap);
				drawableMap.put(resId, drawable);
			}
			return drawable;
		}
	}
}
