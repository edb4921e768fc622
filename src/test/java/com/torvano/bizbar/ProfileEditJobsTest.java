/*
 * Robolectric tests drive the own-profile form (RegisterActivity), the Settings profile-status row
 * and the language screen as a user would, then check the result both in the session and in the
 * account values the backend stores, read through AccountJobsTest helpers. Most form tests open
 * the form with editForm, which waits until the private country list exists, and submit with
 * finishAndWait, which waits for the form to close before anything is asserted. Photo tests write
 * a small JPEG themselves and return it as an activity result, then fetch the uploaded image back
 * by its URL. Language tests follow the restart through MainActivity to a fresh ContentActivity
 * and reopen Settings there.
 */
package com.torvano.bizbar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.classes.PublicVariables;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.LanguageFragment;
import com.torvano.fragments.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.torvano.bizbar.AccountJobsTest.error;
import static com.torvano.bizbar.AccountJobsTest.loginReply;
import static com.torvano.bizbar.AccountJobsTest.office;
import static com.torvano.bizbar.AccountJobsTest.settings;
import static com.torvano.bizbar.AccountJobsTest.shown;
import static com.torvano.bizbar.AccountJobsTest.stored;
import static com.torvano.bizbar.AccountJobsTest.text;
import static com.torvano.bizbar.AccountJobsTest.toastAfter;
import static com.torvano.bizbar.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-12: edit profile, change password, profile photo, public/private, language. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

    /** The form keeps the picked photo in a static field that only its onDestroy clears; the app's process would start without one. */
    @Before
    public void noPhotoPickedYet() {
        // Clearing it before each test keeps a path set by an earlier test from being seen by the
        // next test's form.
        RegisterActivity._imageFilePath = null;
    }

    /** Signs in and opens the own profile form (My Office photo, or Settings' row), countries loaded. */
    static RegisterActivity editForm(Accounts account, boolean fromSettings) {
        // The second argument chooses the route: true taps the edit-profile row in Settings, false
        // goes to My Office and taps the profile photo.
        ContentActivity content = account.signIn();
        if (fromSettings) {
            settings(content).getView().findViewById(R.id.rel_edit_profile).performClick();
        } else {
            office(content);
            content.findViewById(R.id.img_profilePhoto).performClick();
        }
        // The tap only starts an intent, so the form is launched from the activity that content
        // started.
        RegisterActivity form = AppDriver.follow(content, RegisterActivity.class);
        // The countries arrive asynchronously, and the country picker and later saves rely on
        // them, so every caller gets a form whose list is already built.
        AppDriver.waitFor("countries", () -> countriesLoaded(form));
        return form;
    }

    /**
     * Countries count as loaded once the form's private builder field is non-null, which is read
     * by reflection because the form does not expose it.
     */
    static boolean countriesLoaded(RegisterActivity form) {
        try {
            Field builder = RegisterActivity.class.getDeclaredField("builder");
            builder.setAccessible(true);
            return builder.get(form) != null;
        } catch (ReflectiveOperationException e) {
            // A failed lookup, such as a renamed field, ends the test as an assertion failure
            // instead of returning a misleading false.
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the finish button and waits until the form is finishing, which its checks only allow
     * when every field passes.
     */
    static void finishAndWait(RegisterActivity form) {
        form.findViewById(R.id.img_finish).performClick();
        AppDriver.waitFor("form closed", form::isFinishing);
        // The form's finishing state alone does not prove the follow-up work has run, so 500 ms
        // more of idle time pass before callers check the session.
        AppDriver.idleFor(500);
    }

    /**
     * Writes a 40 by 30 bitmap filled with one colour as a JPEG at quality 90, creating the parent
     * folders first because the cache or camera output directory may not exist yet.
     */
    static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Waits until the session holds a new photo from the stand-in, and checks the stand-in serves it as a JPEG. */
    static void assertPhotoStored(Accounts account, Activity any, String before) throws Exception {
        // The upload is asynchronous, so this waits until the session's photo URL differs from the
        // one captured before the change.
        AppDriver.waitFor("new photo", () -> !before.equals(SessionManager.getUserData(any).get(0).getProfilePhoto()));
        String url = SessionManager.getUserData(any).get(0).getProfilePhoto();
        // The session and the stored account must hold the same URL, which shows the save reached
        // both.
        assertEquals(url, stored(account.id, "ProfilePhoto"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] image = in.readAllBytes();
            // The first two bytes must be FF D8, the JPEG start-of-image marker; masking with 0xFF
            // turns the signed byte, -1 for FF, into 255 so the comparison can hold.
            assertEquals(0xFF, image[0] & 0xFF);
            assertEquals(0xD8, image[1] & 0xFF);
        }
    }

    /**
     * Registers one activity that answers ACTION_IMAGE_CAPTURE, so package-manager queries for a
     * camera find one in the test runtime.
     */
    static void cameraInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "example.camera";
        camera.activityInfo.name = "example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Tapping the photo opens a source chooser; the tests pass 0 for the camera and 1 for the
     * gallery.
     */
    static void pickPhotoSource(RegisterActivity form, int which) {
        form.findViewById(R.id.img_profilePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    // ---- 8. edit profile ----

    @Test
    public void editProfileSendsNameEmailBirthDateGenderAndCountry() {
        Accounts account = Accounts.create("Nadia Before", 1);
        RegisterActivity form = editForm(account, false);
        assertEquals("Nadia Before", text(form, R.id.ed_name));
        assertEquals(account.email, text(form, R.id.ed_email));

        // Prefixing the address keeps it unique and different from the original, so the later
        // login proves the new email was stored.
        String email = "edited" + account.email;
        type(form, R.id.ed_name, "Nadia After");
        type(form, R.id.ed_email, email);
        form.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the field then shows 1990/05/17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertEquals("1990/05/17", text(form, R.id.tv_date));
        form.findViewById(R.id.tv_gender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Female", text(form, R.id.tv_gender));
        form.findViewById(R.id.tv_country).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("United Arab Emirates", text(form, R.id.tv_country));

        finishAndWait(form);
        // The session is reloaded after the save, so the name is polled rather than read once.
        AppDriver.waitFor("session reloaded", () -> "Nadia After".equals(SessionManager.getUserData(form).get(0).getName()));
        assertEquals("Nadia After", stored(account.id, "Name"));
        assertEquals(email, stored(account.id, "Email"));
        assertEquals("1990/05/17", stored(account.id, "BrithDate"));
        assertEquals("2", stored(account.id, "Gender"));
        assertEquals("3", stored(account.id, "CountryId"));
        assertEquals("United Arab Emirates", SessionManager.getUserData(form).get(0).getCountryNameEn());
        // Signing in with the new email and the unchanged password returns the account id, so the
        // email change took effect on the backend.
        assertEquals(account.id, loginReply(email, account.password));
    }

    @Test
    public void countryTappedBeforeTheCountriesAnswerOpensThemOnceLoaded() {
        ContentActivity content = Accounts.create("Quick Tapper", 1).signIn();
        office(content);
        content.findViewById(R.id.img_profilePhoto).performClick();
        List<Runnable> requests = new ArrayList<>();
        // Each task the form starts is queued here instead of run, so the form opens with its
        // countries still missing.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);   // the countries have not answered yet
        RegisterActivity form = AppDriver.follow(content, RegisterActivity.class);
        // Restores normal execution so that tasks started later in the test run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertFalse(countriesLoaded(form));
        // The first tap comes while the list is still missing and must not break the form.
        form.findViewById(R.id.tv_country).performClick();
        // Releasing the queued requests on the real thread pool lets the countries answer only
        // after that early tap.
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        AppDriver.waitFor("countries", () -> countriesLoaded(form));
        // Once loaded, a tap opens the country list and the third entry can be picked.
        form.findViewById(R.id.tv_country).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("United Arab Emirates", text(form, R.id.tv_country));
    }

    // ---- 9. change password ----

    @Test
    public void changePasswordWithTheOldOne() {
        Accounts account = Accounts.create("Pass Changer", 1);
        // Opens the form through the Settings row, the other route editForm supports.
        RegisterActivity form = editForm(account, true);
        type(form, R.id.ed_oldPassword, account.password);
        type(form, R.id.ed_newPassowrd, "fresh-pass");
        type(form, R.id.ed_confirmPassowrd, "fresh-pass");
        finishAndWait(form);
        AppDriver.waitFor("session reloaded", () -> "fresh-pass".equals(SessionManager.getUserData(form).get(0).getPassword()));
        assertEquals(account.id, loginReply(account.email, "fresh-pass"));
        // The old password now fails, and the login reply for a failed sign-in is "-1".
        assertEquals("-1", loginReply(account.email, account.password));
    }

    @Test
    public void profileFormChecksNameEmailAndPasswords() {
        Accounts account = Accounts.create("Form Checker", 1);
        RegisterActivity form = editForm(account, false);
        View finish = form.findViewById(R.id.img_finish);

        // Each check is tried on its own: an empty name must show the FullName text as the field's
        // error before the email is looked at.
        type(form, R.id.ed_name, "");
        finish.performClick();
        assertEquals(form.getString(R.string.FullName), error(form, R.id.ed_name));
        type(form, R.id.ed_name, "Form Checker");
        type(form, R.id.ed_email, "");
        finish.performClick();
        assertEquals(form.getString(R.string.EmailLabel), error(form, R.id.ed_email));
        type(form, R.id.ed_email, account.email);

        // A wrong old password with a matching new pair is refused with a toast.
        type(form, R.id.ed_oldPassword, "not-" + account.password);
        type(form, R.id.ed_newPassowrd, "newer");
        type(form, R.id.ed_confirmPassowrd, "newer");
        assertEquals(form.getString(R.string.OldPasswordNotCorrect), toastAfter(finish::performClick));
        type(form, R.id.ed_oldPassword, account.password);
        // With the correct old password, a new and confirm pair that differ is refused with a
        // different toast.
        type(form, R.id.ed_confirmPassowrd, "other");
        assertEquals(form.getString(R.string.PasswordNotMatch), toastAfter(finish::performClick));
        // Neither refused attempt may close the form.
        assertFalse(form.isFinishing());

        // without the old password the new one is ignored and the stored one is sent again
        type(form, R.id.ed_oldPassword, "");
        finishAndWait(form);
        // The original password still signs in, so the typed new password was not saved.
        assertEquals(account.id, loginReply(account.email, account.password));
    }

    // ---- 10. profile photo ----

    @Test
    public void profilePhotoFromTheGalleryIsUploadedAndStored() throws Exception {
        // Each photo test sets external storage to mounted before the form or the camera activity
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Accounts account = Accounts.create("Gallery Photo", 1);
        RegisterActivity form = editForm(account, false);
        String before = SessionManager.getUserData(form).get(0).getProfilePhoto();

        pickPhotoSource(form, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // Choosing the gallery starts a GET_CONTENT request limited to image types.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        File picked = jpeg(new File(form.getCacheDir(), "gallery.jpg"), Color.BLUE);
        // The picked file comes back as a file Uri in the result data, as a gallery app would
        // return it.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        finishAndWait(form);
        assertPhotoStored(account, form, before);
    }

    @Test
    public void profilePhotoFromTheCameraIsUploadedAndStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraInstalled();
        Accounts account = Accounts.create("Camera Photo", 2);
        RegisterActivity form = editForm(account, false);
        String before = SessionManager.getUserData(form).get(0).getProfilePhoto();

        pickPhotoSource(form, 0);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The form's request is run through PickingCamPhotoInterfaceActivity, which in turn starts
        // the camera.
        PickingCamPhotoInterfaceActivity picker = AppDriver.launch(PickingCamPhotoInterfaceActivity.class, pick.intent);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is told where to write via EXTRA_OUTPUT, so the test writes its JPEG to that
        // path itself.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), Color.RED);
        // A capture result carries no image data because the picture is already at the output
        // path.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are handed back to the form, chaining the two
        // activities as on a device.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        finishAndWait(form);
        assertPhotoStored(account, form, before);
    }

    @Test
    public void cameraPhotoIsReturnedWhenTheAppIsRestoredFromTheCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraInstalled();
        ActivityController<PickingCamPhotoInterfaceActivity> first = Robolectric.buildActivity(PickingCamPhotoInterfaceActivity.class).setup();
        // The output path chosen on the first start is kept to compare with what the restored
        // activity returns.
        Uri output = shadowOf(first.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        state.putBoolean("com.torvano.bizbar.flag", true);   // the camera opened (the host's MediaStore throws in that start)
        PublicVariables.upPhotosDestination = null;   // the process ends while the camera is in front

        // Restores from the saved state as the system would after the process ended behind the
        // camera.
        PickingCamPhotoInterfaceActivity picker = Robolectric.buildActivity(PickingCamPhotoInterfaceActivity.class).setup(state).get();
        // With the flag set, the restored activity must not open the camera a second time.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        shadowOf(picker).callOnActivityResult(500, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The path comes from the saved state, since upPhotosDestination was cleared before the
        // restore.
        assertEquals(output.getPath(), shadowOf(picker).getResultIntent().getStringExtra("com.torvano.bizbar.imagePath"));
    }

    // ---- 11. public / private ----

    @Test
    public void profileStatusSwitchesBetweenPublicAndPrivate() {
        Accounts account = Accounts.create("Status Switcher", 1);
        ContentActivity content = account.signIn();
        settings(content);
        String label = content.getString(R.string.ProfileStatus) + " - ";
        // A fresh account starts public, shown as the label followed by the public text.
        assertEquals(label + content.getString(R.string.pub), text(content, R.id.tv_profile_status));

        content.findViewById(R.id.rel_profile_status).performClick();
        // Each tap flips the status; private is stored as "0" and public as "1".
        AppDriver.waitFor("private", () -> (label + content.getString(R.string.pri)).equals(text(content, R.id.tv_profile_status)));
        assertEquals("0", stored(account.id, "ProfileStatus"));
        content.findViewById(R.id.rel_profile_status).performClick();
        AppDriver.waitFor("public", () -> (label + content.getString(R.string.pub)).equals(text(content, R.id.tv_profile_status)));
        assertEquals("1", stored(account.id, "ProfileStatus"));
    }

    @Test
    public void profileStatusOfAnUnknownProfileShowsNoData() {
        ContentActivity content = Accounts.create("Vanished", 1).signIn();
        // Points the session at an id no account has, so the status request finds no profile.
        SessionManager.LoginSession("987654321", content);
        settings(content);
        String status = text(content, R.id.tv_profile_status);
        assertEquals(content.getString(R.string.noDataExist),
                toastAfter(() -> content.findViewById(R.id.rel_profile_status).performClick()));
        // After the no-data toast the row keeps its previous text.
        assertEquals(status, text(content, R.id.tv_profile_status));
    }

    // ---- 12. language ----

    static LanguageFragment languageScreen(ContentActivity content) {
        settings(content).getView().findViewById(R.id.rel_language).performClick();
        // The fragment swap is not immediate, so this waits until the shown fragment is the
        // language screen.
        AppDriver.waitFor("language screen", () -> shown(content) instanceof LanguageFragment);
        return (LanguageFragment) shown(content);
    }

    static ContentActivity chooseLanguage(ContentActivity content, int index) {
        LanguageFragment language = languageScreen(content);
        // Tapping this view opens the list of languages, and the chosen index is then clicked in
        // that dialog.
        language.getView().findViewById(R.id.lyt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        AppDriver.idleFor(100);
        // Confirming a different language finishes the current activity so the app restarts with
        // it.
        language.getView().findViewById(R.id.select).performClick();
        assertTrue(content.isFinishing());
        MainActivity splash = AppDriver.follow(content, MainActivity.class);
        // The splash waits before moving on, so 2000 ms pass before the next ContentActivity is
        // followed.
        AppDriver.idleFor(2000);
        ContentActivity restarted = AppDriver.follow(splash, ContentActivity.class);
        // Settings is reopened so its title can show the chosen language.
        settings(restarted);
        return restarted;
    }

    @Test
    public void languageSwitchesToArabicRightToLeftAndBack() {
        SessionManager.setUserGuideShowed(RuntimeEnvironment.getApplication(), true);
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());

        ContentActivity arabic = chooseLanguage(content, 1);
        // The Settings title must now be the text given in the expected value, not English.
        assertEquals("\u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a", text(arabic, R.id.txt_topBarTitle));
        // Arabic also turns the whole window to right-to-left layout.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());

        // Index 0 switches back to English with left-to-right layout.
        ContentActivity english = chooseLanguage(arabic, 0);
        assertEquals("Settings", text(english, R.id.txt_topBarTitle));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void languageKeptWhenTheSameIsChosen() {
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());
        LanguageFragment language = languageScreen(content);
        // English is the language shown as current before anything is chosen.
        assertEquals("English", text(content, R.id.language));
        language.getView().findViewById(R.id.select).performClick();
        AppDriver.waitFor("back to Settings", () -> shown(content) instanceof Setting);
        assertFalse(content.isFinishing());
        // Confirming the current language only returns to Settings: the activity keeps running and
        // no restart is started.
        assertNull(shadowOf(content).peekNextStartedActivity());
    }
}
