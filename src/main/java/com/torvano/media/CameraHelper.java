/*
 * Static camera helpers: one checks whether any activity can handle an intent action, and the
 * other decodes a photo file in two passes, downsampled toward a target size.
 */
package com.torvano.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

public class CameraHelper {
	
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	public static Bitmap setPic(int targetW, int targetH, String mCurrentPhotoPath) {
		// Get the dimensions of the bitmap
		
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Decode the image file into a Bitmap sized to fill the view
		int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		
		bmOptions.inJustDecodeBounds = false;
		// Integer ratios, and the smaller one wins: a 4000x3000 photo for a 1000x1000 view gives
		// min(4,3) = 3; a zero target dimension throws ArithmeticException.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		
		return BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
	}

}
