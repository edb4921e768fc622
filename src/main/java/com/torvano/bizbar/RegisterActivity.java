/*
 * Drives a form that either registers a new account or edits the signed-in profile, chosen by the
 * isUser and isEdit intent extras that onCreate reads before initViews lays out the fields.
 * Tapping the finish image validates the fields and sends them as query parameters. For
 * registration, Register_Task runs, its success starts LoginTask, and that leads to
 * GetUserDataTask, which stores the profile in SessionManager and opens ContentActivity. In edit
 * mode a newly picked photo is first decoded, downsampled, compressed to external storage and
 * uploaded by UploadPhoto_Async, whose returned name is then sent by EditProfile_Task; without a
 * new photo, EditProfile_Task starts at once. The country list is fetched at start by XmlParsing,
 * and the form views, selections, photo path and current activity live in static fields that the
 * click handler and the tasks' callbacks share.
 */
package com.torvano.bizbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.constants.Constants;
import com.torvano.model.LoadAllCountriesAr;
import com.torvano.model.LoadProfileById;
import com.torvano.utils.LanguageContextWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.restservice.RequestParameters;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.TextUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the form's state in a mix of static and instance fields; the static ones are reassigned by
 * each new onCreate and initViews, so they always point at the most recently created instance's
 * views.
 */
public class RegisterActivity extends BaseActivityAppCompat {

