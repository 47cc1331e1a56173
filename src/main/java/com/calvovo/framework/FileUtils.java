package com.calvovo.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * Writes the drawable as a JPEG to Pictures/folder/fileName, lets the gallery know of it, and
	 * says in a toast where it was saved or that it failed.
	 */
	public static void copyFileToGallery(int resId, String folder, String fileName, Activity activity) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		File file = new File(dir, fileName);
		try {
			dir.mkdirs();
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			MediaScannerConnection.scanFile(activity, new String[] { file.getAbsolutePath() }, null, null);
			Toast.makeText(activity, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Saving the wallpaper failed", Toast.LENGTH_LONG).show();
		}
	}
}
