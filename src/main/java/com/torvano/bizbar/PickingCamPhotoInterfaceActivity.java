/*
 * Captures one photo with the system camera and returns its file path. On first creation it picks
 * a new JPEG file in the external storage root, named with a random UUID, stores it in
 * PublicVariables.upPhotosDestination and launches ACTION_IMAGE_CAPTURE with request code 500.
 * onActivityResult returns the path under "com.torvano.bizbar.imagePath" with RESULT_OK on success
 * and finishes either way. _Flag and the destination are saved in the instance state, so a
 * recreation while the camera is open does not launch it again and still knows the target file.
 */
package com.torvano.bizbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.PublicVariables;
import com.torvano.media.CameraHelper;
import com.torvano.utils.LanguageContextWrapper;

import java.io.File;
import java.util.UUID;

public class PickingCamPhotoInterfaceActivity extends BaseActivityAppCompat {
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Globals
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public Activity act;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/*****************************************************************************************************************/
		// 1-Assign
		act = this;

		try {
			/*****************************************************************************************************************/
			// 2-Call Parent
			super.onCreate(savedInstanceState);
			// 3-Window Config
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Restores the flag and destination before the check below, so a recreated activity
			// skips launching the camera.
			if (savedInstanceState != null) {
				_Flag = savedInstanceState.getBoolean("com.torvano.bizbar.flag");
				PublicVariables.upPhotosDestination = (File) savedInstanceState.getSerializable("com.torvano.bizbar.destination");
			}
			// Runs only on the first creation; afterwards _Flag stays true.
			if (!_Flag) {
				_imageFilePath = "";
				PublicVariables.upPhotosDestination = new File(
						Environment.getExternalStorageDirectory(), "/" + UUID.randomUUID().toString() + ".jpg");


				// Needs mounted external storage and an app that handles ACTION_IMAGE_CAPTURE;
				// otherwise the activity finishes at once without setting a result, so the caller
				// gets RESULT_CANCELED.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && CameraHelper.isIntentAvailable(act, MediaStore.ACTION_IMAGE_CAPTURE)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full-size image to the chosen file,
					// so the path, not the returned data intent, is used on success.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PublicVariables.upPhotosDestination));
					startActivityForResult(intent, 500);
				} else {
					finish();
				}
				// Set after either branch, including the one that finished without launching the
				// camera.
				_Flag = true;
			}

		} catch (Exception e) {

			/*****************************************************************************************************************/
			// 4-Crash Report
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Overrides
	// ///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are written after super so they are in the same bundle that onCreate reads
		// on recreation.
		outState.putBoolean("com.torvano.bizbar.flag", _Flag);
		outState.putSerializable("com.torvano.bizbar.destination", PublicVariables.upPhotosDestination);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only request code 500 with RESULT_OK returns a path; cancellation or any other
			// result just finishes.
			if (requestCode == 500 && resultCode == RESULT_OK) {

				_imageFilePath = PublicVariables.upPhotosDestination.getAbsolutePath();
				if (_imageFilePath.length() > 0) {

					_imgPath = _imageFilePath;
					// The caller reads the captured file path from this extra.
					setResult(RESULT_OK, new Intent().putExtra("com.torvano.bizbar.imagePath", _imgPath));
					finish();

				}
				
			} else {
				finish();
			}

		} catch (Exception e) {

			/*****************************************************************************************************************/
			// 6-Crash Report
			Crashlytics.logException(e);
			e.printStackTrace();
			// An exception while building the result sends the user back to the first activity.
			GlobalFunctions.returnToFirstActivity(getBaseContext());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// Privates
	// ///////////////////////////////////////////////////////////////////////////////////////////
	String _imgPath;
	String _imageFilePath;
	/**
	 * Becomes true once the camera launch has been attempted, and is saved in the instance state.
	 */
	boolean _Flag = false;
	final int PIC_CROP = 1;
}
