/*
 * Runs a screen where a logged-in user picks one product photo from the camera or the gallery,
 * types a title and submits it. The chosen photo's path is kept in _imageFilePath and previewed in
 * the add-photo image. Pressing the add button decodes that file at reduced size, fixes its
 * rotation and passes it to CompressPhoto, which writes a JPEG and starts UploadPhoto_Async. The
 * string that upload returns is put into a GET URL run by AddProduct_Task, and a body of "1" shows
 * a toast and pops the back stack. The nested tasks are static, so they reach the layout, spinner,
 * title field and activity through static fields, which onAttach and onCreateView must have set
 * before either task runs.
 */
package com.torvano.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.AppConfiguration;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

public class AddProduct extends BaseFragment {
    /**
     * Request code for the storage permission asked by checkPermission; onRequestPermissionsResult
     * tells it apart from PermissionRequestCamera (300).
     */
    private static final int MY_PERMISSIONS_REQUEST = 500 ;
    protected static final String TAG = AddProduct.class.getSimpleName();
    /**
     * URI passed to the camera as EXTRA_OUTPUT; the camera branch of onActivityResult reads the
     * photo back through it first.
     */
    private Uri photouri;
    /**
     * Target file for camera output. If it is null when the camera result arrives, the same path
     * is rebuilt and previewed through the image loader instead of being decoded here.
     */
    private File image;
    private String picturePath;
    /**
     * Decoded and rotation-fixed camera photo, kept so initViews can show it again when this
     * instance rebuilds its view.
     */
    private Bitmap cameraBitmap;
    /**
     * Screen size from GlobalFunctions; index 1 is used to scale the profile photo.
     */
    int[] XY;
    /**
     * Pixel size of the add_photo drawable, read in initViews and applied in onResume so a chosen
     * picture fills the same box as the placeholder.
     */
    int width;
    int height;
    View.OnClickListener clickListener;
    DisplayImageOptions options;
    /**
     * These are static so the static nested tasks can reach them. Each new fragment or view
     * overwrites them.
     */
    static RelativeLayout mainLayout;
    View permissionView;
    static FragmentActivity act;
    static AddProduct fragment;
    static ProgressBar mloading;
    static AddProduct_Task mAddProduct_Task;
    UploadPhoto_Async mUploadPhoto_Async;
    ImageView mimg_profilePhoto,mimg_profilelogo,mimg_addProduct,mimg_addPhoto;
    TextView mtv_userName,mtv_userCode;
    static EditText med_productTitle;
    /**
     * Path of the chosen photo; null or empty means nothing is chosen yet, and the add button
     * checks that first.
     */
    String _imageFilePath;final int PermissionRequestCamera=300;
    /**
     * The listener is built here so initViews can attach the same instance to both the add button
     * and the add-photo image.
     */
    public AddProduct() {

        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.img_addProduct:
                        // Submitting needs a photo path and then a non-empty title, checked in
                        // that order, so a missing photo is reported before a missing title.
                        if(!TextUtils.isEmpty(_imageFilePath)){
                            if(!TextUtils.isEmpty(med_productTitle.getText())){

                                File f = new File(_imageFilePath);
                                Bitmap eBitmap = null;
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inJustDecodeBounds = false;
                                // Size in whole megabytes with 1000 as the divisor. For example
                                // 9,500,000 bytes gives 9, so inSampleSize is 4 and the bitmap is
                                // decoded at a quarter of the width and height. Anything under
                                // 3,000,000 bytes gives 2 or less, matches no branch and decodes
                                // at full size.
                                int photosizeMB     = (int)( f.length() / 1000 / 1000);
                                if (photosizeMB > 32) {
                                    options2.inSampleSize = 8;
                                }else if (photosizeMB > 16) {
                                    options2.inSampleSize = 8;
                                }else if (photosizeMB > 8) {
                                    options2.inSampleSize = 4;
                                }else if (photosizeMB > 2) {
                                    options2.inSampleSize = 2;
                                }
                                // decodeFile returns null for an unreadable file; in that case the
                                // block below is skipped and nothing is submitted.
                                eBitmap = BitmapFactory.decodeFile(_imageFilePath, options2);
                                if(eBitmap!=null){
                                    // The rotated result replaces eBitmap, so the JPEG written by
                                    // CompressPhoto carries the corrected orientation.
                                    eBitmap = GlobalFunctions.FixBitmapRotation(eBitmap, _imageFilePath);
                                    // Starts the compress, upload and insert chain described in
                                    // the overview.
                                    CompressPhoto(eBitmap,f);
                                    eBitmap = null;
                                }

                            }else{
                                // Shows the title label as the field's error so the user sees what
                                // is missing.
                                med_productTitle.setError(act.getString(R.string.AddProductTitleLabel));
                            }
                        }else{
                            Toast.makeText(act, act.getString(R.string.ChooseOnePhoto),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.img_addPhoto:
                        // When permission is missing, checkPermission requests it and returns
                        // false; the click is replayed from onRequestPermissionsResult once it is
                        // granted.
                        if (checkPermission(v)) {

                            ShowImagePickerChooser(); }
                        break;

                }
            }
        };

    }

    private boolean checkPermission(View v){
        // Remembered so onRequestPermissionsResult can replay this click after the user grants
        // permission.
        permissionView = v;
        if (ActivityCompat.checkSelfPermission(getActivity(),
                "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
            // The fragment's own requestPermissions is used so the answer arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},MY_PERMISSIONS_REQUEST);
            return false;
        }else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST:
                // Only one permission is requested per code, so grantResults[0] holds its answer.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Replaying the click re-enters clickListener with the same view;
                    // checkPermission now passes and the chooser opens.
                    permissionView.performClick();
                    Log.d("onRequsionsResult: ","onRequsionsResult");
                } else
                    Toast.makeText(getActivity(), "permission denied" , Toast.LENGTH_SHORT).show();
                break;

            case PermissionRequestCamera:

                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // captureimage runs again, now passes its camera check and starts the camera.
                    captureimage();

                } else
                    Toast.makeText(getActivity(), "permission denied" , Toast.LENGTH_SHORT).show();
                break;

            default:
                // Request codes that are not handled here go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * onCreate and the click handlers read act. onAttach sets it again to the activity the
     * fragment is attached to, so a fragment that the system recreates uses the new activity.
     */
    public static AddProduct newInstance(FragmentActivity mAct){
        fragment   				= new AddProduct();

        act				= mAct;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act must already be set; newInstance sets it and onAttach, which runs before onCreate,
        // sets it again.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
    }
    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated with a null parent, so layout parameters on the root element of the XML are
            // not applied against a container.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.add_product, null);

            // Shared by the profile photo and the previews: power-of-two downsampling, RGB_565
            // pixels and caching in memory and on disc.
            options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisc(true).build();

            initViews(mainLayout,savedInstanceState);

            return mainLayout;
        }catch(Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG + "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
            // On failure the fragment shows no view, and the exception is reported to Crashlytics.
            return null;
        }
    }

    /**
     * Host activity that draws the top bar; onAttach fills it and fails if the activity does not
     * implement the interface.
     */
    private ListenerOnClick Listener;
    public interface ListenerOnClick {

        void UpdateTopBar(Boolean mShowback,Boolean mShowMenu,
                          int mbackgrounresid,
                          int mProfileResid, String mTitle,
                          Boolean mShowSearch,Boolean mShowCart,Boolean mShowNotify);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (FragmentActivity) activity;
        try {
            // A host that does not implement ListenerOnClick makes attachment fail with a
            // ClassCastException naming the activity.
            Listener = (ListenerOnClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListenerOnClick");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Top bar for this screen: back shown, menu hidden, no background or profile resource,
        // title NewProduct, and search, cart and notify shown.
        Listener.UpdateTopBar(true,false, 0, 0 ,
                act.getString(R.string.NewProduct),true,true,true);

        // width and height come from initViews, which runs in onCreateView before onResume.
        mimg_addPhoto.getLayoutParams().width = width;
        mimg_addPhoto.getLayoutParams().height = height;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // Cancelling makes the task run onCancelled instead of onPostExecute, so it will not pop
        // the back stack after the view is gone. The same goes for the photo upload, which would
        // otherwise start the insert when it finishes.
        if (mAddProduct_Task != null) {
            mAddProduct_Task.cancel(true);
        }
        if (mUploadPhoto_Async != null) {
            mUploadPhoto_Async.cancel(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The header is filled only for a logged-in session; otherwise the views keep their layout
        // defaults.
        if(SessionManager.isLoggedIn(act)){


            // The first entry of the session's user data list is taken as the current user.
            ContentActivity.mImageLoader.displayImage(SessionManager.getUserData(act).get(0).getProfilePhoto(), mimg_profilePhoto, options);

            mtv_userName.setText(SessionManager.getUserData(act).get(0).getName());
            mtv_userCode.setText("#" + SessionManager.getUserData(act).get(0).getUserCode());

            // User type "1" gets a gender icon (gender "2" female, anything else male), type "2"
            // gets the company icon, and any other type gets the male icon.
            if(SessionManager.getUserData(act).get(0).getUserType().equals( "1")) {
                if(SessionManager.getUserData(act).get(0).getGender().equals( "1")) //Male
                {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_male);

                }else if(SessionManager.getUserData(act).get(0).getGender().equals( "2")) //Female
                {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_female);
                }else{

                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                }

            } else if(SessionManager.getUserData(act).get(0).getUserType().equals( "2")){

                mimg_profilelogo.setVisibility(View.VISIBLE);
                mimg_profilelogo.setImageResource(R.drawable.company);
            }
            else{

                mimg_profilelogo.setVisibility(View.VISIBLE);
                mimg_profilelogo.setImageResource(R.drawable.user_male);
            }
        }
    }

    /**
     * Inner layout that is disabled while local photo work runs; network work disables mainLayout
     * instead.
     */
    RelativeLayout madd_product;

    private void initViews(RelativeLayout mlayout,Bundle savedInstanceState) {

        try{
            if(mlayout!=null) {
                madd_product = (RelativeLayout) mlayout.findViewById(R.id.add_product);


                mimg_profilePhoto = (ImageView) mlayout.findViewById(R.id.img_profilePhoto);
                mimg_profilelogo = (ImageView) mlayout.findViewById(R.id.img_profilelogo);
                // For example, a value of 1920 gives floor(211.2) = 211 pixels for both sides of
                // the profile photo.
                int photoSize = (int) Math.floor((XY[1] * 0.11F));
                mimg_profilePhoto.getLayoutParams().width = photoSize;
                mimg_profilePhoto.getLayoutParams().height = photoSize;


                mtv_userName = (TextView) mlayout.findViewById(R.id.tv_userName);
                mtv_userName.setTypeface(ContentActivity.tf);
                mtv_userCode = (TextView) mlayout.findViewById(R.id.tv_userCode);
                mtv_userCode.setTypeface(ContentActivity.tf);


                mimg_addProduct = (ImageView) mlayout.findViewById(R.id.img_addProduct);
                mimg_addProduct.setOnClickListener(clickListener);


                mimg_addPhoto = (ImageView) mlayout.findViewById(R.id.img_addPhoto);

                Log.d(TAG, "initViews: "+cameraBitmap);

                boolean isAfterCamera = false;
                if(savedInstanceState!=null)
                {
                    // Defaults to false when there is no saved state or no flag.
                    isAfterCamera = savedInstanceState.getBoolean("isAfterCamera",false);
                }

                // Both conditions are needed. The flag only says state was saved, and cameraBitmap
                // stays null unless a camera result was decoded on this instance.
                if(isAfterCamera&&cameraBitmap!=null)
                {
                    mimg_addPhoto.setImageBitmap(cameraBitmap);
                }

                mimg_addPhoto.setOnClickListener(clickListener);


                // Static because UploadPhoto_Async reads the title from it when it builds the
                // insert request.
                med_productTitle = (EditText) mlayout.findViewById(R.id.ed_productTitle);
                med_productTitle.setTypeface(ContentActivity.tf);

                mloading = (ProgressBar) mlayout.findViewById(R.id.loading);


                // The cast relies on add_photo being a bitmap resource; the size is read here but
                // applied in onResume.
                BitmapDrawable d = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.add_photo));
                height = d.getBitmap().getHeight();
                width = d.getBitmap().getWidth();


            }
        }
        catch(Exception e){
            // Any failure while wiring the views sends the user back to the first activity.
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery branch needs RESULT_OK and a non-null result intent, because the picked
        // image is in its data URI.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == Constants.key_RequestCodeFromGallery ) {

            // Photo picked from the gallery
            Uri selectedImage = data.getData();
            // The raw URI path is kept as a fallback when GlobalFunctions.getPath returns nothing
            // usable.
            String filePath = selectedImage.getPath();
            File file;


            // Resolves the picked URI to a file path on the device.
            String imagePath = GlobalFunctions.getPath(selectedImage, act);
            file = new File(imagePath);
            if (!file.exists()) {
                Toast.makeText(act.getApplicationContext(), "Unknown Path", Toast.LENGTH_LONG).show();
            } else {
                if (imagePath != null) {
                    _imageFilePath = imagePath;
                    // The gallery photo is only previewed here; it is decoded and compressed when
                    // the add button is pressed.
                    if (_imageFilePath != null && !_imageFilePath.equals(""))
                        processPhotoForProductPhotosFromGallery(_imageFilePath);
                } else if (filePath != null) {
                    _imageFilePath = filePath;
                    if (_imageFilePath != null && !_imageFilePath.equals(""))
                        if (_imageFilePath != null)
                            processPhotoForProductPhotosFromGallery(_imageFilePath);

                } else {
                    Toast.makeText(act.getApplicationContext(), "Unknown Path", Toast.LENGTH_LONG).show();
                }

            }

        }else if (requestCode == Constants.key_RequestCodeFromCam && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult: image "+image);
            Log.d(TAG, "onActivityResult: photouri "+photouri);
            Log.d(TAG, "onActivityResult: imagevIew "+mimg_addPhoto);

            if (image == null) {

                File fileDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // Same directory and name as captureimage uses, so this points at the file the
                // camera wrote.
                image = new File(fileDirectory,"new_post_image.jpg");
                ContentActivity.mImageLoader.displayImage("file://" + image.getAbsolutePath(), mimg_addPhoto, options);

                _imageFilePath = image.getAbsolutePath();
            } else {
                InputStream imagestream;

                try {
                    ContentResolver resolver=getActivity().getContentResolver();
                    // The content resolver is tried first; if opening photouri throws, the file
                    // itself is opened as a fallback.
                    imagestream =resolver.openInputStream(photouri);

                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    try {

                        imagestream = new FileInputStream(image);
                    } catch (Exception e1) {
                        Crashlytics.logException(e1);
                        e.printStackTrace();
                        try {
                            imagestream=new FileInputStream(image);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Crashlytics.logException(e2);
                            imagestream=null;
                        }
                    }
                }


                Bitmap eBitmap  = null;
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = false;

                Log.d(TAG, "onActivityResult: "+image.getAbsolutePath());

                // Same sizing rule as the add button, applied to the camera file.
                int photosizeMB     = (int)( image.length() / 1000 / 1000);
                if (photosizeMB > 32) {
                    options2.inSampleSize = 8;
                }else if (photosizeMB > 16) {
                    options2.inSampleSize = 8;
                }else if (photosizeMB > 8) {
                    options2.inSampleSize = 4;
                }else if (photosizeMB > 2) {
                    options2.inSampleSize = 2;
                }

                try {
                    // Errors are caught as well as exceptions, so an OutOfMemoryError while
                    // decoding is logged instead of ending the app.
                    eBitmap = BitmapFactory.decodeStream(imagestream,
                            null, options2);

                } catch (Error e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                Log.d(TAG, "onActivityResult: selectedImage "+eBitmap);
                // Cached in cameraBitmap so initViews can reapply it when the view is rebuilt.
                cameraBitmap= GlobalFunctions.FixBitmapRotation(eBitmap,image.getAbsolutePath());
                mimg_addPhoto.setImageBitmap(cameraBitmap);
                Log.d(TAG, "onActivityResult: cameraBitmap "+cameraBitmap);
                if(cameraBitmap!=null)Log.d(TAG, "onActivityResult: cameraBitmap "+cameraBitmap.getWidth()+" "+cameraBitmap.getHeight());

                // The add button decodes this file again from disk, so the preview bitmap itself
                // is never uploaded.
                _imageFilePath = image.getAbsolutePath();
                Log.d(TAG, "onActivityResult: "+_imageFilePath);

            }
        }}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is always written, but cameraBitmap is an instance field and is not put in the
        // bundle. So the restore in initViews only shows a picture when this same fragment object
        // rebuilds its view.
        outState.putBoolean("isAfterCamera",true);
        super.onSaveInstanceState(outState);
    }

    private void captureimage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            File fileDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // A fixed name in the app's external pictures directory, so each capture reuses the
            // same file.
            image = new File(fileDirectory,"new_post_image.jpg");


            // Deleting the old file first means a stale photo is not read if the camera writes
            // nothing.
            if (image.exists()) {
                image.delete();
            }

            if (image != null) {
                // Below API 23 a plain file URI is passed. From 23 on a FileProvider content URI
                // is used, whose authority must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT < 23)
                    photouri = Uri.fromFile(image);
                else
                    photouri = FileProvider.getUriForFile(getActivity(), "com.torvano.bizbar.android.fileprovider", image);


                intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
                // Runtime permissions start at API 23, so older versions launch the camera
                // directly.
                if (Build.VERSION.SDK_INT < 23)
                    startActivityForResult(intent, Constants.key_RequestCodeFromCam);
                else {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){

                        // The grant comes back as PermissionRequestCamera, and that handler calls
                        // captureimage again.
                        requestPermissions(new String[] { Manifest.permission.CAMERA }, PermissionRequestCamera);


                    } else
                        startActivityForResult(intent, Constants.key_RequestCodeFromCam);
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void ShowImagePickerChooser() {

        // Item 0 starts the camera and item 1 opens the gallery picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(act,android.R.style.Theme_DeviceDefault_Dialog);
        builder.setTitle(act.getResources().getString(R.string.SelectPhotoFrom));
        builder.setItems( new String[]{getResources().getString(R.string.PickFromCam),
                        getResources().getString(R.string.PickFromGallery) }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if(item == 0 ){
                            captureimage();
                        } else if(item == 1 ){
                            // Picks from the external image store; the result returns as
                            // key_RequestCodeFromGallery.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            photoPickerIntent.setType("image/*");
                            //noinspection deprecation
                            startActivityForResult(photoPickerIntent,Constants.key_RequestCodeFromGallery);
                        }
                        // The dialog is closed after either choice.
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Previews a gallery file. The image loader queues the load and returns, so the layout is
     * disabled only around that call and enabled again at once.
     */
    void processPhotoForProductPhotosFromGallery(String path){
        try {
            // The catch below also re-enables, so a failed call does not leave the layout
            // disabled.
            GlobalFunctions.DisableLayout(madd_product);
            ContentActivity.mImageLoader.displayImage("file://" + path,
                    mimg_addPhoto, options);

            GlobalFunctions.EnableLayout(madd_product);
        }catch(Exception e){
            Crashlytics.logException(e);
            GlobalFunctions.EnableLayout(madd_product);
        }

    }

    /**
     * Decodes a camera file straight from its path with the same megabyte sampling rule, fixes its
     * orientation and shows it. The layout is re-enabled on success and on failure.
     */
    void processPhotoForProductPhotosFromCam(String path){
        try {
            GlobalFunctions.DisableLayout(madd_product);


            Bitmap selectedImage = null;
            File imageFile = new File(path);
            InputStream stream = new FileInputStream(imageFile);


            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = false;
            int photosizeMB = (int) (imageFile.length() / 1000 / 1000);
            if (photosizeMB > 32) {
                options2.inSampleSize = 8;
            } else if (photosizeMB > 16) {
                options2.inSampleSize = 8;
            } else if (photosizeMB > 8) {
                options2.inSampleSize = 4;
            } else if (photosizeMB > 2) {
                options2.inSampleSize = 2;
            }

            try {
                selectedImage = BitmapFactory.decodeStream(stream, null, options2);
                // Uses fixOrientationFromCamIntent rather than FixBitmapRotation, which the other
                // camera path uses.
                selectedImage = GlobalFunctions.fixOrientationFromCamIntent(path, selectedImage);
                mimg_addPhoto.setImageBitmap(selectedImage);
            } catch (Error e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            GlobalFunctions.EnableLayout(madd_product);
        }catch(Exception e){
            Crashlytics.logException(e);
            GlobalFunctions.EnableLayout(madd_product);
        }

    }

    /**
     * Sends the insert request as a GET that accepts XML and returns the body as a string; a body
     * of exactly "1" means success.
     */
    public static class AddProduct_Task extends
            AsyncTask<String, Void, ResponseEntity<String>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The spinner stays visible and mainLayout stays disabled until onPostExecute or
            // onCancelled runs.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
            GlobalFunctions.DisableLayout(mainLayout);
        }

        @Override
        protected void onCancelled(ResponseEntity<String> result) {
            // AsyncTask's default onCancelled(result) calls the no-argument onCancelled, which
            // also hides the spinner.
            super.onCancelled(result);
            GlobalFunctions.EnableLayout(mainLayout);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            try{
                // Returns at once if the task was cancelled before it started working.
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> list = new ArrayList<MediaType>();
                list.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(list);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(
                        requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(
                        new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);

                // params[0] is the full URL with its query. URI.create throws
                // IllegalArgumentException on a malformed URL, and the catch turns that into null.
                return restTemplate.exchange(
                        URI.create(params[0]), HttpMethod.GET, requestEntity, String.class);
            }catch(Exception e){
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                // A null result makes onPostExecute re-enable the layout and hide the spinner
                // without any message.
                return null;
            }

        }


        @Override
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);

            GlobalFunctions.EnableLayout(mainLayout);
            mloading.setVisibility(View.GONE);
            // Only a body of exactly "1" counts as success; any other body leaves the screen open
            // with no message.
            if (result != null && !TextUtils.isEmpty(result.getBody())&&(result.getBody().equals("1"))) {
                Toast.makeText(act, act.getString(R.string.AddDone),Toast.LENGTH_SHORT).show();
                // Popping the back stack closes this screen and returns to the previous fragment.
                act.getSupportFragmentManager().popBackStack();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mloading.setVisibility(View.GONE);
            GlobalFunctions.EnableLayout(mainLayout);

            this.cancel(true);
        }
    }

    /**
     * Uploads the compressed photo. The params are file path, upload URL and extension, and the
     * result is the server's reply, used as the image name, or "" on failure.
     */
    private static class UploadPhoto_Async extends
            AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Only touches the UI when onCreateView has already set the spinner.
            if(mloading != null) {
                GlobalFunctions.DisableLayout(mainLayout);
                mloading.setIndeterminate(false);
                mloading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Argument order matches the execute call in CompressPhoto.
                return GlobalFunctions.SendMultipartFile(params[0], params[1], params[2]);
            } catch (Exception e) {
                Crashlytics.logException(e);
                GlobalFunctions.EnableLayout(mainLayout);
                e.printStackTrace();
            }
            // Returning "" makes onPostExecute skip the insert request.
            return "";
        }

        @Override
        protected void onCancelled() {
            GlobalFunctions.EnableLayout(mainLayout);
            super.onCancelled();
            this.cancel(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            GlobalFunctions.EnableLayout(mainLayout);
            // A non-empty reply is taken as the stored image name and starts the insert request.
            if (result != null && !result.isEmpty()){
                try {
                    RequestParameters params = new RequestParameters();
                    // The insert request carries the user code, the uploaded image name and the
                    // current title text.
                    params.setParams("ProfileId", SessionManager.getUserCode(act));
                    params.setParams("ImageName", result);
                    params.setParams("Title", med_productTitle.getText());

                    // Kept in the static field so onDestroyView can cancel it.
                    mAddProduct_Task = new AddProduct_Task();

                    // The parameter string is appended directly to the insert URL from resources.
                    mAddProduct_Task.execute(act.getString(R.string.InsertShowRoomImageURL)
                            + params.getParams());

                }catch(Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    // A failure while building the request sends the user back to the first
                    // activity.
                    GlobalFunctions.returnToFirstActivity(act);
                }
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at AppConfiguration.compression quality to a fixed file in
     * internal storage, then uploads that file. A null bitmap does nothing.
     */
    public void CompressPhoto(Bitmap eBitmap,File file) {

        if (eBitmap != null) {

            try {
                boolean writeTo=false;
                GlobalFunctions.DisableLayout(madd_product);
                String EXTERNAL = Environment.getExternalStorageState();
                // The fixed name means each submission overwrites the previous file, so the old
                // one is deleted first.
                File photoFile = new File(act.getFilesDir(), "/time_line_new_post.jpg");

                if (photoFile.exists()) {
                    photoFile.delete();
                }
                try {
                    FileOutputStream fos  = new FileOutputStream(photoFile);
                    Log.d("COMPRESS", getClass().getSimpleName());
                    // Use the compress method on the BitMap object to write image to the OutputStream
                    eBitmap.compress(Bitmap.CompressFormat.JPEG, AppConfiguration.compression, fos);
                    fos.flush();
                    fos.close();
                    // Set only when the write, flush and close all finish without an IOException.
                    writeTo=true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Re-enabled before the upload starts; UploadPhoto_Async then disables mainLayout
                // by itself.
                GlobalFunctions.EnableLayout(madd_product);

                if(writeTo) {

                    // Kept in the field so onDestroyView can cancel the upload.
                    mUploadPhoto_Async = new UploadPhoto_Async();
                    mUploadPhoto_Async.execute(photoFile.getAbsolutePath(),
                            act.getString(R.string.UploadShowRoomProductURL) , ".jpg");
                } else {

                    // If the file could not be written, the upload is not started and a toast
                    // reports the error.
                    Toast.makeText(act, R.string.errorSavingPhoto, Toast.LENGTH_SHORT).show();
                }


            }catch(Exception e){
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any other failure sends the user back to the first activity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

}