    private static final String TAG = "RegisterActivity";
    /**
     * Filled in onCreate from GlobalFunctions.getScreenWidthAndHeight before initViews runs,
     * because getProfilePhotoSize reads its first element while initViews sizes the photo in edit
     * mode.
     */
    static int[] XY ;
    /**
     * One handler for the finish, cancel and photo images and the date label, dispatching on the
     * clicked view's id; it also has branches for the country and gender ids.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The finish button has two flows: edit mode updates the stored profile, otherwise
                // a new account is registered.
                case R.id.img_finish:
                    if (isEdit) {
                        // A non-empty path means a photo was picked in this session, so this
                        // branch only compresses and uploads it; the profile edit request is then
                        // sent from UploadPhoto_Async.onPostExecute once the upload returns a
                        // name.
                        if (!TextUtils.isEmpty(_imageFilePath)) {
                            File file = new File(_imageFilePath);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With bounds-only decoding off, decodeFile returns a full bitmap,
                            // scaled down only by the inSampleSize chosen below.
                            options.inJustDecodeBounds = false;
                            // Integer division gives whole decimal megabytes, truncated: a
                            // 12,500,000-byte file gives 12, which takes the "> 8" branch and
                            // decodes at a quarter of the width and height (inSampleSize 4).
                            int size = (int) (file.length() / 1000 / 1000);
                            // Thresholds: over 16 MB samples by 8, over 8 MB by 4, over 2 MB by 2;
                            // files of 2 MB or less leave inSampleSize unset and decode at full
                            // size, for example 1,900,000 bytes gives 0.
                            if (size > 32)
                                options.inSampleSize = 8;
                            else
                                if (size > 16)
                                    options.inSampleSize = 8;
                                else
                                    if (size > 8)
                                        options.inSampleSize = 4;
                                    else if (size > 2)
                                        options.inSampleSize = 2;
                            // decodeFile returns null when the file can't be decoded, in which
                            // case nothing is compressed or uploaded and the tap has no visible
                            // effect.
                            Bitmap bitmap = BitmapFactory.decodeFile(_imageFilePath, options);
                            if (bitmap != null) {
                                // The path is passed along so the helper can work from the file
                                // itself; its returned bitmap replaces the decoded one before
                                // compression.
                                bitmap = GlobalFunctions.FixBitmapRotation(bitmap, _imageFilePath);
                                CompressPhoto(bitmap, file);
                            }
                        } else {
                            // Fields are checked in order, name then email, and only the first
                            // empty one gets an error marker; no request is sent until both are
                            // filled.
                            if (TextUtils.isEmpty(med_name.getText())) {
                                med_name.setError(act.getString(R.string.FullName));
                            } else if (TextUtils.isEmpty(med_email.getText())) {
                                med_email.setError(getString(R.string.EmailLabel));
                            } else {
                                // Leaving either the old or the new password empty means no
                                // password change: the password stored in the session is sent back
                                // unchanged and the confirm field is ignored.
                                if (TextUtils.isEmpty(med_oldPassword.getText()) ||
                                        TextUtils.isEmpty(med_newPassowrd.getText())) {

                                    RequestParameters parameters = new RequestParameters();
                                    parameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                    parameters.setParams("Name", med_name.getText().toString());
                                    // selectedDate holds the yyyy/MM/dd text shown on the date
                                    // label, set in onCreate or by the date picker.
                                    parameters.setParams("BrithDay", selectedDate);
                                    parameters.setParams("CountryId", selectedCountry);
                                    parameters.setParams("Gender", selectedGender);
                                    parameters.setParams("Email", med_email.getText().toString());
                                    // The current password comes from the session copy, so the
                                    // server receives the same value it stored at login.
                                    parameters.setParams("UserPassword", SessionManager.getUserData(act).get(0).getPassword());
                                    parameters.setParams("UserType", SessionManager.getUserData(act).get(0).getUserType());
                                    // On this branch the picked-photo path is already known to be
                                    // empty, so ImageName becomes the last path segment of the
                                    // stored profile photo, or a single space when there is none;
                                    // for a stored photo "a/b/me.jpg" it sends "me.jpg".
                                    parameters
                                            .setParams(
                                                    "ImageName",
                                                    TextUtils.isEmpty(_imageFilePath) ?
                                                            TextUtils.isEmpty(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                                    ?
                                                                    " "
                                                                    :
                                                                    getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                            :
                                                            _imageFilePath
                                            );

                                    Log.e("", getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto()));

                                    // The whole request travels as a query string appended to the
                                    // edit-profile URL; EditProfile_Task sends it as a GET.
                                    new EditProfile_Task()
                                            .execute(
                                                    act.getString(R.string.EditProfileURL)
                                                            + parameters.getParams()
                                            );


                                } else {
                                    // The old password is checked against the session copy on the
                                    // device before anything is sent; a mismatch only shows a
                                    // toast.
                                    if (med_oldPassword.getText().toString().equals(SessionManager.getUserData(act).get(0).getPassword())) {
                                        // New and confirm fields must match exactly, compared as
                                        // strings, before the changed password is sent.
                                        if (med_newPassowrd.getText().toString().equals(med_confirmPassowrd.getText().toString())) {

                                            RequestParameters parameters = new RequestParameters();
                                            parameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                            parameters.setParams("Name", med_name.getText().toString());
                                            parameters.setParams("BrithDay", selectedDate);
                                            parameters.setParams("CountryId", selectedCountry);
                                            parameters.setParams("Gender", selectedGender);
                                            parameters.setParams("Email", med_email.getText().toString());
                                            parameters.setParams("UserPassword", med_newPassowrd.getText());
                                            parameters.setParams("UserType", SessionManager.getUserData(act).get(0).getUserType());

                                            parameters
                                                    .setParams(
                                                            "ImageName",
                                                            TextUtils.isEmpty(_imageFilePath) ?
                                                                    TextUtils.isEmpty(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                                            ?
                                                                            " "
                                                                            :
                                                                            getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                                    :
                                                                    _imageFilePath
                                                    );

                                            Log.e("", getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto()));

                                            // On success EditProfile_Task refreshes the session
                                            // profile and closes this screen.
                                            new EditProfile_Task()
                                                    .execute(
                                                            act.getString(R.string.EditProfileURL)
                                                                    + parameters.getParams()
                                                    );
                                        } else {
                                            Toast.makeText(
                                                    act,
                                                    act.getString(R.string.PasswordNotMatch),
                                                    Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    } else {
                                        Toast.makeText(
                                                act,
                                                act.getString(R.string.OldPasswordNotCorrect),
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            }
                        }
                    } else {
                        // Registration requires an email and a new password; name, birth date and
                        // country aren't required here.
                        if (TextUtils.isEmpty(med_email.getText())) {
                            med_email.setError(act.getString(R.string.EmailLabel));
                        } else if (TextUtils.isEmpty(med_newPassowrd.getText())) {
                            med_newPassowrd.setError(act
                                    .getString(R.string.PasswordLabel));
                        } else if (TextUtils.isEmpty(med_newPassowrd.getText())) {
                            med_newPassowrd.setError(act
                                    .getString(R.string.ConfirmPasswordLabel));
                        } else {
                            // Both account kinds send the same fields and differ only in UserType:
                            // "1" when isUser is set, "2" otherwise; Name is a single space,
                            // BrithDay and CountryId are 0, and the email doubles as username.
                            if (isUser) {
                                RequestParameters parameters = new RequestParameters();
                                parameters.setParams("Name", " ");
                                parameters.setParams("BrithDay", 0);
                                parameters.setParams("CountryId", 0);
                                parameters.setParams("Gender", selectedGender);
                                parameters.setParams("Email", med_email.getText().toString());
                                parameters.setParams("UserPassword", med_newPassowrd.getText().toString());
                                parameters.setParams("UserType", "1");
                                parameters.setParams("username", med_email.getText().toString());

                                // Register_Task sends the query as a GET; a body of "1" makes it
                                // log in with the same email and password.
                                new Register_Task().execute(getString(R.string.UserRegisterURL) + parameters.getParams());
                            }
                            else {
                                RequestParameters parameters = new RequestParameters();
                                parameters.setParams("Name", " ");
                                parameters.setParams("BrithDay", 0);
                                parameters.setParams("CountryId", 0);
                                parameters.setParams("Gender", selectedGender);
                                parameters.setParams("Email", med_email.getText().toString());
                                parameters.setParams("UserPassword", med_newPassowrd.getText().toString());
                                parameters.setParams("UserType", "2");
                                parameters.setParams("username", med_email.getText().toString());

                                new Register_Task().execute(getString(R.string.UserRegisterURL) + parameters.getParams());
                            }

                        }
                    }
                    break;
                // Cancel closes the screen with the same exit animation as the back button.
                case R.id.img_cancel:
                    act.finish();
                    overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
                    break;
                // Uses the cached countries when they are already loaded; otherwise
                // LoadAllCountriesAr_Task fetches them and shows the same list from its
                // onPostExecute.
                case R.id.tv_country:
                    if (mLoadAllCountriesAr != null &&
                            mLoadAllCountriesAr.getmCountryIphone() != null &&
                            mLoadAllCountriesAr.getmCountryIphone().size() > 0) {
                        // The dialog shows the English names in server order, one entry per
                        // country.
                        String[] items =
                                new String[mLoadAllCountriesAr.getmCountryIphone().size()];
                        for (int i = 0; i < mLoadAllCountriesAr.getmCountryIphone()
                                .size(); i++) {
                            items[i] =
                                    mLoadAllCountriesAr.getmCountryIphone().get(i)
                                            .getNameEn();
                        }
                        // Records that the open list dialog is the country list rather than the
                        // gender list.
                        genderOrCountries = false;
                        ListDialogFragment
                                .createBuilder(RegisterActivity
                                                .this,
                                        act
                                                .getSupportFragmentManager())
                                .setRequestCode(15).setItems(items).show();
                    } else {
                        new LoadAllCountriesAr_Task()
                                .execute(act.getString(R.string.LoadAllCountriesArURL));
                    }
                    break;
                case R.id.tv_gender:
                    // Marks the list dialog as the gender list; its two entries are the localized
                    // male and female strings.
                    genderOrCountries = true;
                    ListDialogFragment
                            .createBuilder(RegisterActivity
                                            .this,
                                    act
                                            .getSupportFragmentManager())
                            .setRequestCode(15).setItems(new String[]{act.getString(R.string.male), act.getString(R.string.female)}).show();
                    break;
                case R.id.img_profilePhoto:
                    ShowImagePickerChooser();
                    break;
                // The picker opens on newCalendar's date and reports the choice to the date
                // listener built at the end of onCreate.
                case R.id.tv_date:
                    new DatePickerDialog(RegisterActivity.this, date, newCalendar
                            .get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                            newCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The progress bar is looked up at the end of initViews, so it stays null if an earlier step
     * there throws.
     */
    static ProgressBar mloading;
    static RelativeLayout mrel_Container;

    /**
     * Gender is 1 for male and 2 for female throughout; the country is the numeric id parsed from
     * the country list or the session.
     */
    static int selectedCountry, selectedGender;
    static String selectedDate;

    ImageView mimg_cancel, mimg_finish, mimg_profilePhoto;

