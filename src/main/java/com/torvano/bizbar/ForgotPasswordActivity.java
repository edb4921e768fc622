/*
 * Screen where the user enters an email address to ask for a password reset. Tapping send runs an
 * AsyncTask that sends a GET to the forgot-password URL with the encoded email as a query
 * parameter. A body of "1" shows a password-sent dialog and any other body shows an
 * email-not-found dialog; the OK button of either dialog closes the screen. Cancel, back and the
 * dialog's OK button all leave with the same exit animation, and onDestroy cancels a running
 * request.
 */
package com.torvano.bizbar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.crashlytics.android.Crashlytics;
import com.torvano.classes.GlobalFunctions;
import com.torvano.utils.LanguageContextWrapper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ForgotPasswordActivity extends BaseActivityAppCompat implements ISimpleDialogListener {

    private static final String TAG = "ForgotPasswordActivity";
    String fontPath_trebuc;
    Typeface tf;
    FragmentActivity act;
    EditText med_userOrCompanyEmail;
    ImageView mimg_sendPassword, mimg_cancel;
    ProgressBar mloading;
    ForgotPassword_Task mForgotPasswordTask;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the try so the catch block can pass it to returnToFirstActivity even if
        // super.onCreate throws.
        act = this;
        try {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, or the window feature request fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_forgot_password);
            fontPath_trebuc = "fonts/trebuc.ttf";
            // The typeface is loaded before initViews because initViews applies it to the email
            // field.
            tf = Typeface.createFromAsset(act.getAssets(), fontPath_trebuc);
            initViews();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG + " " + " initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), String.valueOf(e.getMessage()));
            // Any failure during setup sends the user back to the first activity instead of
            // leaving a half-built screen.
            GlobalFunctions.returnToFirstActivity(act);
        }
    }

    private void initViews() {
        try {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            med_userOrCompanyEmail = (EditText) findViewById(R.id.ed_userOrCompanyEmail);
            med_userOrCompanyEmail.setTypeface(tf);
            mimg_sendPassword = (ImageView) findViewById(R.id.img_sendPassword);
            // Send and cancel share one listener that branches on the view id.
            mimg_sendPassword.setOnClickListener(clickListener);
            mimg_cancel = (ImageView) findViewById(R.id.img_cancel);
            mimg_cancel.setOnClickListener(clickListener);
            mloading = (ProgressBar) findViewById(R.id.loading);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG + " " + " initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), String.valueOf(e.getMessage()));
        }
    }

    //Click Listener
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_sendPassword:
                    // An empty field does nothing: no request and no message; text made only of
                    // spaces is not empty and is sent.
                    if (!TextUtils.isEmpty(med_userOrCompanyEmail.getText())) {
                        mForgotPasswordTask = new ForgotPassword_Task();
                        mForgotPasswordTask.execute(act.getString(R.string.ForgetPasswordURL) + "?Email=" + Uri.encode(med_userOrCompanyEmail.getText().toString()));
                    }
                    break;
                case R.id.img_cancel:
                    act.finish();
                    // Called right after finish so the closing transition uses these animations.
                    ForgotPasswordActivity.this.overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
                    break;
            }
        }
    };

    // ForgotPassword Async Call
    private class ForgotPassword_Task extends AsyncTask<String, Void, ResponseEntity<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            ResponseEntity<String> responseEntity = null;
            try {
                // A task cancelled before it starts its work returns null without making any
                // request.
                if (isCancelled()) {
                    return null;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                // The entity carries only the Accept: application/xml header; GET sends no body.
                HttpEntity<?> entity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // The body is returned as a raw String; RestTemplate's default error handler
                // throws on 4xx and 5xx replies, so those end in the catch block.
                responseEntity = restTemplate.exchange(URI.create(params[0]), HttpMethod.GET, entity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                // Null tells onPostExecute that the request failed; it then only hides the spinner
                // and shows no message.
                return null;
            }
            return responseEntity;
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> responseEntity) {
            super.onPostExecute(responseEntity);
            mloading.setVisibility(View.GONE);
            // A dialog appears only for status 200 with a non-null body; the body must be exactly
            // "1", with no trimming, to count as sent, so "0" or an empty string both show
            // email-not-found.
            if (responseEntity != null && responseEntity.getStatusCode() == HttpStatus.OK) {
                if(responseEntity.getBody() != null) {
                    if(responseEntity.getBody().equals("1")) {
                        SimpleDialogFragment.createBuilder(act, act.getSupportFragmentManager()).setMessage(act.getString(R.string.PasswordSent)).setNegativeButtonText(getString(R.string.Ok)).show();
                    }else {
                        SimpleDialogFragment.createBuilder(act, act.getSupportFragmentManager()).setMessage(act.getString(R.string.EmailNotFound)).setNegativeButtonText(getString(R.string.Ok)).show();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onPostExecute from showing a dialog on an activity that is being
        // destroyed.
        if (mForgotPasswordTask != null)
            mForgotPasswordTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the cancel button.
        overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
    }

    @Override
    public void onPositiveButtonClicked(int i) {

    }

    @Override
    public void onNegativeButtonClicked(int i) {
        act.finish();
        overridePendingTransition(R.anim.scale_3, R.anim.slide_out_right_1);
    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }
}
