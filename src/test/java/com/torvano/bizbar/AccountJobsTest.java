/*
 * Runs the account screens under Robolectric against the local web service the app is set up to
 * call. Each test makes its accounts through Accounts, or types a fresh email into the register
 * form. It then drives the user guide, LoginActivity, the sign-up chooser and form,
 * ForgotPasswordActivity and the main screen's menus by clicks. It checks what the app kept in
 * SessionManager and what the service stored, read back with direct service calls. Replies to the
 * app's requests come from background threads and show only after the main looper runs, so each
 * request is followed by an AppDriver.waitFor on the visible result.
 */
package com.torvano.bizbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.Home;
import com.torvano.fragments.Popular;
import com.torvano.fragments.Setting;
import com.torvano.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-7: user guide, log in, guest, register, forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    // ---- helpers shared by the profile tests too ----

    static Fragment shown(ContentActivity content) {
        // Null until a fragment has been put in the content frame; callers test it with
        // instanceof, which is false on null, so their waits keep polling instead of failing.
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the top menu and taps one of its icons, as a user does. */
    static void menu(ContentActivity content, int item) {
        content.findViewById(R.id.img_menu).performClick();
        // Runs 300 ms of main-looper time so the menu's delayed posts have run before the icon is
        // looked up and clicked.
        AppDriver.idleFor(300);
        content.findViewById(item).performClick();
        // Gives the click's posted work, such as a fragment transaction, time to run before the
        // caller checks the frame.
        AppDriver.idleFor(100);
    }

    static Setting settings(ContentActivity content) {
        menu(content, R.id.img_settingMenu);
        // The menu click only queues the switch, so this waits until the frame holds a Setting
        // before casting.
        AppDriver.waitFor("Settings", () -> shown(content) instanceof Setting);
        return (Setting) shown(content);
    }

    static Home office(ContentActivity content) {
        menu(content, R.id.img_myOfficeMenu);
        // Waits until the Home is also resumed, not just attached, before handing it back.
        AppDriver.waitFor("Home", () -> shown(content) instanceof Home && shown(content).isResumed());
        return (Home) shown(content);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        // Null when the field has no error set, so assertEquals against a string fails until
        // validation has marked the field.
        return ((EditText) activity.findViewById(id)).getError();
    }

    static String toastAfter(Runnable action) {
        // Clearing the recorded toasts first means a toast from an earlier click cannot satisfy
        // the wait. For example, after WrongPassword the next call waits for a new toast such as
        // EmailNotFound.
        ShadowToast.reset();
        action.run();
        AppDriver.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A field of the first profile in a LoadProfileById reply from the stand-in. */
    static String stored(String profileId, String field) {
        // Keeps only the text between the field's tags. If the tag is missing, the pattern does
        // not match and replaceAll returns the whole reply, so an equality check against a single
        // value fails.
        return Accounts.call("LoadProfileById", "ProfileId", profileId)
                .replaceAll("(?s).*<" + field + ">(.*?)</" + field + ">.*", "$1");
    }

    static String loginReply(String email, String password) {
        // Returns the text inside the reply's string element. Accounts.create keeps this same text
        // as the account id, so it is compared with SessionManager.getUserCode and, once
        // registered, parsed as a positive int.
        return Accounts.call("Login", "Email", email, "Password", password)
                .replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
    }

    static String dialogMessage() {
        // Uses the most recent dialog shown in this test; with none shown, the lookup on a null
        // dialog throws.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static LoginActivity guestToLogin() {
        // No one is signed in here, so the office icon sends the guest to LoginActivity and
        // finishes the main screen; the returned login screen is the one that intent starts.
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());
        menu(content, R.id.img_myOfficeMenu);
        assertTrue(content.isFinishing());
        return AppDriver.follow(content, LoginActivity.class);
    }

    static void confirmLatestDialog() {
        // Presses OK on whichever alert was shown last, then idles so its click handler's posted
        // work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    // ---- 1. user guide ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measures, for finding a dot
    public void userGuideFromSettingsPagesByDotsAndLeavesPastTheLastPage() {
        // A person account (userType 1) is used so that Settings is reached while signed in.
        ContentActivity content = Accounts.create("Guide Reader", 1).signIn();
        settings(content).getView().findViewById(R.id.rel_guide).performClick();
        UserGuideActivity guide = AppDriver.follow(content, UserGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The guide has three pages, and the indicator starts with the pattern for page 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("\u25CF \u25CB \u25CB ", text(guide, R.id.indicator));

        // tap the second dot, then the third: the pager jumps to that dot's page and the dots follow
        TextView dots = guide.findViewById(R.id.indicator);
        // Index 0 is never read; the array is indexed by the dot number, 1 or 2, so shown[dot] is
        // the pattern after that dot is tapped.
        String[] shown = {"", "\u25CB \u25CF \u25CB ", "\u25CB \u25CB \u25CF "};
        for (int dot = 1; dot <= 2; dot++) {
            Layout layout = dots.getLayout();
            // The indicator text puts each dot before a space, so dot n is character 2n. The
            // midpoint of the left edges of characters 2n and 2n+1 is the dot's centre: for dot 1
            // these are characters 2 and 3. Adding the total left padding turns the layout x into
            // view coordinates.
            float x = dots.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(2 * dot) + layout.getPrimaryHorizontal(2 * dot + 1)) / 2;
            // One pixel above the first line's baseline, so the touch falls inside the glyph row.
            float y = dots.getTotalPaddingTop() + layout.getLineBaseline(0) - 1;
            long now = SystemClock.uptimeMillis();
            // Only a down event is sent; the assertions that follow expect that single event to
            // move the pager.
            dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            AppDriver.idleFor(500);
            pager.computeScroll();   // the frame drawn after the smooth scroll has run
            assertEquals(dot, pager.getCurrentItem());
            assertEquals(shown[dot], text(guide, R.id.indicator));
        }

        // Reaching the last page through a dot does not close the guide.
        assertFalse(guide.isFinishing());

        // dragging on past the last page leaves the guide (Skip: StartTest)
        pager.beginFakeDrag();
        for (int i = 0; i < 5; i++) {
            // Five drags of -40 px move 200 px leftward past the last page, which the guide treats
            // as leaving.
            pager.fakeDragBy(-40);
        }
        pager.endFakeDrag();
        AppDriver.idleFor(500);
        // After the drag, the guide finishes and starts ContentActivity, and the guide-shown flag
        // is set.
        assertTrue(guide.isFinishing());
        AppDriver.follow(guide, ContentActivity.class);
        assertTrue(SessionManager.isUserGuideShowed(guide));
    }

    // ---- 2. log in ----

    @Test
    public void logInFromOfficeOpensTheOwnOffice() {
        Accounts account = Accounts.create("Lina Login", 1);
        // Login is reached as a guest from the office icon, not launched directly.
        LoginActivity login = guestToLogin();
        type(login, R.id.ed_userOrCompanyEmail, account.email);
        type(login, R.id.ed_password, account.password);
        login.findViewById(R.id.img_signIn).performClick();
        // Login runs a background request, so this waits for the started intent before checking
        // that the login screen finished.
        AppDriver.waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        ContentActivity content = AppDriver.follow(login, ContentActivity.class);

        assertTrue(SessionManager.isLoggedIn(content));
        // The user code kept in the session equals the id that the service's Login reply gives for
        // the same credentials.
        assertEquals(account.id, SessionManager.getUserCode(content));
        assertEquals(account.email, SessionManager.getUserData(content).get(0).getEmail());
        AppDriver.waitFor("Popular", () -> shown(content) instanceof Popular);
        // Popular is the first screen after login; the office then has to show the account's own
        // name once its profile request answers.
        office(content);
        AppDriver.waitFor("own name", () -> account.name.equals(text(content, R.id.tv_userName)));
    }

    @Test
    public void logInChecksItsFieldsAndTellsWhyTheServerRefused() {
        Accounts account = Accounts.create("Lina Refused", 1);
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        View signIn = login.findViewById(R.id.img_signIn);

        // The checks go in order: an empty email is flagged first, without touching the password
        // field.
        signIn.performClick();
        assertEquals(login.getString(R.string.email), error(login, R.id.ed_userOrCompanyEmail));
        type(login, R.id.ed_userOrCompanyEmail, account.email);
        signIn.performClick();
        assertEquals(login.getString(R.string.password), error(login, R.id.ed_password));

        // With both fields filled, the request goes out; each refusal reason from the service
        // becomes its own toast text.
        type(login, R.id.ed_password, "not-" + account.password);
        assertEquals(login.getString(R.string.WrongPassword), toastAfter(signIn::performClick));
        type(login, R.id.ed_userOrCompanyEmail, "nobody" + account.email);
        assertEquals(login.getString(R.string.EmailNotFound), toastAfter(signIn::performClick));
        // Fixed credentials that the service is expected to answer as an inactive account.
        type(login, R.id.ed_userOrCompanyEmail, "inactive@partners.test");
        type(login, R.id.ed_password, "inactive");
        assertEquals(login.getString(R.string.ThisAccountNotActive), toastAfter(signIn::performClick));

        // None of the refusals signed anyone in or opened another screen.
        assertFalse(SessionManager.isLoggedIn(login));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    // ---- 3. guest ----

    @Test
    public void guestLeavesLoginByBackAndBrowsesWithoutAccount() {
        LoginActivity login = guestToLogin();
        // Back on the login screen finishes it and returns to the main screen as a guest.
        login.findViewById(R.id.back).performClick();
        assertTrue(login.isFinishing());
        ContentActivity content = AppDriver.follow(login, ContentActivity.class);
        AppDriver.waitFor("Popular", () -> shown(content) instanceof Popular);

        Setting setting = settings(content);
        // As a guest, the logout row reads as login, and the profile rows are hidden.
        assertEquals(content.getString(R.string.login), text(content, R.id.tv_Logout));
        assertEquals(View.GONE, setting.getView().findViewById(R.id.rel_edit_profile).getVisibility());
        assertEquals(View.GONE, setting.getView().findViewById(R.id.rel_profile_status).getVisibility());
        // The same row then finishes the main screen and opens LoginActivity instead of asking to
        // log out.
        content.findViewById(R.id.rel_Logout).performClick();
        assertTrue(content.isFinishing());
        AppDriver.follow(content, LoginActivity.class);
    }

    // ---- 4./5. register ----

    static RegisterActivity registerForm(int chooserButton) {
        // chooserButton picks the account kind: img_user gives a person form, img_company a
        // company form.
        LoginActivity login = guestToLogin();
        login.findViewById(R.id.img_signUp).performClick();
        SignUp_ChooserActivity chooser = AppDriver.follow(login, SignUp_ChooserActivity.class);
        chooser.findViewById(chooserButton).performClick();
        return AppDriver.follow(chooser, RegisterActivity.class);
    }

    static String newEmail() {
        // The nanoTime keeps each registration's email new, so the service never sees a duplicate
        // from an earlier run.
        return "reg" + System.nanoTime() + "@example.com";
    }

    @Test
    public void registerPersonLogsInAndOpensTheMainScreen() {
        RegisterActivity form = registerForm(R.id.img_user);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_gender).getVisibility());
        String email = newEmail();
        type(form, R.id.ed_email, email);
        type(form, R.id.ed_newPassowrd, "pass123");
        form.findViewById(R.id.tv_gender).performClick();
        // Item 1 of the gender list shows "Female" on the form and is stored as "2", as the checks
        // below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Female", text(form, R.id.tv_gender));
        form.findViewById(R.id.img_finish).performClick();
        AppDriver.waitFor("main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(form.isFinishing());
        ContentActivity content = AppDriver.follow(form, ContentActivity.class);

        String id = loginReply(email, "pass123");
        // A real user id from the service, not an error text, since it must parse as a positive
        // int.
        assertTrue(Integer.parseInt(id) > 0);
        assertEquals(id, SessionManager.getUserCode(content));
        assertEquals("1", stored(id, "UserType"));
        assertEquals("2", stored(id, "Gender"));
        assertEquals("2", SessionManager.getUserData(content).get(0).getGender());
    }

    @Test
    public void registerPersonInArabicKeepsTheUntouchedGenderMale() {
        // The language is set before the form is built, so the gender label starts in Arabic; left
        // untouched, the stored Gender is "1".
        SharedPreferenceUtils.setLANGUAGE(RuntimeEnvironment.getApplication(), "ar");
        RegisterActivity form = registerForm(R.id.img_user);
        assertEquals("\u0630\u0643\u0631", text(form, R.id.tv_gender));
        String email = newEmail();
        type(form, R.id.ed_email, email);
        type(form, R.id.ed_newPassowrd, "pass123");
        form.findViewById(R.id.img_finish).performClick();
        AppDriver.waitFor("main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("1", stored(loginReply(email, "pass123"), "Gender"));
    }

    @Test
    public void registerCompanyLogsInAndOpensTheMainScreen() {
        RegisterActivity form = registerForm(R.id.img_company);
        // A company form uses the company-name hint and hides the gender and date fields; the
        // service stores UserType "2".
        assertEquals(form.getString(R.string.CompanyName), ((EditText) form.findViewById(R.id.ed_name)).getHint());
        assertEquals(View.GONE, form.findViewById(R.id.tv_gender).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_date).getVisibility());
        String email = newEmail();
        type(form, R.id.ed_email, email);
        type(form, R.id.ed_newPassowrd, "firm123");
        form.findViewById(R.id.img_finish).performClick();
        AppDriver.waitFor("main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        ContentActivity content = AppDriver.follow(form, ContentActivity.class);

        String id = loginReply(email, "firm123");
        assertEquals(id, SessionManager.getUserCode(content));
        assertEquals("2", stored(id, "UserType"));
        assertEquals("2", SessionManager.getUserData(content).get(0).getUserType());
    }

    @Test
    public void registerWithReservedCharactersInThePasswordLogsIn() {
        RegisterActivity form = registerForm(R.id.img_user);
        String email = newEmail();
        type(form, R.id.ed_email, email);
        // & and + are reserved in a URL query. The app's registration has to carry them intact for
        // the same password to log in through Accounts.call, which encodes them.
        type(form, R.id.ed_newPassowrd, "pa&ss+1");
        form.findViewById(R.id.img_finish).performClick();
        AppDriver.waitFor("main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        ContentActivity content = AppDriver.follow(form, ContentActivity.class);
        assertEquals(loginReply(email, "pa&ss+1"), SessionManager.getUserCode(content));
    }

    @Test
    public void registerChecksItsFieldsAndShowsARefusal() {
        Accounts taken = Accounts.create("Already There", 1);
        RegisterActivity form = registerForm(R.id.img_user);
        View finish = form.findViewById(R.id.img_finish);
        finish.performClick();
        // The email error comes first, then the password error; only with both filled does the
        // request reach the service.
        assertEquals(form.getString(R.string.EmailLabel), error(form, R.id.ed_email));
        type(form, R.id.ed_email, taken.email);
        finish.performClick();
        assertEquals(form.getString(R.string.PasswordLabel), error(form, R.id.ed_newPassowrd));
        type(form, R.id.ed_newPassowrd, "other");
        // An email that is already registered is refused with the generic failure toast.
        assertEquals(form.getString(R.string.operationFailed), toastAfter(finish::performClick));
        assertFalse(form.isFinishing());
        assertFalse(SessionManager.isLoggedIn(form));
        // The refused registration left the existing account's password as it was.
        assertEquals(taken.id, loginReply(taken.email, taken.password));
    }

    // ---- 6. forgotten password ----

    @Test
    public void forgotPasswordSendsItOrSaysTheEmailIsUnknown() {
        Accounts account = Accounts.create("Forgetful", 1);
        LoginActivity login = guestToLogin();
        login.findViewById(R.id.tv_forgotPassword).performClick();
        ForgotPasswordActivity forgot = AppDriver.follow(login, ForgotPasswordActivity.class);
        View send = forgot.findViewById(R.id.img_sendPassword);

        send.performClick();   // empty email: nothing happens
        AppDriver.idleFor(500);
        // An empty email sends nothing, so no dialog has appeared.
        assertNull(ShadowDialog.getLatestDialog());

        type(forgot, R.id.ed_userOrCompanyEmail, "nobody" + account.email);
        send.performClick();
        AppDriver.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(forgot.getString(R.string.EmailNotFound), dialogMessage());
        // Dismissing and resetting clears the recorded dialog, so the next wait only sees the
        // dialog for the second request.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        type(forgot, R.id.ed_userOrCompanyEmail, account.email);
        send.performClick();
        AppDriver.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(forgot.getString(R.string.PasswordSent), dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idleFor(100);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordLeftBeforeTheReplyShowsNoDialog() {
        Accounts account = Accounts.create("Leaves Early", 1);
        // Built directly rather than through AppDriver, so the lifecycle can be driven by hand
        // with the request still running.
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ForgotPasswordActivity forgot = controller.get();
        type(forgot, R.id.ed_userOrCompanyEmail, account.email);
        forgot.findViewById(R.id.img_sendPassword).performClick();
        forgot.findViewById(R.id.img_cancel).performClick();
        // The activity is destroyed before the looper runs, so the reply arrives after
        // destruction.
        controller.pause().stop().destroy();
        // The loading view turning GONE marks that the reply was handled; by then no dialog may
        // have been shown.
        AppDriver.waitFor("reply", () -> forgot.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- 7. log out ----

    @Test
    public void logOutFromOfficeAndFromSettings() {
        Accounts account = Accounts.create("Leaving Soon", 1);
        ContentActivity content = account.signIn();
        office(content);
        content.findViewById(R.id.img_signOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The office's sign-out asks first, and only the positive button clears the session and
        // opens LoginActivity.
        assertEquals(content.getString(R.string.Logout), shadowOf(confirm).getMessage().toString());
        confirmLatestDialog();
        assertFalse(SessionManager.isLoggedIn(content));
        assertTrue(content.isFinishing());
        AppDriver.follow(content, LoginActivity.class);

        ContentActivity again = account.signIn();
        settings(again);
        again.findViewById(R.id.rel_Logout).performClick();
        // The negative button on the Settings logout prompt leaves the session intact; a second
        // tap and OK then logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SessionManager.isLoggedIn(again));
        again.findViewById(R.id.rel_Logout).performClick();
        confirmLatestDialog();
        assertFalse(SessionManager.isLoggedIn(again));
        assertTrue(again.isFinishing());
        AppDriver.follow(again, LoginActivity.class);
    }
}