    static EditText med_name, med_email, med_oldPassword, med_newPassowrd, med_confirmPassowrd;
    static TextView mtv_date, mtv_country, mtv_gender;
    /**
     * XML tag names XmlParsing reads: each CountryIphone element's first NameEn and Id children.
     */
    static final String KEY_ITEM = "CountryIphone"; // parent node
    static final String KEY_ID = "Id";
    static final String KEY_NameEn = "NameEn";
    static final String KEY_NameAr = "NameAr";
    private SimpleDateFormat dateFormatter;
    /**
     * Built by XmlParsing.onPostExecute once the country download ends; until then it is null and
     * taps on the country label do nothing.
     */
    private AlertDialog.Builder builder;
    /**
     * Parallel lists filled together by XmlParsing, so the name at index i belongs to the id at
     * index i.
     */
    ArrayList<String> country, id;
    ListView listCountries;
    /**
     * Starts as the local path of a picked photo and, after a successful upload, holds the
     * server's result string; onDestroy and onBackPressed reset it to empty so a later screen
     * starts with no photo pending.
     */
    static String _imageFilePath;

    LoadAllCountriesAr mLoadAllCountriesAr;
    /**
     * Filled by GetUserDataTask's background work with one entry per ProfileIphone element.
     */
    private ArrayList<LoadProfileById> mLoadProfileById;
    /**
     * Assigned at the end of onCreate, after initViews, so the date picker can only be opened once
     * onCreate has finished.
     */
    DatePickerDialog.OnDateSetListener date;
    Calendar newCalendar;
    /**
     * Static handle on the running instance, used by the click handler and the tasks' callbacks
     * for resources, toasts and the fragment manager.
     */
    static FragmentActivity act;

    /**
     * Wraps the base context with LanguageContextWrapper before anything else is attached, so all
     * resources the activity loads come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    /**
     * isUser and isEdit come from intent extras and default to false, which means a registration
     * of the "2" type; genderOrCountries tells which list dialog is open.
     */
    boolean isUser, isEdit, genderOrCountries;
    DisplayImageOptions options;
    RelativeLayout RL_LOGO;

    /**
     * Asset path of the font loaded in onCreate and applied to every text field in initViews.
     */
    String fontPath_trebuc;
    Typeface tf;

    /**
     * The order here matters: act, the screen size and the typeface must be set before initViews
     * uses them, and the birth date logic after initViews overwrites the date label initViews set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so every later step, including initViews and the tasks, can
        // use it.
        act = this;
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_register);

            // Default gender before the views exist; initViews sets it again from the label or the
            // session.
            selectedGender = 1;
            listCountries = (ListView) findViewById(R.id.listcountries);
            country = new ArrayList<String>();
            id = new ArrayList<String>();

            // From Honeycomb on, the thread-pool executor lets the country download run alongside
            // other AsyncTasks instead of waiting in the serial queue; the URL goes through the
            // constructor, so the execute argument is just null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new XmlParsing(getString(R.string.CountriesListURL)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
            } else {
                new XmlParsing(getString(R.string.CountriesListURL)).execute((String) null);
            }

            // Must run before initViews, which sizes the profile photo from this array in edit
            // mode.
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            fontPath_trebuc = "fonts/trebuc.ttf";
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);

            // Without extras both flags stay false.
            if (getIntent().getExtras() != null) {
                isUser = getIntent().getBooleanExtra("com.torvano.bizbar.isUser", false);
                isEdit = getIntent().getBooleanExtra("com.torvano.bizbar.isEdit", false);
            }

            initViews();

            // Reads the stored birth date, replacing the text initViews put on the label with a
            // yyyy/MM/dd value formatted by updateLabel.
            newCalendar = Calendar.getInstance();
            try {
                String dateString = SessionManager.getUserData(act).get(0).getBrithDate();
                // "0001/01/01" is taken to mean no birth date, so the label and selectedDate fall
                // back to today's date.
                if (dateString != null && dateString.equals("0001/01/01")) {
                    newCalendar = Calendar.getInstance();
                    updateLabel();
                    selectedDate = mtv_date.getText().toString();
                } else {

                    Log.d("BD", "onCreate: " + dateString);

                    // The stored text is parsed with the same pattern and Locale.US that
                    // updateLabel formats with, so a stored value round-trips unchanged; text in
                    // another shape throws ParseException, which is only printed, leaving the
                    // label as initViews set it.
                    Date dates = new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(dateString);
                    Calendar c = Calendar.getInstance();
                    newCalendar.setTime(dates);
                    updateLabel();
                    selectedDate = mtv_date.getText().toString();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other exception, including one from reading session data, is reported to
            // Crashlytics with the line number of the calling frame and sends the user back to the
            // first activity.
            Crashlytics.logException(e);
            Log.e(
                    "" + TAG + " " + " initViews >> "
                            + "LineNumber: "
                            + Thread.currentThread().getStackTrace()[2]
                            .getLineNumber(),
                    String.valueOf(e.getMessage())
            );
            GlobalFunctions.returnToFirstActivity(act);
        }

        // Replaces the calendar set above, so the date picker always opens on the current date,
        // while the label and selectedDate keep the value chosen in the try block.
        newCalendar = Calendar.getInstance();

        // A picked date updates the calendar, reformats the label through updateLabel, and copies
        // the label text into both selectedDate and loadProfileById, so all three hold the same
        // yyyy/MM/dd string.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, monthOfYear);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
                selectedDate = mtv_date.getText().toString();
                loadProfileById.setBrithDate(mtv_date.getText().toString());
            }

        };
    }
    /**
     * Profile object that collects the gender and birth date chosen on this screen.
     */
    LoadProfileById loadProfileById = new LoadProfileById();
    /**
     * Formats newCalendar as a four-digit year, two-digit month and two-digit day joined by
     * slashes, using Locale.US so the digits are ASCII whatever the device language.
     */
    private void updateLabel() {
        // initViews can call this from its error path before onCreate has created newCalendar, so
        // a missing calendar falls back to today.
        if (newCalendar == null) {
            newCalendar = Calendar.getInstance();
        }
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mtv_date.setText(sdf.format(newCalendar.getTime()));
    }

    /**
     * Clears the shared static photo path so the next instance doesn't find this screen's photo
     * still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        _imageFilePath = "";
    }

    /**
     * Finds and styles every field, wires the listeners, then switches between the register and
     * edit layouts; all of it sits in one try block, so an exception skips the rest of the setup.
     */
    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        try {
            // Edit mode gives the logo area a layout weight of 0.5 so the taller edit form has
            // more room.
            if (isEdit) {
                RL_LOGO = (RelativeLayout) findViewById(R.id.RL_LOGO);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) RL_LOGO
                        .getLayoutParams();
                params.weight = 0.5f;
                RL_LOGO.setLayoutParams(params);
            }
            // The back view closes the screen directly, without clearing the photo path or playing
            // the exit animation that onBackPressed uses.
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mrel_Container = (RelativeLayout) findViewById(R.id.rel_Container);

            /*finish*/
            mimg_finish = (ImageView) findViewById(R.id.img_finish);
            mimg_finish.setOnClickListener(clickListener);

