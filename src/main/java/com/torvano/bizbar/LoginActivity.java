/*
 * Signs a user in with an email and password and then loads that user's profile. A tap on the
 * sign-in image, or the keyboard's submit action, validates the two fields and starts LoginTask.
 * LoginTask requests the login URL and reads the first "string" element of the XML reply. A
 * positive number there is a profile id: it is stored with SessionManager.LoginSession and passed
 * to GetUserDataTask, which fetches and parses the profile and stores the first one with
 * SessionManager.SetUserData. The IS_LOGIN_FOR_RESULT extra decides whether success returns
 * RESULT_OK to the caller or opens ContentActivity. Both tasks share the mloading spinner and are
 * cancelled on back press and on destroy.
 */
package com.torvano.bizbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.model.LoadProfileById;
import com.torvano.utils.LanguageContextWrapper;
import com.torvano.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.TextUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginActivity extends BaseActivityAppCompat {

    ///////////////////////////////////////////////////////////////////////
    // ARGUMENT & Tag & VAR

    private static final String TAG = "LoginActivity";
    /**
     * Filled by GetUserDataTask on its background thread and replaced with a new list on each run,
     * so it only ever holds the profiles from the latest reply.
     */
    ArrayList<LoadProfileById> mLoadProfileById;
    /**
     * Task references are kept only so that onBackPressed and onDestroy can cancel them; each new
     * start overwrites the reference.
     */
    GetUserDataTask mGetUserDataTask;
    LoginTask mLoginTask;

    /*****************************************************************************************************************/
    // VIEW VARIABLES
    // 1-Layout
    LinearLayout mlin_bg;
    ImageView mimg_signIn;
    ImageView mimg_signUp;
    ProgressBar mloading;
    // 2-EditText
    EditText med_userOrCompanyEmail;
    EditText med_password;
    // 3-TextView
    TextView mtv_forgotPassword;
    // 4-Activity
    Activity act;

    String fontPath_trebuc;


    Typeface tf;
    ImageView back;

    ///////////////////////////////////////////////////////////////////////
    // Base Function (Over-Rider)   \\
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageContextWrapper before any resource is resolved, so
        // strings and layouts load through the wrapped context.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*****************************************************************************************************************/
        // 1-Assign
        act = this;

        // Window setup, layout and view lookup share one try block: any exception is logged to
        // Crashlytics and the user is sent to the first activity, but the login-required dialog
        // below is still checked.
        try {
            /*****************************************************************************************************************/
            // 2-Call Parent
            super.onCreate(savedInstanceState);
            // 3-Window Config
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 4-Load Layout
            setContentView(R.layout.activity_login);

            fontPath_trebuc = "fonts/trebuc.ttf";
            // The typeface is created before initViews, which applies tf to the fields; a missing
            // asset throws here and is handled by the catch below.
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);
            /*****************************************************************************************************************/
            // 5-Init App Views
            initViews();
        } catch (Exception e) {
            Crashlytics.logException(e);
            GlobalFunctions.returnToFirstActivity(act);
        }
        // Callers that start this screen with IS_LOGIN_FOR_RESULT set to true get a dialog asking
        // the user to log in; the same extra later decides how a successful login ends.
        if (getIntent().getBooleanExtra(IS_LOGIN_FOR_RESULT, false)) {
            new AlertDialog.Builder(LoginActivity.this)
                    .setMessage(getString(R.string.plslogin))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }
    /**
     * Boolean intent extra that is read in onCreate, in the back arrow handler and in
     * GetUserDataTask.onPostExecute.
     */
    public static final String IS_LOGIN_FOR_RESULT = "IS_LOGIN_FOR_RESULT";
    @Override
    public void onBackPressed() {
        // cancel(true) may interrupt the background thread, and a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so no navigation happens after the user leaves.
        if (mGetUserDataTask != null) {
            mGetUserDataTask.cancel(true);
        }
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        if (mGetUserDataTask != null) {
            mGetUserDataTask.cancel(true);
        }
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////
    // User-Defined Methods

    private void setBGOnScreen() {
        // Right-aligns the grey background bitmap: startPoint is the screen width minus the bitmap
        // width, so a 1080 px screen with a 720 px bitmap gives a left edge of 360; a bitmap wider
        // than the screen gives a negative start.
        int[] dimen = GlobalFunctions.getScreenWidthAndHeight(act);

        int screenWidth = dimen[0];// get screen width
        int bgWidth = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.bg_grey)).getBitmap().getWidth();// get width of left image (important option)
        int startPoint = screenWidth - bgWidth;// get from where to start showing left image, its not 0 to show only entire right image

        // left image view (important option)
        ViewGroup.LayoutParams params = mlin_bg.getLayoutParams();// get params of left image (important option)
        params.width = bgWidth;// set width of left image (important option)

        mlin_bg.setLeft(startPoint);
    }

    private void initViews() {
        // Each view is looked up and wired in order, so an exception here is logged and every view
        // after the failing one is left unset.
        try {

            /*****************************************************************************************************************/
            // 1-Layout
            mlin_bg = (LinearLayout) findViewById(R.id.lin_bg);

            /*****************************************************************************************************************/
            // 2-EditText
            med_userOrCompanyEmail = (EditText) findViewById(R.id.ed_userOrCompanyEmail);
            med_userOrCompanyEmail.setTypeface(tf);
            med_password = (EditText) findViewById(R.id.ed_password);
            med_password.setTypeface(tf);
            // 3-ImageView
            mimg_signIn = (ImageView) findViewById(R.id.img_signIn);
            // Sign-in, sign-up and forgot-password all share clickListener, which tells them apart
            // by view id.
            mimg_signIn.setOnClickListener(clickListener);
            mimg_signUp = (ImageView) findViewById(R.id.img_signUp);
            mimg_signUp.setOnClickListener(clickListener);
            // 4-TextView
            mtv_forgotPassword = (TextView) findViewById(R.id.tv_forgotPassword);
            mtv_forgotPassword.setTypeface(tf);
            mtv_forgotPassword.setOnClickListener(clickListener);

            mloading = (ProgressBar) findViewById(R.id.loading);
            back = (ImageView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the for-result case the back arrow behaves like the system back key:
                    // running tasks are cancelled and the activity finishes without calling
                    // setResult. Otherwise it opens ContentActivity and closes this screen.
                    if (getIntent().getBooleanExtra(IS_LOGIN_FOR_RESULT, false)) {
                        onBackPressed();
                    } else {
                        startActivity(new Intent(getApplicationContext(), ContentActivity.class));
                        finish();
                    }
                }
            });

            med_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The soft keyboard actions Search, Done and Next, or a hardware Enter
                    // key-down (event is null for soft actions), go through the sign-in click, so
                    // the same validation runs. Returning true consumes the event.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Submit the login form
                        mimg_signIn.performClick();

                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            /*****************************************************************************************************************/
            // 3-Crash Report
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
/*****************************************************************************************************************/
    // Listeners

    /***
     * Get User Data Task
     */
    public class GetUserDataTask extends AsyncTask<String, Void, ArrayList<LoadProfileById>> {

        /**************************************************************************************************/
        // Base Function

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Makes the shared spinner visible for the duration of the request; onPostExecute and
            // onCancelled hide it again.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<LoadProfileById> doInBackground(String... aurl) {
            try {
                // The task can be cancelled between execute and the start of background work;
                // returning null here skips the network call.
                if (isCancelled())
                    return null;

                /****************************************************************************************************/
                // 1-XML Parser
                XMLParser parser = new XMLParser();
                // 2-Assign String Return From Server
                String xml = parser.getXmlFromUrl(aurl[0]);

                /****************************************************************************************************/
                // 3-ArrayList
                mLoadProfileById = new ArrayList<LoadProfileById>();

                /****************************************************************************************************/
                // 4-Read Data From Server When Is Not Null
                if (xml != null) {
                    // With a null reply the empty list is returned, so onPostExecute only hides
                    // the spinner.
                    Document doc = parser.getDomElement(xml);// get whole item
                    /****************************************************************************************************/
                    // 5-Node List
                    NodeList nodes = doc.getElementsByTagName("ProfileIphone");// read one item
                    for (int i = 0; i < nodes.getLength(); i++) {
                        /****************************************************************************************************/
                        // 6-Assign DOM Data
                        Element e = (Element) nodes.item(i);
                        /****************************************************************************************************/
                        // 7-LoadProfileById Object
                        LoadProfileById loadProfileById = new LoadProfileById();
                        /****************************************************************************************************/
                        // 8-Data of LoadProfileById

                        loadProfileById.setBrithDate(parser.getValue(e, "BrithDate"));
                        loadProfileById.setCountryId(parser.getValue(e,"CountryId"));
                        loadProfileById.setCountryNameAr(parser.getValue(e,"CountryNameAr"));
                        loadProfileById.setCountryNameEn(parser.getValue(e,"CountryNameEn"));
                        loadProfileById.setEmail(parser.getValue(e,"Email"));
                        loadProfileById.setGender(parser.getValue(e,"Gender"));
                        loadProfileById.setName(parser.getValue(e,"Name"));
                        loadProfileById.setPassword(parser.getValue(e,"Password"));
                        // Every whitespace character in the photo URL becomes %20, so "my
                        // photo.jpg" is stored as "my%20photo.jpg".
                        loadProfileById.setProfilePhoto(parser.getValue(e,"ProfilePhoto").replaceAll("\\s", "%20"));
                        loadProfileById.setProfileStatus(parser.getValue(e,"ProfileStatus"));
                        loadProfileById.setUserCode(parser.getValue(e,"UserCode"));
                        loadProfileById.setUserType(parser.getValue(e,"UserType"));

                        /****************************************************************************************************/
                        // 9-Add Object Task To Array
                        mLoadProfileById.add(loadProfileById);
                    }

                }

                /****************************************************************************************************/
                // 5-Return Array
                return mLoadProfileById;
            } catch (Exception e) {

                /****************************************************************************************************/
                // 1-Crash Report
                Crashlytics.logException(e);
                e.printStackTrace();

                /****************************************************************************************************/
                // 2-Return Empty Array
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<LoadProfileById> result) {
            super.onPostExecute(result);
            try {
                mloading.setVisibility(View.GONE);
                /****************************************************************************************************/
                // 1-Check If Server Return Data
                if (result != null && result.size() > 0) {
                    SessionManager.SetUserData(result.get(0), act);

                    // For-result callers get RESULT_OK and can then read the saved session; a
                    // normal launch replaces this screen with ContentActivity.
                    if (getIntent().getBooleanExtra(IS_LOGIN_FOR_RESULT, false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        startActivity(new Intent(act, ContentActivity.class));
                        act.finish();
                    }
                }

            } catch (Exception e) {

                /*****************************************************************************************************************/
                // 6-Crash Report
                Crashlytics.logException(e);
                e.printStackTrace();
                // A failure while saving the profile or navigating sends the user back to the
                // first activity.
                GlobalFunctions.returnToFirstActivity(getBaseContext());
            }

        }

        @Override
        protected void onCancelled() {
            // Hides the spinner only if it is currently shown.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }



    /**
     * Login Function
     */
    private class LoginTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        /**************************************************************************************************/
        // Base Function
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);

        }

        /**
         * aurl[0] is the login URL with the encoded Email and Password query built in
         * clickListener.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... aurl) {
            /*****************************************************************************************************************/
            // 1- Check If Task Canceled
            if (isCancelled())
                return null;

            try {
                /*****************************************************************************************************************/
                // 2-Create XMLParser Object
                XMLParser parser = new XMLParser();
                /*****************************************************************************************************************/
                // 3-Assign String Return From Server
                String xml = parser.getXmlFromUrl(aurl[0]);
                /*****************************************************************************************************************/
                // 4-ArrayList
                ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

                /*****************************************************************************************************************/
                // 5-Read Data From Server When Is Not Null
                if (xml != null) {
                    Document doc = parser.getDomElement(xml);// get whole item
                    /*****************************************************************************************************************/
                    // 6-Node List
                    NodeList nl = doc.getElementsByTagName("string");// read one item
                    for (int i = 0; i < nl.getLength(); i++) {
                        /*****************************************************************************************************************/
                        // 7-Hash Map For Login
                        HashMap<String, String> map = new HashMap<String, String>();
                        /*****************************************************************************************************************/
                        // 8-Data of HashMap
                        map.put("string", parser.getElementValue(nl.item(i)));
                        /*****************************************************************************************************************/
                        // 9-Add Object Hash Map To Array
                        menuItems.add(map);

                    }

                }
                /*****************************************************************************************************************/
                // 10-Return Array
                return menuItems;

            } catch (Exception e) {
                /*****************************************************************************************************************/
                // 11-Crash and exception Report

                Crashlytics.logException(e);
                Log.e("Exception", String.valueOf(e.getMessage()));
                // Returning null on an exception leads onPostExecute to the AccountNotExist
                // message.
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            // A null or empty list shows AccountNotExist; this covers both an exception in the
            // background and a null reply.
            if (result != null && !result.equals("") && result.size() > 0) {

                if (result.get(0) != null && result.get(0).get("string") != null) {

                    // The regex accepts an optional minus sign and 1 to 9 digits, so
                    // Integer.valueOf cannot overflow (at most 999999999). Any other text becomes
                    // 0: "42" gives 42, "-3" gives -3, and "abc" or "1234567890" give 0.
                    int isSuccess = result.get(0).get("string").matches("-?\\d{1,9}") ? Integer.valueOf(result.get(0).get("string")) : 0;

                    // A positive code is the profile id. It is saved as the login session first,
                    // then used as ProfileId in the profile request, so "42" requests
                    // LoadProfileByIdURL?ProfileId=42. This is the only place GetUserDataTask is
                    // started.
                    if (isSuccess > 0) {
                        SessionManager.LoginSession(result.get(0).get("string"), act);
                        mGetUserDataTask = new GetUserDataTask();
                        mGetUserDataTask.execute(act.getString(R.string.LoadProfileByIdURL) + "?ProfileId=" + result.get(0).get("string"));
                    } else {
                        // Negative codes report why the login failed
                        if (result.get(0).get("string").equals("-3")) {
                            Toast.makeText(act, act.getString(R.string.EmailNotFound), Toast.LENGTH_LONG).show();
                        } else if (result.get(0).get("string").equals("-1")) {
                            Toast.makeText(act, act.getString(R.string.WrongPassword), Toast.LENGTH_LONG).show();

                        } else if (result.get(0).get("string").equals("-4")) {

                            // Only -3, -1 and -4 have messages; 0 (including any non-numeric
                            // reply) and other negative codes end with the spinner hidden and no
                            // feedback.
                            Toast.makeText(act, act.getString(R.string.ThisAccountNotActive), Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } else {
                Toast.makeText(act, act.getString(R.string.AccountNotExist), Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Hides the spinner only if it is visible, since cancellation can happen before or
            // after onPreExecute has shown it.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
        }
    }

    /**
     * Shared click handler for sign-in, sign-up and forgot password, dispatched by view id.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            /**************************************************************************************************/
            // 1-Hide Keyboard
            Utils.hideKeyboardView(LoginActivity.this, v);

            switch (v.getId()) {

                case R.id.img_signIn:

                    // Email is checked before password, so only one field error is shown and
                    // focused at a time; whitespace-only input counts as non-empty.
                    if (TextUtils.isEmpty(med_userOrCompanyEmail.getText())) {

                        med_userOrCompanyEmail.setError(getString(R.string.email));
                        med_userOrCompanyEmail.requestFocus();

                    } else if (TextUtils.isEmpty(med_password.getText())) {
                        med_password.setError(getString(R.string.password));
                        med_password.requestFocus();
                    } else {
                        mLoginTask = new LoginTask();
                        // Uri.encode percent-encodes each value, so characters such as spaces, "&"
                        // or "=" cannot split the query; "a b&c" is sent as "a%20b%26c". Each tap
                        // starts a new task, and only the newest is reachable for cancellation.
                        mLoginTask.execute(act.getString(R.string.LoginURL) + "?Email=" + Uri.encode(med_userOrCompanyEmail.getText().toString()) + "&Password=" + Uri.encode(med_password.getText().toString()));
                    }

                    break;
                case R.id.img_signUp:

                    // Sign-up and forgot password open over this screen with a custom transition
                    // and leave it on the back stack.
                    startActivity(new Intent(act, SignUp_ChooserActivity.class));
                    overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                    break;
                case R.id.tv_forgotPassword:
                    startActivity(new Intent(act, ForgotPasswordActivity.class));
                    overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
                    break;
                default:
                    break;
            }

        }
    };
}
