/*
 * Lets a logged-in user compose a timeline post of text, a photo, or both, and sends it to the
 * server. A photo comes from the camera (with a CAMERA permission check on API 23 and above) or
 * the gallery (after a storage permission check); onActivityResult decodes it at reduced size into
 * the crop view and records its path in _imageFilePath. Pressing post takes one of two routes:
 * with a path, the file is decoded again, rotation-fixed and written as JPEG by CompressPhoto,
 * then UploadPhoto_Async uploads it and its returned string feeds AddPost_Task; with text alone,
 * AddPost_Task runs at once with a blank image name. AddPost_Task sends a GET to the insert URL
 * and, on a body of "1", asks the host activity to refresh the timeline and pops this fragment.
 * The layout, text box, spinner, host activity and listener sit in static fields that the inner
 * tasks read, so they hold whatever the last created or attached instance stored.
 */
package com.torvano.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.edmodo.cropper.CropImageView;
import com.torvano.bizbar.AppConfiguration;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.constants.Constants;
import com.torvano.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.restservice.RequestParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@SuppressLint("InflateParams")
public class AddNewPost extends BaseFragment {

	/**
	 * Request code for the storage permission; it differs from PermissionRequestCamera (300) so
	 * onRequestPermissionsResult can tell the two requests apart.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 500;
	protected static final String TAG = "AddNewPost";
	/**
	 * These statics are shared with the inner AsyncTask classes and are overwritten by the next
	 * newInstance, onAttach or onCreateView.
	 */
	static AddNewPost fragment;
	static FragmentActivity act;
	private static ListenerOnClick Listener;
	static EditText med_postText;
	static ProgressBar mloading;
	static RelativeLayout mainLayout;
	static AddPost_Task mAddPost_Task;

	// images
	ImageView mimg_profilePhoto, mimg_choosePhoto, mimg_post, mimg_profilelogo;
	// grid view
	GridView mlst_data;
	// textviews
	TextView mtv_userName, mtv_userCode;
	// others
	DisplayImageOptions options;
	int pageIndex;
	// Cropping
	private CropImageView cropImageView;
	// Uri of the photo being captured
	private Uri photouri;
	/**
	 * Reused by both branches of onActivityResult; it holds the stream the preview bitmap is
	 * decoded from.
	 */
	private InputStream imageStream;
	/**
	 * Camera output file, created by captureimage and read back in onActivityResult when the
	 * camera result arrives.
	 */
	private File image;

	/**
	 * JPEG written by CompressPhoto and uploaded; AddPost_Task deletes it once the post is
	 * accepted.
	 */
	private File compressedFile;

	/**
	 * Returns true when storage reading is already granted. Otherwise it asks for it and returns
	 * false, and the clicked view is kept so a later grant can replay the click.
	 */
	private boolean checkPermission(View view) {
		permissionView = view;

		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
			return false;
		}