            /*cancel*/
            mimg_cancel = (ImageView) findViewById(R.id.img_cancel);
            mimg_cancel.setOnClickListener(clickListener);

            med_name = (EditText) findViewById(R.id.ed_name);
            med_name.setTypeface(tf);
            med_email = (EditText) findViewById(R.id.ed_email);
            med_email.setTypeface(tf);
            med_oldPassword = (EditText) findViewById(R.id.ed_oldPassword);
            med_oldPassword.setTypeface(tf);
            med_newPassowrd = (EditText) findViewById(R.id.ed_newPassowrd);
            med_newPassowrd.setTypeface(tf);
            med_confirmPassowrd = (EditText) findViewById(R.id.ed_confirmPassowrd);
            med_confirmPassowrd.setTypeface(tf);

            /*date*/
            mtv_date = (TextView) findViewById(R.id.tv_date);
            mtv_date.setTypeface(tf);
            mtv_date.setOnClickListener(clickListener);
            // Uses the device's default locale, unlike updateLabel's Locale.US; onCreate
            // overwrites this text right after initViews returns.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            mtv_date.setText(dateFormat.format(Calendar.getInstance().getTime()));

            /*gender*/
            mtv_gender = (TextView) findViewById(R.id.tv_gender);
            mtv_gender.setTypeface(tf);
            mtv_gender.setText(R.string.male);
            // The picker shows these English labels, and choice index i maps to gender i + 1: Male
            // is 1, Female is 2.
            final String[] gender = new String[]{"Male","Female"};

