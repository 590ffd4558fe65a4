// Stand-in for an outside utility library (com.firexun.gstg.yzhUtils): names a new photo and
// makes a smaller JPEG copy of a picture for upload.
package com.firexun.gstg.yzhUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class ZoomBitmap {
	/** A new file name for a photo, from the current time. */
	public static String getImageName() {
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Scales the picture at srcPath to widthPx wide (keeping its proportions) and writes it as a
	 * JPEG to <external storage>/subDirName/, named after the source; returns the new path.
	 */
	public static String getSmallBitmap(String srcPath, String subDirName, int widthPx) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= widthPx) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
		if (decoded == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		Bitmap small = Bitmap.createScaledBitmap(decoded, widthPx,
				Math.max(1, Math.round((float) decoded.getHeight() * widthPx / decoded.getWidth())), true);
		File dir = new File(Environment.getExternalStorageDirectory(), subDirName);
		dir.mkdirs();
		String name = new File(srcPath).getName();
		int dot = name.lastIndexOf('.');
		File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			small.compress(Bitmap.CompressFormat.JPEG, 85, stream);
		} finally {
			stream.close();
		}
		return out.getPath();
	}
}