		return true;
	}

	/**
	 * View whose click triggered the storage request; onRequestPermissionsResult clicks it again
	 * after a grant.
	 */
	View permissionView;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Replaying the click re-enters clickListener, where checkPermission now
					// returns true and the picker dialog opens.
					permissionView.performClick();
					Log.d("onRequsionsResult: ", "onRequsionsResult");
				} else {
					Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_SHORT).show();
				}
				break;
            // A camera grant re-runs captureimage, which rebuilds the output file and now starts
            // the camera because the permission check passes.
            case PermissionRequestCamera:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureimage();
                } else {
                    Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
			// Request codes not issued here go to the base class.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * act is set here and again in onAttach, so a recreated fragment reads the activity it is
	 * attached to; onCreate and later callbacks read it.
	 */
	public static AddNewPost newInstance(FragmentActivity activity) {
		fragment = new AddNewPost();
		act = activity;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.logBundle(savedInstanceState);
		// onCreate runs before onCreateView, so XY is ready when initViews sizes the profile photo
		// from XY[1].
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
	}

	int[] XY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {
			// Inflated with no parent, so the root's layout params come from the container that
			// later holds it.
			mainLayout = (RelativeLayout) inflater.inflate( R.layout.add_new_post, null);
			// Options used by onStart for the profile photo: exact scaling, RGB_565 bitmaps, and
			// memory plus disc caching.
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).build();

			initViews(mainLayout);

			return mainLayout;

		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
			Log.e(TAG + "  onCreateView>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), ex.getMessage());
			// On any failure no view is returned, and the crash is reported instead.
			return null;
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// act is refreshed here so later callbacks and the tasks use the activity this instance is
		// attached to.
		act = (FragmentActivity) activity;

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (!(activity instanceof ListenerOnClick)) {
			throw new ClassCastException(activity.toString()
					+ " must implement ListenerOnClick");
		}
		// Kept in a static so onResume and AddPost_Task can reach the host activity's top bar and
		// timeline refresh.
		Listener = (ListenerOnClick) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Locks the screen to portrait while this fragment is resumed.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// update title go back
		Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.NewPost), true, true, true);

		// The text box is sized to the pixel width and height of the post_input bitmap; the cast
		// requires that drawable to be a bitmap.
		int nImageWidth = ((BitmapDrawable) act.getResources().getDrawable(
				R.drawable.post_input)).getBitmap().getWidth();
		int nImageHeight = ((BitmapDrawable) act.getResources().getDrawable(
				R.drawable.post_input)).getBitmap().getHeight();
		med_postText.getLayoutParams().width = nImageWidth;
		med_postText.getLayoutParams().height = nImageHeight;

	}

	@Override
	public void onStart() {
		super.onStart();
		pageIndex = 0;

		// Profile details are filled in only for a logged-in session; otherwise the header keeps
		// its layout defaults.
		if (SessionManager.isLoggedIn(act)) {
			try {

                // The first stored user record supplies the photo URL; a load that completes
                // without a bitmap clears the image view.
                ContentActivity.mImageLoader.displayImage(SessionManager.getUserData(act).get(0).getProfilePhoto(),
						mimg_profilePhoto, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
														FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
														  View arg1, Bitmap loadedImage) {
								if (loadedImage == null) {
									// There is a problem with the url
									mimg_profilePhoto.setImageResource(0);
								}

							}

							@Override
							public void onLoadingCancelled(String arg0,
														   View arg1) {

							}
						});
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
            // Name, code and logo have their own try, so a failed photo load does not stop them
            // from being shown.
            try {
                mtv_userName.setText(SessionManager.getUserData(act).get(0)
                        .getName());

                // The code is shown with a leading hash, e.g. a code of 1234 shows as "#1234".
                mtv_userCode.setText("#"
                        + SessionManager.getUserData(act).get(0)
                        .getUserCode());

                // User type "1" with gender "2" gets the female icon, type "2" gets the company
                // icon, and every other combination gets the male icon.
                if (SessionManager.getUserData(act).get(0)
                        .getUserType().equals("1")) { // Individual
                    if (SessionManager.getUserData(act).get(0)
                            .getGender().equals("1")) { // MALE
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    } else if (SessionManager.getUserData(act)
                            .get(0).getGender().equals("2")) { // female
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_female);
                    } else {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    }
                } else if (SessionManager.getUserData(act).get(0)
                        .getUserType().equals("2")) { // Company
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.company);
                } else {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

		}
	}

	private void initViews(RelativeLayout v) {

		// With no inflated layout nothing is bound, and the later view accesses depend on these
		// fields.
		if (v != null) {
			try {

				mimg_profilePhoto = (ImageView) v
						.findViewById(R.id.img_profilePhoto);
				mimg_profilelogo = (ImageView) v
						.findViewById(R.id.img_profilelogo);
				// set width and height for image profile photo
				int iWidth = (int) Math.floor(0.11F * XY[1]);
				// The profile photo is a square whose side is 11% of XY[1], e.g. XY[1] = 1920
				// gives floor(211.2) = 211 pixels.
				mimg_profilePhoto.getLayoutParams().width = iWidth;
				mimg_profilePhoto.getLayoutParams().height = iWidth;

				mtv_userName = (TextView) v.findViewById(R.id.tv_userName);
				mtv_userName.setTypeface(ContentActivity.tf);
				mtv_userCode = (TextView) v.findViewById(R.id.tv_userCode);
				mtv_userCode.setTypeface(ContentActivity.tf);

				mimg_choosePhoto = (ImageView) v
						.findViewById(R.id.img_choosePhoto);
				// Both buttons share clickListener, which switches on the view id.
				mimg_choosePhoto.setOnClickListener(clickListener);
				mimg_post = (ImageView) v.findViewById(R.id.img_post);
				mimg_post.setOnClickListener(clickListener);
				med_postText = (EditText) v.findViewById(R.id.ed_postText);

				// The crop view shows a preview of the chosen picture; posting reads the file at
				// _imageFilePath again rather than this view's bitmap.
				cropImageView = (CropImageView) v
						.findViewById(R.id.CropImageView);
				mloading = (ProgressBar) v.findViewById(R.id.loading);
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.img_choosePhoto:
					// When storage access is missing, the chooser opens later through the replayed
					// click in onRequestPermissionsResult.
					if (checkPermission(v)) {
						ShowImagePickerChooser();
					}
					break;
				case R.id.img_post:
					// check if post have only image without text or have image& text || have only text
					if (!TextUtils.isEmpty(_imageFilePath)) { // check if choose image ?
						// Image route: decode the chosen file, fix its rotation, then
						// CompressPhoto writes it and starts the upload.
						File img = new File(_imageFilePath);

						BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
						bmpFactoryOptions.inJustDecodeBounds = false;
						// Size is counted in whole units of 1,000,000 bytes, e.g. 5,500,000 bytes
						// gives 5, so inSampleSize 2 decodes at half width and half height;
						// 2,999,999 bytes gives 2 and is decoded at full size.
						int sizeInMB = (int) (img.length() / 1000 / 1000);

						// Both the over-32 and over-16 buckets use a factor of 8; over 8 uses 4,
						// over 2 uses 2.
						if (sizeInMB > 32) {
							bmpFactoryOptions.inSampleSize = 8;
						} else if (sizeInMB > 16) {
							bmpFactoryOptions.inSampleSize = 8;
						} else if (sizeInMB > 8) {
							bmpFactoryOptions.inSampleSize = 4;
						} else if (sizeInMB > 2) {
							bmpFactoryOptions.inSampleSize = 2;
						}

						Bitmap bmp = BitmapFactory.decodeFile(_imageFilePath, bmpFactoryOptions);

						// If the file cannot be decoded, nothing is posted and no message is
						// shown.
						if (bmp != null) {
							bmp = GlobalFunctions.FixBitmapRotation(bmp, _imageFilePath);
							CompressPhoto(bmp, img);
						}
					} else
						// check if have text without image
						if (!TextUtils.isEmpty(med_postText.getText())) {

							RequestParameters args = new RequestParameters();
							args.setParams(
									"ProfileId",  SessionManager.getUserCode(act));
							// A single space as ImageName marks a post with no picture.
							args.setParams("ImageName", " ");
							args.setParams(
									"content",
									!TextUtils.isEmpty(med_postText.getText()
											.toString()) ? med_postText
											.getText().toString() : " ");

							mAddPost_Task = new AddPost_Task();
							// The query parameters are appended straight to the insert URL string.
							mAddPost_Task.execute(act
									.getString(R.string.InsertPostURL)
									+ args.getParams());
						}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Set by onActivityResult; a non-empty value sends the post button down the image route.
	 */
	String _imageFilePath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);

		Bitmap bmp = null;
		if (resultCode == Activity.RESULT_OK) {
			// The gallery request comes from ShowImagePickerChooser, and the camera request
			// from captureimage.
			if (Data != null && requestCode == Constants.key_RequestCodeFromGallery) {
				// Data.getData() -> contains full Url + file Path
				// Data.getData().getPath() -> contains file Path

				// Get The File Real Path In Device.
				Uri mUri = Data.getData();
				String mImagePath = Data.getData().getPath();
				// GlobalFunctions.getPath resolves the content URI to a file path; the URI's own
				// path is kept as a second choice.
				String path = GlobalFunctions.getPath(mUri, act);
				File mFile = new File(path);

				if (mFile.exists()) {
					if (path != null) {
						_imageFilePath = path;
					} else if (mImagePath != null) {
						_imageFilePath = mImagePath;
					} else {
						Toast.makeText(act.getApplicationContext(),
								"Unknown Path", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act.getApplicationContext(),
							"Unknown Path", Toast.LENGTH_LONG).show();
				}

				// The stream is opened from the content URI, so the preview works through the
				// content resolver whatever the file path turned out to be.
				imageStream = null;
				try {
					imageStream = getActivity().getContentResolver()
							.openInputStream(Data.getData());

					try {
						Log.d(TAG, "onActivityResult: "+imageStream.available());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException fe) {
					fe.printStackTrace();
				}

				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// Same downsampling buckets as the post button, applied to the file found above.
				int sizeInMB = (int) (mFile.length() / 1000 / 1000);

				if (sizeInMB > 32) {
					bmpFactoryOptions.inSampleSize = 8;
				} else if (sizeInMB > 16) {
					bmpFactoryOptions.inSampleSize = 8;
				} else if (sizeInMB > 8) {
					bmpFactoryOptions.inSampleSize = 4;
				} else if (sizeInMB > 2) {
					bmpFactoryOptions.inSampleSize = 2;
				}

				try {
					// Catching Error also covers OutOfMemoryError during decoding; bmp then stays
					// null and the preview gets null.
					bmp = BitmapFactory.decodeStream(imageStream, null,
							bmpFactoryOptions);
				} catch (Error err) {
					err.printStackTrace();
					Crashlytics.logException(err);

				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);
				}

				cropImageView.setImageBitmap(bmp);

			} else if (requestCode == Constants.key_RequestCodeFromCam && resultCode == Activity.RESULT_OK) {

				imageStream = null;

				try {
					// First choice is the URI handed to the camera in EXTRA_OUTPUT.
					imageStream = getActivity().getContentResolver()
							.openInputStream(photouri);
				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);

					// if retrieve image from photouri is fail, get the image
					// from image file.
					try {
						// Second choice reads the capture file directly.
						imageStream = new FileInputStream(image);
					} catch (Exception ex1) {
						Crashlytics.logException(ex1);
						ex.printStackTrace();
						// get folder & path to store image
						File imgFolder = getActivity()
								.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

						// Rebuilds the same path captureimage uses, for when the image field no
						// longer holds it.
						image = new File(imgFolder, "new_post_image.jpg");
						try {

							imageStream = new FileInputStream(image);

						} catch (Exception exe) {
							exe.printStackTrace();
							Crashlytics.logException(exe);
						}
					}
				}

				Log.d(TAG,
						"onActivityResult: " + image.getAbsolutePath());

				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

				// downsample large images by their size in MB
				int sizeInMB = (int) (image.length() / 1000 / 1000);

				if (sizeInMB > 32) {
					bmpFactoryOptions.inSampleSize = 8;
				} else if (sizeInMB > 16) {
					bmpFactoryOptions.inSampleSize = 8;
				} else if (sizeInMB > 8) {
					bmpFactoryOptions.inSampleSize = 4;
				} else if (sizeInMB > 2) {
					bmpFactoryOptions.inSampleSize = 2;
				}

				try {

					bmp = BitmapFactory.decodeStream(imageStream, null,
							bmpFactoryOptions);
				} catch (Error err) {
					err.printStackTrace();
					Crashlytics.logException(err);

				} catch (Exception ex) {
					ex.printStackTrace();
					Crashlytics.logException(ex);
				}

				// Rotation is corrected from the file at the capture path before the preview is
				// shown.
				cropImageView.setImageBitmap(GlobalFunctions.FixBitmapRotation(
						bmp, image.getAbsolutePath()));

				// Recording the path makes the next post press take the image route.
				_imageFilePath = image.getAbsolutePath();

				Log.d(TAG, "onActivityResult: " + _imageFilePath);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

		// A fixed entry is put in first, so the saved bundle holds at least this one entry before
		// the base class adds its own.
		savedInstanceState.putString(WORKAROUND_FOR_BUG_19917_KEY,
				WORKAROUND_FOR_BUG_19917_VALUE);
		super.onSaveInstanceState(savedInstanceState);
	}

	// function to pick image from gallary or camera

	public void ShowImagePickerChooser() {
		// Two-item picker; the item order sets the index checked in the click handler.
		AlertDialog.Builder builder = new AlertDialog.Builder(act,
				android.R.style.Theme_DeviceDefault_Dialog);

		builder.setTitle(act.getResources().getString(R.string.SelectPhotoFrom));

		builder.setItems(new CharSequence[] {
						this.getResources().getString(R.string.PickFromCam),
						this.getResources().getString(R.string.PickFromGallery) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The 'which' argument contains the index position of
						// the selected item
						if (which == 0) { // if Pick from camera is choosen
                            // Index 0 is the camera.
                            captureimage();
						} else if (which == 1) { // pick from gallary is choosen

							// Index 1 opens a gallery pick of external images; the result returns
							// with key_RequestCodeFromGallery.
							Intent openGalleryIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(Intent.createChooser(
									openGalleryIntent, getResources()
											.getString(R.string.PickFromGallery)),
									Constants.key_RequestCodeFromGallery);
						}

						// The dialog is dismissed after either choice.
						dialog.dismiss();
					}
				});

		builder.show();

	}

	//final codes for checkSelfForCamera
	final int PermissionRequestCamera=300;
	// Capture image from camera
	private void captureimage() {
		// get the Uri to the stored image
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {

			// get folder & path to store image
			File imgFolder = getActivity().getExternalFilesDir(
					Environment.DIRECTORY_PICTURES);

			// Every capture goes to the same file name, so an earlier capture is removed first and
			// the result is always the newest photo.
			image = new File(imgFolder, "new_post_image.jpg");
			// first delete file if exists

			if (image.exists()) {
				image.delete();
			}

			if (image != null) {

				// Below API 23 a plain file URI is passed; from API 23 on, a FileProvider URI is
				// used, and getUriForFile throws if the authority is not a declared provider,
				// which ends in the catch below.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					photouri = Uri.fromFile(image);
				} else {
					photouri = FileProvider.getUriForFile(getActivity(),
							"com.torvano.bizbar.android.fileprovider", image);
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
				// below API 23
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

					startActivityForResult(intent, Constants.key_RequestCodeFromCam);
				} else {
					// API 23 and above
					int permissionCameraState=ActivityCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA");
					// Without the camera permission, the request result returns through
					// onRequestPermissionsResult with PermissionRequestCamera, which calls this
					// method again.
					if (permissionCameraState != PackageManager.PERMISSION_GRANTED) {
						// user dose not granted permission
                        requestPermissions(new String[]{"android.permission.CAMERA"},PermissionRequestCamera);
					} else {
						startActivityForResult(intent, Constants.key_RequestCodeFromCam);// requestCode =
						// 101 capture
						// image
					}
				}
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}

	} // Capture image from camera

	/**
	 * Sends the post insertion request; the full URL with parameters is params[0].
	 */
	public class AddPost_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// progress loading show
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
			// The layout stays disabled until onPostExecute or a cancel re-enables it.
			GlobalFunctions.DisableLayout(mainLayout);

		}

        @Override
        protected void onCancelled(ResponseEntity<String> s) {
            super.onCancelled(s);
            GlobalFunctions.EnableLayout(mainLayout);
        }

        @Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {

				// A task cancelled before starting returns null, which onPostExecute treats as not
				// posted.
				if (this.isCancelled()) {
					return null;
				}
				// Asks for XML, but the body is read back as a plain String for the comparison in
				// onPostExecute.
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);

				HttpEntity<String> requestEntity;

				requestEntity = new HttpEntity<String>(requestHeaders);

				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());

				Log.d("XML", "URL : " + params[0]);

				return restTemplate
						.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity,
                                String.class);
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				Log.e(TAG, ex.getMessage(), ex);
			}

			// Any request failure yields null, which leaves the user on this screen with the text
			// kept.
			return null;
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<String> result) {
			super.onPostExecute(result);

			// If the fragment was detached meanwhile, its views and activity are left untouched.
			if (!AddNewPost.this.isAdded()) {
				return;
			}

			// enable layout
			GlobalFunctions.EnableLayout(mainLayout);
			mloading.setVisibility(View.GONE);

			// Only a body of exactly "1" counts as success; any other body just restores the
			// screen with no message.
			if (result != null && !TextUtils.isEmpty(result.getBody()) && result.getBody().equals("1")) {
				Toast.makeText(act, act.getString(R.string.AddDone),
						Toast.LENGTH_SHORT).show();

				// add post done so we have to refresh time line
				Listener.RefreshTimeLine(true);
				// Leaving the screen after the timeline refresh returns the user to the timeline.
				act.getSupportFragmentManager().popBackStack();
				try {
					// The compressed copy is only needed until the post is stored; the catch
					// covers a missing file object.
					compressedFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Hides the spinner and re-enables the layout when the task is cancelled.
			mloading.setVisibility(View.GONE);
			GlobalFunctions.EnableLayout(mainLayout);
			this.cancel(true);
		}

	}

	/**
	 * Uploads the compressed JPEG, then chains AddPost_Task with the string the upload returns as
	 * the image name.
	 */
	private class UploadPhoto_Async extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner and layout lock are applied only when the static spinner has been bound.
			if (mloading != null) {
				GlobalFunctions.DisableLayout(mainLayout);
				mloading.setIndeterminate(false);
				mloading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... mParams) {
			// 0: File Path ; 1: URL ; 2: File Extension

			try {
				// The returned string becomes the post's ImageName in onPostExecute.
				return GlobalFunctions.SendMultipartFile(mParams[0],
						mParams[1], mParams[2]);
			} catch (Exception ex) {
				Crashlytics.logException(ex);


                // doInBackground runs off the main thread, so the layout is re-enabled through
                // runOnUiThread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
				});
				ex.printStackTrace();
			}

			// An empty string tells onPostExecute that the upload failed; no post is sent then and
			// the user is told.
			return "";
		}

        @Override
        protected void onCancelled() {
            // Releases the layout lock when the upload is cancelled.
            GlobalFunctions.EnableLayout(mainLayout);
            super.onCancelled();
            this.cancel(true);
        }

        @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A detached fragment skips the follow-up post and all view updates.
			if (!AddNewPost.this.isAdded()) {
				return;
			}

			GlobalFunctions.EnableLayout(mainLayout);
			mloading.setVisibility(View.GONE);
			// A null or empty result both count as a failed upload.
			if(result!=null&&!result.isEmpty()) {

				try {
					RequestParameters args = new RequestParameters();
					args.setParams("ProfileId",
							SessionManager.getUserCode(act));
					// The upload's result links the uploaded picture to this post.
					args.setParams("ImageName", result);
					args.setParams(
							"content",
							TextUtils.isEmpty(med_postText.getText()
									.toString()) ? " " : med_postText
									.getText().toString());

					mAddPost_Task = new AddPost_Task();
					mAddPost_Task.execute(act
							.getString(R.string.InsertPostURL)
							+ args.getParams());

				} catch (Exception ex) {
					Crashlytics.logException(ex);
					ex.printStackTrace();
					// A failure while building the request sends the user back to the first
					// activity.
					GlobalFunctions.returnToFirstActivity(act);
				}
			} else {
				// The upload failed: the user is told and can post again.
				Toast.makeText(act, act.getString(R.string.operationFailed),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	// Container Activity must implement this interface
	public interface ListenerOnClick {
		/**
		 * Lets this fragment set the host activity's top bar: back button, border, two image
		 * resources, title and three visibility flags.
		 */
		public void UpdateTopBar(Boolean showBackButton,
                                 Boolean showTopBorder, int back_ImgResource,
                                 int menu_ImgResource, String title, Boolean showInBox,
                                 Boolean showLeftLayout, Boolean showRightLayout);

		/**
		 * Called after a successful post so the host activity reloads the timeline.
		 */
		public void RefreshTimeLine(Boolean BoolRefresh);
	}

	/**
	 * Writes the bitmap as JPEG to app-private storage and, if that works, starts
	 * UploadPhoto_Async; a null bitmap does nothing.
	 */
	public void CompressPhoto(Bitmap img, File _imageFile) {
		if (img != null) {
			try {
				GlobalFunctions.DisableLayout(mainLayout);
				Boolean HasFreeSpace = false;

				// checking the SDcard availability
				String state = Environment.getExternalStorageState();

				// A fixed name in the app's internal files folder; the previous copy is removed so
				// the upload always reads the newest compression.
				compressedFile = new File(act.getFilesDir(),
						"/time_line_new_post.jpg");

				if (compressedFile.exists())
					compressedFile.delete();

				try {
					compressedFile.createNewFile();

					FileOutputStream ostream = new FileOutputStream(
							compressedFile);
					Log.d("COMPRESS", this.getClass().getSimpleName());
					// JPEG quality comes from AppConfiguration.compression.
					img.compress(Bitmap.CompressFormat.JPEG, AppConfiguration.compression, ostream);
					ostream.flush();
					ostream.close();
					// The flag turns true only after the stream is flushed and closed without
					// error.
					HasFreeSpace = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					HasFreeSpace = false;
				} catch (IOException e) {
					e.printStackTrace();
					HasFreeSpace = false;
				}

				// The lock is released here, and UploadPhoto_Async takes it again in its
				// onPreExecute.
				GlobalFunctions.EnableLayout(mainLayout);

				if (HasFreeSpace) {
					// Arguments follow the order doInBackground expects: file path, upload URL,
					// extension.
					new UploadPhoto_Async().execute(
							compressedFile.getAbsolutePath(),
							act.getString(R.string.UploadPostPhotoURL),
							".jpg");

				} else {
					// A failed write shows a save error and nothing is uploaded.
					Toast.makeText(
							act,
							R.string.errorSavingPhoto
							, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.printStackTrace();
				// An unexpected failure sends the user back to the first activity.
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}
}