            // Replaces nothing set earlier, so gender taps open this AlertDialog rather than the
            // clickListener branch.
            mtv_gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(RegisterActivity.this).setItems(gender, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mtv_gender.setText(gender[i]);
                            selectedGender = i + 1;
                        }
                    }).show();
                }
            });

            // The label was just set from the same male string resource, so the first branch runs
            // here and the gender starts at 1.
            if (mtv_gender.getText().toString().equals(getString(R.string.male))) {
                loadProfileById.setGender("1");
                selectedGender = 1;
            } else {
                loadProfileById.setGender("2");
                selectedGender = 2;
            }

            /*country*/
            mtv_country = (TextView) findViewById(R.id.tv_country);
            mtv_country.setTypeface(tf);
            // Country taps show the dialog XmlParsing prepared; before that download finishes the
            // builder is null and the tap is ignored.
            mtv_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder != null)
                        builder.show();
                }
            });

            /*photo*/
            mimg_profilePhoto = (ImageView) findViewById(R.id.img_profilePhoto);
            mimg_profilePhoto.setOnClickListener(clickListener);

            // Non-user accounts ask for a company name and hide the birth date and gender fields.
            if (!isUser) {
                med_name.setHint(act.getString(R.string.CompanyName));
                mtv_date.setVisibility(View.GONE);
                mtv_gender.setVisibility(View.GONE);
            }

            // Edit mode shows every field, the old-password and confirm fields and the photo, then
            // pre-fills them from the first profile stored in the session.
            if (isEdit) {
                med_name.setVisibility(View.VISIBLE);
                mtv_date.setVisibility(View.VISIBLE);
                mtv_gender.setVisibility(View.VISIBLE);
                mtv_country.setVisibility(View.VISIBLE);
                med_newPassowrd.setHint(getString(R.string.NewPasswordLabel));
                med_oldPassword.setVisibility(View.VISIBLE);
                med_confirmPassowrd.setVisibility(View.VISIBLE);
                mimg_profilePhoto.setVisibility(View.VISIBLE);
                // The photo is three times getProfilePhotoSize: with a first screen value of 1080,
                // (int)(1080 × 0.098) is 105, giving a 315-pixel square.
                mimg_profilePhoto.getLayoutParams().width = getProfilePhotoSize() * 3;
                mimg_profilePhoto.getLayoutParams().height = getProfilePhotoSize() * 3;
                mimg_profilePhoto.setImageResource(R.drawable.placeholder);

                // A stored photo URL replaces the placeholder; an empty string keeps the
                // placeholder.
                if (!SessionManager.getUserData(act).get(0).getProfilePhoto()
                        .equals("")) {
                    Picasso.with(act).load(SessionManager.getUserData(act).get(0).getProfilePhoto()).into(mimg_profilePhoto);
                }

                mtv_country.setText(SessionManager.getUserData(act).get(0).getCountryNameEn());
                try {
                    // A stored country id that isn't a number falls back to 10.
                    selectedCountry = Integer.parseInt(SessionManager.getUserData(act)
                            .get(0).getCountryId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    selectedCountry = 10;
                }

                // onCreate later replaces this label and selectedDate with its own parsed and
                // reformatted birth date.
                mtv_date.setText(SessionManager.getUserData(act).get(0).getBrithDate());
                try {
                    selectedDate = SessionManager.getUserData(act).get(0).getBrithDate();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    updateLabel();
                }

                try {
                    // Only "1" counts as male; any other stored value shows female, and an
                    // exception, for example from a null gender, keeps the value 1.
                    if (SessionManager.getUserData(act).get(0).getGender()
                            .equals("1")) {
                        mtv_gender.setText(act.getString(R.string.male));
                        selectedGender = 1;
                    } else {
                        mtv_gender.setText(act.getString(R.string.female));
                        selectedGender = 2;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    selectedGender = 1;
                }

                med_email.setText(SessionManager.getUserData(act).get(0).getEmail());
                med_name.setText(SessionManager.getUserData(act).get(0).getName());
            } else {
                med_newPassowrd.setHint(act
                        .getString(R.string.PasswordLabel));
            }
            // Looked up last, so any exception earlier in the try leaves the progress bar null.
            mloading = (ProgressBar) findViewById(R.id.loading);

        } catch (Exception e) {
            Crashlytics.logException(e);
            // Logs the failing step together with the line number of the calling frame, taken from
            // index 2 of the current thread's stack trace.
            Log.e(
                    "" + TAG
                            + " "
                            + " initViews >> " + "LineNumber: "
                            + Thread.currentThread().getStackTrace()[2]
                            .getLineNumber(),
                    String.valueOf(e.getMessage())
            );
            e.printStackTrace();
        }

        // Runs after the try block, so company accounts get the company-name hint and lose the
        // date and gender fields even if setup failed; in edit mode it also hides again the two
        // fields the edit branch made visible.
        if (!isUser) {
            med_name.setHint(act.getString(R.string.CompanyName));
            mtv_date.setVisibility(View.GONE);
            mtv_gender.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text after the last slash: "a/b/me.jpg" gives "me.jpg", a path with no slash is
     * returned whole because lastIndexOf gives -1, and null or empty input is returned as given.
     */
    private static String getPhotoName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int startPath = path.lastIndexOf("/", path.length());
            return path.substring(startPath + 1, path.length());
        }
        return path;
    }

    /**
     * Takes 9.8% of the first screen value, truncated to a whole pixel count.
     */
    private int getProfilePhotoSize() {
        return ((int) (XY[0] * 0.098f));
    }

    /**
     * Clears the pending photo path before leaving, then plays the same exit animation as the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
        _imageFilePath = "";
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picks are used only with RESULT_OK and data present; the request code tells them
        // apart from camera results.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == Constants.key_RequestCodeFromGallery) {
            Uri selectedImageUri = data.getData();
            String dataPath = selectedImageUri.getPath();
            // The helper's path is preferred over the raw URI path, and whichever is used must
            // exist as a file before it is kept.
            String realPath = GlobalFunctions.getPath(selectedImageUri,
                    act);
            // When the helper returns null, the URI's own path is tried as a file name instead.
            File newFile = new File(realPath != null ? realPath : dataPath);
            if (newFile.exists()) {
                if (realPath != null) {
                    _imageFilePath = realPath;
                    if (_imageFilePath != null && !_imageFilePath.equals(""))
                        processPhotoForProductPhotosFromGallery(_imageFilePath);
                } else {
                    if (dataPath != null) {
                        _imageFilePath = dataPath;
                        if (_imageFilePath != null && !_imageFilePath.equals(""))
                            if (_imageFilePath != null)
                                processPhotoForProductPhotosFromGallery(_imageFilePath);
                    } else {
                        // Shown when neither path can be used, leaving the previous photo path as
                        // it was.
                        Toast.makeText(
                                act.getApplicationContext(),
                                "Unknown Path",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            } else {
                // The chosen path doesn't exist as a file, so no photo is kept.
                Toast.makeText(
                        act
                                .getApplicationContext(),
                        "Unknown Path",
                        Toast.LENGTH_LONG
                ).show();
            }
        } else if (requestCode == Constants.key_RequestCodeFromCam && data != null && data.hasExtra("com.torvano.bizbar.imagePath")) {
            // camera result is taken whatever the result code
            _imageFilePath = data.getStringExtra("com.torvano.bizbar.imagePath");
            // The camera screen returns the saved file's path in an extra, which becomes the
            // pending photo.
            processPhotoForProductPhotosFromCam(_imageFilePath);
        }
    }

    /**
     * Offers camera or gallery; each choice starts an activity whose result comes back through
     * onActivityResult under the matching request code.
     */
    public void ShowImagePickerChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Dialog);
        builder.setTitle(act.getResources().getString(R.string.SelectPhotoFrom));
        builder.setItems(new CharSequence[]{getResources().getString(R.string.PickFromCam), getResources().getString(R.string.PickFromGallery)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivityForResult(new Intent(act, PickingCamPhotoInterfaceActivity.class), Constants.key_RequestCodeFromCam);
                } else if (which == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, Constants.key_RequestCodeFromGallery);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only previews the picked file in the profile image; decoding and uploading wait until the
     * finish button is tapped.
     */
    void processPhotoForProductPhotosFromGallery(String _imageFilePath) {
        try {

            // The container is disabled around the display call and enabled again on both the
            // normal and the exception path.
            GlobalFunctions.DisableLayout(mrel_Container);
            File newFile = new File(_imageFilePath);

            // The image loader takes a URI string, so the local path is given a file scheme
            // prefix.
            ContentActivity.mImageLoader.displayImage("file://"
                    + newFile.getPath(), mimg_profilePhoto, options);
            GlobalFunctions.EnableLayout(mrel_Container);
        } catch (Exception e) {
            Crashlytics.logException(e);
            GlobalFunctions.EnableLayout(mrel_Container);
        }
    }

    /**
     * Same preview as for gallery photos, applied to the path the camera screen returned.
     */
    void processPhotoForProductPhotosFromCam(String _imageFilePath) {
        try {
            GlobalFunctions.DisableLayout(mrel_Container);
            File newFile = new File(_imageFilePath);

            ContentActivity.mImageLoader.displayImage("file://"
                    + newFile.getPath(), mimg_profilePhoto, options);
            GlobalFunctions.EnableLayout(mrel_Container);
        } catch (Exception e) {
            Crashlytics.logException(e);
            GlobalFunctions.EnableLayout(mrel_Container);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures directory and, if the write succeeds,
     * uploads that copy; an unexpected exception sends the user back to the first activity.
     */
    public void CompressPhoto(Bitmap bitmap, File photoFile) {
        try {
            if (bitmap != null) {
                GlobalFunctions.DisableLayout(mrel_Container);
                // Needs mounted external storage; otherwise only an operationFailed toast is
                // shown.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    String extension = ".jpg";
                    Boolean saveImageToPublicDirectory = false;
                    // A random UUID name keeps each compressed copy from overwriting an earlier
                    // one.
                    File compressedFile = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "/" + UUID.randomUUID().toString() + extension
                    );
                    try {
                        @SuppressWarnings("resource")
                        FileOutputStream fOut = new FileOutputStream(compressedFile);
                        Log.d("COMPRESS", getClass().getSimpleName());
                        // The JPEG quality comes from AppConfiguration.compression.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, AppConfiguration.compression, fOut);
                        fOut.flush();
                        fOut.close();
                        // Set only after the stream was flushed and closed without an exception,
                        // so a partial write is never uploaded.
                        saveImageToPublicDirectory = true;
                    } catch (FileNotFoundException e) {
                        saveImageToPublicDirectory = false;
                        e.printStackTrace();
                    } catch (IOException e) {
                        saveImageToPublicDirectory = false;
                        e.printStackTrace();
                    }
                    GlobalFunctions.EnableLayout(mrel_Container);
                    // The three arguments are the file path, the upload URL and the extension, in
                    // the order UploadPhoto_Async.doInBackground reads them.
                    if (saveImageToPublicDirectory)
                        new UploadPhoto_Async()
                                .execute(
                                        compressedFile.getAbsolutePath(),
                                        act.getString(R.string.UploadProfilePhotoURL),
                                        extension
                                );
                    else
                        Toast.makeText(act, R.string.errorSavingPhoto,
                                Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            act,
                            act.getString(R.string.operationFailed),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }
    }

    /**
     * Uploads the compressed photo as a multipart file and, when the server returns a name, sends
     * the profile edit with that name, repeating the finish button's checks.
     */
    private class UploadPhoto_Async extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar and layout lock are set only when the progress bar exists.
            if (mloading != null) {
                GlobalFunctions.DisableLayout(mrel_Container);
                mloading.setIndeterminate(false);
                mloading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Passes the path, URL and extension through to the helper and returns its
                // response text; any exception yields an empty string.
                return GlobalFunctions.SendMultipartFile(
                        params[0],
                        params[1],
                        params[2]
                );
            } catch (Exception e) {
                Crashlytics.logException(e);
                GlobalFunctions.EnableLayout(mrel_Container);
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onCancelled() {
            GlobalFunctions.EnableLayout(mrel_Container);
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            GlobalFunctions.EnableLayout(mrel_Container);
            // A null result means no upload name, so no edit request is sent.
            if (result != null && result != "") {
                try {
                    // The returned string becomes the pending photo, and because it is now
                    // non-empty, ImageName below is set to it.
                    _imageFilePath = result;
                    if (TextUtils.isEmpty(med_name.getText())) {
                        med_name.setError(act.getString(R.string.FullName));
                    } else if (TextUtils.isEmpty(med_email.getText())) {
                        med_email.setError(act.getString(R.string.EmailLabel));
                    } else {
                        // Same password rule as the finish button: an empty old or new password
                        // resends the session password, otherwise the old one must match the
                        // session and the new one must match the confirm field.
                        if (TextUtils.isEmpty(med_oldPassword.getText()) ||
                                TextUtils.isEmpty(med_newPassowrd.getText())) {

                            RequestParameters parameters = new RequestParameters();
                            parameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            parameters.setParams("Name", med_name.getText().toString());
                            parameters.setParams("BrithDay", selectedDate);
                            parameters.setParams("CountryId", selectedCountry);
                            parameters.setParams("Gender", selectedGender);
                            parameters.setParams("Email", med_email.getText().toString());
                            parameters.setParams("UserPassword", SessionManager.getUserData(act).get(0).getPassword());
                            parameters.setParams("UserType", SessionManager.getUserData(act).get(0).getUserType());
                            parameters
                                    .setParams(
                                            "ImageName",
                                            TextUtils.isEmpty(_imageFilePath) ?
                                                    TextUtils.isEmpty(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                            ?
                                                            " "
                                                            :
                                                            getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                    :
                                                    _imageFilePath
                                    );

                            new EditProfile_Task()
                                    .execute(
                                            act.getString(R.string.EditProfileURL)
                                                    + parameters.getParams()
                                    );
                        } else {
                            // A wrong old password or a new/confirm mismatch only shows a toast;
                            // the photo is already uploaded at this point, but the profile keeps
                            // its old image name.
                            if (med_oldPassword.getText().toString().equals(SessionManager.getUserData(act).get(0).getPassword())) {
                                if (med_newPassowrd.getText().toString().equals(med_confirmPassowrd.getText().toString())) {

                                    RequestParameters parameters = new RequestParameters();
                                    parameters.setParams("ProfileId", SessionManager.getUserCode(act));
                                    parameters.setParams("Name", med_name.getText().toString());
                                    parameters.setParams("BrithDay", selectedDate);
                                    parameters.setParams("CountryId", selectedCountry);
                                    parameters.setParams("Gender", selectedGender);
                                    parameters.setParams("Email", med_email.getText().toString());
                                    parameters.setParams("UserPassword", med_newPassowrd.getText());
                                    parameters.setParams("UserType", SessionManager.getUserData(act).get(0).getUserType());
                                    parameters
                                            .setParams(
                                                    "ImageName",
                                                    TextUtils.isEmpty(
                                                            _imageFilePath
                                                    )
                                                    ?
                                                    TextUtils.isEmpty(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                            ?
                                                            " "
                                                            :
                                                            getPhotoName(SessionManager.getUserData(act).get(0).getProfilePhoto())
                                                    :
                                                    _imageFilePath
                                    );

                                    new EditProfile_Task()
                                            .execute(
                                                    act.getString(R.string.EditProfileURL)
                                                            + parameters.getParams()
                                            );
                                } else {
                                    Toast.makeText(
                                            act,
                                            act.getString(R.string.PasswordNotMatch),
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            } else {
                                Toast.makeText(
                                        act,
                                        act.getString(R.string.OldPasswordNotCorrect),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the request sends the user back to the first
                    // activity.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    GlobalFunctions.returnToFirstActivity(act);
                }
            }
        }
    }

    /**
     * Fetches the country list as XML through Spring's RestTemplate, mapped into
     * LoadAllCountriesAr by the Simple XML converter, and opens the country list dialog when at
     * least one country arrives.
     */
    private class LoadAllCountriesAr_Task extends AsyncTask<String, Void, ResponseEntity<LoadAllCountriesAr>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadAllCountriesAr> doInBackground(String... params) {

            try {
                // A task cancelled before it starts skips the network call and returns null, which
                // onPostExecute treats as no result.
                if (isCancelled()) {
                    return null;
                }
                // The request asks only for XML, and the Simple XML converter is added to
                // RestTemplate's converter list so the body can map onto LoadAllCountriesAr.
                HttpHeaders headers = new HttpHeaders();
                List<MediaType> mediaTypes = new ArrayList<MediaType>();

                mediaTypes.add(MediaType.APPLICATION_XML);
                headers.setAccept(mediaTypes);

                HttpEntity<String> entity = new HttpEntity<String>(headers);
                RestTemplate rest = new RestTemplate();
                rest.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

                Log.d("XML", "URL : " + params[0]);

                return rest.exchange(
                        params[0],
                        HttpMethod.GET,
                        entity,
                        LoadAllCountriesAr.class
                );
            } catch (Exception e) {
                // Any failure returns null, so onPostExecute just hides the progress bar without a
                // message.
                Crashlytics.logException(e);
                Log.e("" + TAG + "", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadAllCountriesAr> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    // An empty object is created first and replaced by the body when one exists;
                    // with no body it stays empty and a noDataExist toast is shown.
                    mLoadAllCountriesAr = new LoadAllCountriesAr();
                    if (result.getBody() != null) {
                        mLoadAllCountriesAr = result.getBody();

                        // A body with no countries opens no dialog and shows no message.
                        if (mLoadAllCountriesAr != null &&
                                mLoadAllCountriesAr.getmCountryIphone() != null &&
                                mLoadAllCountriesAr.getmCountryIphone().size() > 0) {

                            String[] items =
                                    new String[mLoadAllCountriesAr.getmCountryIphone().size()];
                            for (int i = 0; i < mLoadAllCountriesAr.getmCountryIphone()
                                    .size(); i++) {
                                items[i] =
                                        mLoadAllCountriesAr.getmCountryIphone().get(i)
                                                .getNameEn();
                            }
                            // Marks the list dialog as the country list before it opens.
                            genderOrCountries = false;
                            ListDialogFragment
                                    .createBuilder(RegisterActivity
                                                    .this,
                                            act
                                                    .getSupportFragmentManager())
                                    .setRequestCode(15).setItems(items).show();
                        }
                    } else {
                        Toast.makeText(
                                act,
                                act.getString(R.string.noDataExist),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(
                            act,
                            "Sorry, Internal Server Error",
                            Toast.LENGTH_SHORT
                    ).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(
                            act,
                            "Sorry, Not Found",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Toast.makeText(
                            act,
                            act.getString(R.string.operationFailed),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }

        /**
         * Hides the progress bar only if it is showing.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }

    /**
     * Sends the login URL, reads the text of every <string> element in the XML reply, and
     * interprets the first one as either a profile id or an error code.
     */
    private class LoginTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                String... params) {
            try {
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                // The parser fetches the reply as text; with a null reply the list stays empty,
                // which onPostExecute treats as an account that doesn't exist.
                String xml = parser.getXmlFromUrl(params[0]);

                ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
                if (xml != null) {
                    Document doc = parser.getDomElement(xml);

                    NodeList nl = doc.getElementsByTagName("string");

                    // looping through all <string> nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // Each map has a single "string" key holding that element's text.
                        map.put("string", parser.getElementValue(nl.item(i)));
                        menuItems.add(map);
                    }
                }
                return menuItems;
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e("Exception", String.valueOf(e.getMessage()));
                // Any exception returns null, which onPostExecute reports with the AccountNotExist
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(
                ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            // A null or empty list means no usable reply.
            if (result != null && !result.equals("") && result.size() > 0) {
                if (result.get(0) != null && result.get(0).get("string") != null) {
                    // The pattern allows an optional minus and at most nine digits, so
                    // Integer.valueOf can't overflow: the largest accepted value, 999,999,999, is
                    // below 2,147,483,647. A positive value is a profile id.
                    if (result.get(0).get("string").matches("-?\\d{1,9}") && Integer.valueOf(result.get(0).get("string")) > 0) {
                        // Saves the id in the session before fetching that profile, so the session
                        // has the user code even while GetUserDataTask is still running.
                        SessionManager.LoginSession(result.get(0).get("string"), act);
                        new GetUserDataTask()
                                .execute(
                                        act.getString(R.string.LoadProfileByIdURL) + "?ProfileId="
                                                + result.get(0).get("string")
                                );
                    } else if (result.get(0).get("string").equals("-3")) {
                        Toast.makeText(
                                act,
                                act.getString(R.string.EmailNotFound),
                                Toast.LENGTH_LONG
                        ).show();
                    } else if (result.get(0).get("string").equals("-1")) {
                        Toast.makeText(
                                act,
                                act.getString(R.string.WrongPassword),
                                Toast.LENGTH_LONG
                        ).show();
                    } else if (result.get(0).get("string").equals("-4")) {
                        Toast.makeText(
                                act,
                                act.getString(R.string.ThisAccountNotActive),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            } else {
                Toast.makeText(
                        act,
                        act.getString(R.string.AccountNotExist),
                        Toast.LENGTH_LONG
                ).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }

    /**
     * Loads the profile for the id in the URL, saves the first result in SessionManager, and in
     * registration mode opens ContentActivity and closes this screen.
     */
    public class GetUserDataTask extends AsyncTask<String, Void, ArrayList<LoadProfileById>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<LoadProfileById> doInBackground(String... params) {
            try {
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(params[0]);

                // This local variable shadows the activity's loadProfileById field, so the field
                // is left unchanged by this parse.
                LoadProfileById loadProfileById;

                // The list is stored in the activity field as well as returned, so it holds the
                // latest parse.
                mLoadProfileById = new ArrayList<LoadProfileById>();

                if (xml != null) {
                    Document doc = parser.getDomElement(xml);

                    // Each ProfileIphone element becomes one LoadProfileById, copied field by
                    // field from the child elements of the same names.
                    NodeList nl = doc.getElementsByTagName("ProfileIphone");

                    // looping through all <ProfileIphone> nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element element =
                                (Element) nl.item(i);
                        loadProfileById = new LoadProfileById();
                        loadProfileById.setBrithDate(parser.getValue(
                                element,
                                "BrithDate"
                        ));
                        loadProfileById.setCountryId(parser.getValue(
                                element,
                                "CountryId"
                        ));
                        loadProfileById.setCountryNameAr(parser.getValue(
                                element,
                                "CountryNameAr"
                        ));
                        loadProfileById.setCountryNameEn(parser.getValue(
                                element,
                                "CountryNameEn"
                        ));
                        loadProfileById.setEmail(parser.getValue(
                                element,
                                "Email"
                        ));
                        loadProfileById.setGender(parser.getValue(
                                element,
                                "Gender"
                        ));
                        loadProfileById.setName(parser.getValue(
                                element,
                                "Name"
                        ));
                        loadProfileById.setPassword(parser.getValue(
                                element,
                                "Password"
                        ));
                        // Replaces each whitespace character on its own with %20, so "my
                        // photo.jpg" becomes "my%20photo.jpg" and two spaces become %20%20, which
                        // lets the value be used directly as a URL by Picasso.
                        loadProfileById.setProfilePhoto(
                                parser.getValue(
                                        element,
                                        "ProfilePhoto"
                                ).replaceAll("\\s", "%20")

                        );
                        loadProfileById.setProfileStatus(parser.getValue(
                                element,
                                "ProfileStatus"
                        ));
                        loadProfileById.setUserCode(parser.getValue(
                                element,
                                "UserCode"
                        ));
                        loadProfileById.setUserType(parser.getValue(
                                element,
                                "UserType"
                        ));
                        mLoadProfileById.add(loadProfileById);
                    }
                }
                return mLoadProfileById;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // A failed parse returns an empty list, so onPostExecute only hides the progress
                // bar.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<LoadProfileById> result) {
            super.onPostExecute(result);
            try {
                mloading.setVisibility(View.GONE);
                if (result != null && result.size() > 0) {

                    // Only the first profile is kept; initViews later pre-fills the edit form from
                    // it.
                    SessionManager.SetUserData(result.get(0), act);

                    // In edit mode EditProfile_Task has already finished this screen, so only the
                    // session copy is refreshed here.
                    if (!isEdit) {
                        startActivity(new Intent(act, ContentActivity.class));
                        act.finish();
                        overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // A failure while saving or navigating sends the user back to the first activity.
                GlobalFunctions.returnToFirstActivity(getBaseContext());
            }
        }

        /**
         * Hides the progress bar only if it is showing before handing off to the base class.
         */
        @Override
        protected void onCancelled() {
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Downloads the country XML with the platform DOM parser, appends each country's English name
     * and id to the parallel country and id lists, then builds the country dialog from those
     * lists.
     */
    private class XmlParsing extends AsyncTask<String, Void, String> {
        String urls;

        public XmlParsing(String url) {
            // The URL comes in through the constructor, so doInBackground ignores its own
            // arguments.
            urls = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(urls);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not expand entity references from the downloaded document
                factory.setExpandEntityReferences(false);
                Document doc = factory
                        .newDocumentBuilder().parse(new InputSource(url.openStream()));
                // Normalizing merges adjacent text nodes, so the first child of each NameEn and Id
                // element below holds its full text.
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName(KEY_ITEM);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    NodeList nameElementList = element
                            .getElementsByTagName(KEY_NameEn);
                    NodeList idElementList = element
                            .getElementsByTagName(KEY_ID);

                    // Only the first NameEn and Id inside each CountryIphone element is read.
                    Element nameElement = (Element) nameElementList
                            .item(0);
                    Element idElement = (Element) idElementList
                            .item(0);
                    NodeList nameNodes = nameElement.getChildNodes();
                    NodeList idNodes = idElement.getChildNodes();
                    // String concatenation turns a null node value into the text "null" instead of
                    // failing.
                    country.add("" + nameNodes.item(0).getNodeValue());

                    id.add("" + idNodes.item(0).getNodeValue());
                    System.out.println("name : "
                            + nameNodes.item(0).getNodeValue());
                    System.out.println("name : "
                            + idNodes.item(0).getNodeValue());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Snapshots the names at this moment; index "which" in this array matches index
            // "which" in the id list because both were appended together.
            final String[] finalCountryarray =
                    country.toArray(new String[country.size()]);
            builder = new AlertDialog.Builder(RegisterActivity.this).setItems(
                    finalCountryarray, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mtv_country.setText(finalCountryarray[which]);
                            try {
                                // A chosen id that isn't a number falls back to 10, the same
                                // fallback initViews uses.
                                selectedCountry = Integer.parseInt(id.get(which));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                selectedCountry = 10;
                            }
                        }
                    });
        }
    }

    /**
     * Sends the edit-profile request as a GET, showing a blocking progress dialog while it runs,
     * and on a body of exactly "1" refreshes the session profile and closes the screen.
     */
    public class EditProfile_Task extends AsyncTask<String, Void, ResponseEntity<String>> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is tied to the activity in act and dismissed in onPostExecute
            // whatever the outcome.
            dialog = new ProgressDialog(act);
            dialog.setMessage(getString(R.string.Loading));
            dialog.show();
            GlobalFunctions.DisableLayout(mrel_Container);
        }

        @Override
        protected void onCancelled(ResponseEntity<String> stringResponseEntity) {
            super.onCancelled(stringResponseEntity);
            GlobalFunctions.EnableLayout(mrel_Container);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {

            Log.d(TAG, "doInBackground() called");

            try {
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders headers = new HttpHeaders();
                List<MediaType> mediaTypes = new ArrayList<MediaType>();

                mediaTypes.add(MediaType.APPLICATION_XML);
                headers.setAccept(mediaTypes);

                HttpEntity<String> entity = new HttpEntity<String>(headers);
                RestTemplate rest = new RestTemplate();
                rest.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

                Log.d("XML", "URL : edit profile request");

                // URI.create takes the URL exactly as built, with no further encoding; text it
                // rejects throws, which is caught below and turned into a null result.
                return rest.exchange(
                        URI.create(params[0]),
                        HttpMethod.GET,
                        entity,
                        String.class
                );
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                e.printStackTrace();
                // A null result closes the progress dialog with no message and leaves the screen
                // open.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);

            GlobalFunctions.EnableLayout(mrel_Container);

            dialog.dismiss();

            // Only a body of exactly "1" counts as success; any other reply just re-enables the
            // form.
            if (result != null && !TextUtils.isEmpty(result.getBody()) && result.getBody().equals("1")) {
                new GetUserDataTask()
                        .execute(
                                act.getString(R.string.LoadProfileByIdURL) + "?ProfileId="
                                        + SessionManager.getUserCode(act)
                        );
                // Finishing right after starting the profile refresh is allowed because
                // GetUserDataTask's onPostExecute, with isEdit set, only updates the session and
                // starts no screen.
                act.finish();
                act.overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mloading.setVisibility(View.GONE);
            GlobalFunctions.EnableLayout(mrel_Container);
            cancel(true);
        }
    }

    /**
     * Sends the registration request as a GET and, when the server replies "1", logs in with the
     * entered email and password to load the new profile.
     */
    private class Register_Task extends AsyncTask<String, Void, ResponseEntity<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {

            try {
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders headers = new HttpHeaders();
                List<MediaType> mediaTypes = new ArrayList<MediaType>();

                mediaTypes.add(MediaType.APPLICATION_XML);
                headers.setAccept(mediaTypes);

                HttpEntity<String> entity = new HttpEntity<String>(headers);
                RestTemplate rest = new RestTemplate();
                rest.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

                Log.d(TAG, "doInBackground: req");

                Log.d("XML", "URL : register request");

                // The response is logged before it is returned; any exception instead yields null,
                // which onPostExecute ignores after hiding the progress bar.
                ResponseEntity<String> result = rest.exchange(
                        URI.create(params[0]),
                        HttpMethod.GET,
                        entity,
                        String.class
                );

                Log.d(TAG, "doInBackground: response " + result);

                return result;
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            if (result != null) {
                // Only an OK status with a body of "1" continues to login; other OK bodies show
                // operationFailed, while non-OK statuses and null bodies show nothing.
                if (result.getStatusCode() == HttpStatus.OK) {
                    if (result.getBody() != null) {
                        if (result.getBody().equals("1")) {
                            // Uri.encode percent-escapes the email and password for the query, so
                            // "a+b@c" is sent as "a%2Bb%40c".
                            new LoginTask()
                                    .execute(
                                            act.getString(R.string.LoginURL) + "?Email="
                                                    + Uri.encode(med_email.getText().toString()) + "&Password="
                                                    + Uri.encode(med_newPassowrd.getText().toString())
                                    );
                        } else {
                            Toast.makeText(
                                    act,
                                    act.getString(R.string.operationFailed),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                }
            }
        }

        /**
         * Hides the progress bar when the task is cancelled.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }
}
