/*
 * Runs the main screen, ContentActivity, under Robolectric against the local web service. Tests
 * seed data with direct service calls such as messages, follow requests, posts and showroom
 * images, then either sign in or stay a guest. They drive the top menu, the office tiles, the
 * Popular grid and ad banner, the contacts panel and the Settings pages by clicks. Several tests
 * rotate the activity with AppDriver.recreate and carry on only with the returned instance. The
 * contact-us tests check delivery by reading the service's feedback list by reflection, and hold
 * background tasks in a PausedExecutorService to put a rotation or a stop between a request and
 * its reply.
 */
package com.torvano.bizbar;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.BizInfo;
import com.torvano.fragments.Contactus;
import com.torvano.fragments.Home;
import com.torvano.fragments.Inbox;
import com.torvano.fragments.Notifications;
import com.torvano.fragments.Popular;
import com.torvano.fragments.PostDetails_Comments;
import com.torvano.fragments.PrivateMessages;
import com.torvano.fragments.ProductDetails;
import com.torvano.fragments.Setting;
import com.torvano.fragments.ShowRoom;
import com.torvano.fragments.TimeLine;
import com.torvano.fragments.UserProfile;
import com.torvano.fragments.WebView;
import com.torvano.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 13-15, 44, 55, 56: My Office, Popular, the ad banner, the contacts panel, contact us and the pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Waits for both the class and a created view, because callers go straight to
     * getView().findViewById on the result.
     */
    private static <T extends Fragment> T waitShown(ContentActivity content, Class<T> type) {
        AppDriver.waitFor(type.getSimpleName(), () -> type.isInstance(shown(content)) && shown(content).getView() != null);
        return type.cast(shown(content));
    }

    /** Opens the top menu and taps one of its icons. */
    private static void menu(ContentActivity content, int item) {
        content.findViewById(R.id.img_menu).performClick();
        AppDriver.idleFor(300);
        content.findViewById(item).performClick();
        // 300 ms after the tap as well, so the fragment switch has time to run before the caller
        // waits on the frame.
        AppDriver.idleFor(300);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawableOf(View root, int id) {
        // Reads, through the Robolectric shadow, the resource id that the ImageView's current
        // drawable was made from, so it can be compared with R.drawable constants.
        return Shadows.shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ContentActivity loggedOutMainScreen() {
        // Marks the user guide as seen in the app's preferences, then launches the main screen
        // with no one signed in.
        SessionManager.setUserGuideShowed(RuntimeEnvironment.getApplication(), true);
        return AppDriver.launch(ContentActivity.class, new Intent());
    }

    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any network or URL failure becomes an AssertionError, so a test that depends on the
            // fetch fails instead of getting an empty body.
            throw new AssertionError(e);
        }
    }

    /** Job 13: Office → Home with own name, code, logo and unread counts; refresh; each tile. */
    @Test
    @SuppressWarnings("unchecked")
    public void myOfficeShowsOwnSummaryCountsAndOpensItsTiles() {
        // A company account (userType 2), so the office shows the company logo.
        Accounts me = Accounts.create("Office Owner", 2);
        Accounts other = Accounts.create("Office Visitor", 1);
        // One message and one follow request are seeded before sign-in, so both unread badges
        // should read 1.
        Accounts.call("InsertMessage", "FromId", other.id, "ToId", me.id, "Message", "hello", "ParentId", "0");
        Accounts.call("SendFollowRequest", "ProfileId", other.id, "FerindId", me.id);
        ContentActivity content = me.signIn();
        menu(content, R.id.img_myOfficeMenu);
        View v = waitShown(content, Home.class).getView();
        AppDriver.waitFor("badges", () -> v.findViewById(R.id.tv_inboxNo).getVisibility() == View.VISIBLE
                && v.findViewById(R.id.tv_notificationNo).getVisibility() == View.VISIBLE);
        // Reads the account's UserCode from the service so the office's "#" plus code can be
        // checked.
        String code = Accounts.call("LoadProfileById", "ProfileId", me.id).replaceAll("(?s).*<UserCode>(.*)</UserCode>.*", "$1");
        assertEquals("Office Owner", text(v, R.id.tv_userName));
        assertEquals("#" + code, text(v, R.id.tv_userCode));
        assertEquals(R.drawable.company, drawableOf(v, R.id.img_profilelogo));
        assertEquals("1", text(v, R.id.tv_inboxNo));
        assertEquals("1", text(v, R.id.tv_notificationNo));

        // A second message is sent after the office has loaded; the refresh icon has to reload it,
        // taking the inbox badge from 1 to 2.
        Accounts.call("InsertMessage", "FromId", other.id, "ToId", me.id, "Message", "again", "ParentId", "0");
        content.findViewById(R.id.img_actions).performClick();
        AppDriver.waitFor("refreshed inbox count", () -> "2".equals(text(v, R.id.tv_inboxNo)));

        // Parallel arrays: tiles[i] is expected to open screens[i], in the same order.
        int[] tiles = {R.id.img_inbox, R.id.img_notification, R.id.img_showRoom, R.id.img_timeLine, R.id.img_bizInfo};
        Class<?>[] screens = {Inbox.class, Notifications.class, ShowRoom.class, TimeLine.class, BizInfo.class};
        for (int i = 0; i < tiles.length; i++) {
            // Home is fetched again on each pass, since it comes back through Back before each
            // tile is tapped.
            waitShown(content, Home.class).getView().findViewById(tiles[i]).performClick();
            waitShown(content, (Class<? extends Fragment>) screens[i]);
            content.onBackPressed();
        }
        View home = waitShown(content, Home.class).getView();
        home.findViewById(R.id.img_profilePhoto).performClick();
        // The profile photo starts RegisterActivity in edit mode, with isUser false for a company
        // account.
        Intent edit = Shadows.shadowOf(content).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("com.torvano.bizbar.isEdit", false));
        assertFalse(edit.getBooleanExtra("com.torvano.bizbar.isUser", true));

        home.findViewById(R.id.img_signOut).performClick();
        // Confirming the sign-out clears the session, finishes the main screen and starts
        // LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertFalse(SessionManager.isLoggedIn(content));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    /** Rules of the main screen the Office rests on: login wall, Back order (kept through a rotation), the person's icons. */
    @Test
    public void officeNeedsLoginAndHomeNeedsTwoBacksToExit() {
        ContentActivity guest = loggedOutMainScreen();
        waitShown(guest, Popular.class);
        menu(guest, R.id.img_myOfficeMenu);
        // A guest tapping the office is sent to LoginActivity, and the main screen finishes.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
        ContentActivity guest2 = loggedOutMainScreen();
        waitShown(guest2, Popular.class);
        // A fresh guest main screen, because the first one has finished; Back on its Popular ends
        // the app at once.
        guest2.onBackPressed();
        assertTrue("Back on a guest's Popular closes the app", guest2.isFinishing());

        ContentActivity content = Accounts.create("Plain Person", 1).signIn();
        waitShown(content, Popular.class);
        // The rotated instance replaces content, so every later step uses it; the old one is
        // destroyed.
        content = AppDriver.recreate(content);
        waitShown(content, Popular.class);
        // For a signed-in user, Back on Popular goes to Home instead of closing.
        content.onBackPressed();
        View home = waitShown(content, Home.class).getView();
        AppDriver.waitFor("profile", () -> "Plain Person".equals(text(home, R.id.tv_userName)));
        // A person account gets the male user icon and the myinfo tile icon.
        assertEquals(R.drawable.user_male, drawableOf(home, R.id.img_profilelogo));
        assertEquals(R.drawable.myinfo, drawableOf(home, R.id.img_bizInfo));
        content.onBackPressed();
        // The first Back on Home only shows the press-again toast; the second finishes the
        // activity.
        assertEquals(content.getString(R.string.PressAgainToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(content.isFinishing());
        content.onBackPressed();
        assertTrue(content.isFinishing());
    }

    /** After a rotation the restored Popular and Home open their screens on the new activity, not the destroyed one. */
    @Test
    public void afterARotationPopularAndOfficeTilesOpenTheirScreens() {
        Accounts owner = Accounts.create("Turning Seller", 2);
        // A post from a seller makes sure the Popular grid has at least one tile.
        Accounts.call("InsertPost", "ProfileId", owner.id, "ImageName", "post.jpg", "content", "turn");
        ContentActivity content = Accounts.create("Turning Person", 1).signIn();
        waitShown(content, Popular.class);
        ContentActivity rotated = AppDriver.recreate(content);
        GridView grid = waitShown(rotated, Popular.class).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Tile 0 may be a product or a post, so either details screen counts.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppDriver.waitFor("a tile's screen", () -> shown(rotated) instanceof ProductDetails || shown(rotated) instanceof PostDetails_Comments);
        rotated.onBackPressed();
        waitShown(rotated, Popular.class);
        rotated.onBackPressed();
        // After two Backs on the rotated activity, Home's inbox tile must still open Inbox there.
        waitShown(rotated, Home.class).getView().findViewById(R.id.img_inbox).performClick();
        waitShown(rotated, Inbox.class);
    }

    /** Job 14: the Popular grid of top products and posts; a product opens ProductDetails, a post PostDetails. */
    @Test
    public void popularGridOpensProductsAndPosts() {
        Accounts owner = Accounts.create("Popular Seller", 2);
        // The nanoTime makes the title unique, so the grid row for this product can be found among
        // data from other tests.
        String title = "Gadget " + System.nanoTime();
        Accounts.call("InsertShowRoomImage", "ProfileId", owner.id, "ImageName", "gadget.jpg", "Title", title);
        Accounts.call("InsertPost", "ProfileId", owner.id, "ImageName", "post.jpg", "content", "look");
        ContentActivity content = loggedOutMainScreen();
        GridView grid = waitShown(content, Popular.class).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int product = -1, post = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = text(grid.getAdapter().getView(i, null, grid), R.id.tv_name);
            // A product row shows its title in tv_name, and a post row shows the owner's name; the
            // last match in the grid wins.
            if (title.equals(name)) product = i;
            if ("Popular Seller".equals(name)) post = i;
        }
        assertTrue("product in the grid", product >= 0);
        assertTrue("post in the grid", post >= 0);
        grid.performItemClick(grid.getAdapter().getView(product, null, grid), product, product);
        ProductDetails details = waitShown(content, ProductDetails.class);
        // The product id passed to ProductDetails must lead back, through LoadShowRoomsById, to
        // the showroom item with this title.
        String productId = details.getArguments().getString("com.torvano.bizbar.productId");
        assertTrue(Accounts.call("LoadShowRoomsById", "Id", productId, "ProfileId", owner.id).contains(title));

        content.onBackPressed();
        GridView again = waitShown(content, Popular.class).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("grid again", () -> again.getAdapter() != null);
        // Uses the post's index from the first grid, so the grid built on return has to keep the
        // same order.
        again.performItemClick(again.getAdapter().getView(post, null, again), post, post);
        waitShown(content, PostDetails_Comments.class);
    }

    /** Job 15: the ads from GetCommericalAds in the banner, which moves on by itself; a tap opens the ad's page. */
    @Test
    public void adBannerShowsAdsAndOpensTheTappedOne() {
        ContentActivity content = loggedOutMainScreen();
        ViewPager pager = waitShown(content, Popular.class).getView().findViewById(R.id.viewPager);
        AppDriver.waitFor("ads", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Three ads are expected from the service, with the banner visible.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        AppDriver.waitFor("auto-scroll", () -> {
            // Each poll advances 1000 ms of looper time, so the banner's delayed auto-advance can
            // fire; the wait ends when page 1 is current.
            AppDriver.idleFor(1000);
            return pager.getCurrentItem() == 1;
        });
        // Jumps back to page 0 without animation before tapping it.
        pager.setCurrentItem(0, false);
        pager.getChildAt(0).performClick();
        WebView page = waitShown(content, WebView.class);
        String url = Shadows.shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The page opened for ad 1 loads /ads/1.html, and fetching that URL must return the ad's
        // page text.
        assertTrue(url, url.endsWith("/ads/1.html"));
        assertTrue(fetch(url).contains("Spring offer"));
    }

    /** Job 44: the contacts panel with following, followers and partners; rows open profiles, the envelope PMs. */
    @Test
    public void contactsPanelListsFollowingFollowersAndPartners() {
        Accounts me = Accounts.create("Panel Owner", 1);
        Accounts followed = Accounts.create("Followed Co", 2);
        Accounts follower = Accounts.create("Fan Person", 1);
        // Panel Owner follows Followed Co, and Fan Person follows Panel Owner, so each group has
        // exactly one row.
        Accounts.call("SendFollowRequest", "ProfileId", me.id, "FerindId", followed.id);
        Accounts.call("SendFollowRequest", "ProfileId", follower.id, "FerindId", me.id);
        ContentActivity content = me.signIn();
        waitShown(content, Popular.class);
        content.findViewById(R.id.img_contacts).performClick();
        ExpandableListView list = content.findViewById(R.id.lst_Exp);
        // Collapsed, the list shows only the two group headers: Following at position 0 and
        // Followers at position 1.
        AppDriver.waitFor("contacts", () -> list.getExpandableListAdapter() != null && list.getChildCount() == 2);
        assertEquals(content.getString(R.string.Following), text(list.getChildAt(0), R.id.tv_cellName));
        assertEquals(content.getString(R.string.Followers), text(list.getChildAt(1), R.id.tv_cellName));

        // Expanding Followers puts its one child right under it, at flat position 2.
        list.performItemClick(list.getChildAt(1), 1, 1);    // Followers
        AppDriver.waitFor("followers", () -> list.getChildAt(2) != null);
        View fan = list.getChildAt(2);
        assertEquals("Fan Person", text(fan, R.id.tv_userName));
        // The follower's row has no envelope icon.
        assertEquals(View.GONE, fan.findViewById(R.id.img_sendMsg).getVisibility());
        // Expanding Following puts its child at position 1, which pushes the Followers header
        // down; the wait checks that position 1 is now a user row.
        list.performItemClick(list.getChildAt(0), 0, 0);    // Following
        AppDriver.waitFor("following", () -> list.getChildAt(1) != null && list.getChildAt(1).findViewById(R.id.tv_userName) != null);
        View followedRow = list.getChildAt(1);
        assertEquals("Followed Co", text(followedRow, R.id.tv_userName));
        followedRow.findViewById(R.id.img_sendMsg).performClick();
        PrivateMessages pm = waitShown(content, PrivateMessages.class);
        // The envelope opens PrivateMessages with the followed account's id and name as arguments.
        assertEquals(followed.id, pm.getArguments().getString("com.torvano.fromId"));
        assertEquals("Followed Co", pm.getArguments().getString("com.torvano.fromName"));

        content.findViewById(R.id.img_contacts).performClick();
        // Reopening the panel should show it collapsed again, with its loading view hidden, before
        // a group is tapped.
        AppDriver.waitFor("contacts again, collapsed", () -> list.getChildCount() == 2
                && content.findViewById(R.id.view_rightMenu).findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        AppDriver.idleFor(500);
        list.performItemClick(list.getChildAt(1), 1, 1);    // Followers
        AppDriver.waitFor("followers again", () -> list.getChildAt(2) != null);
        // Tapping a follower's photo opens UserProfile for that follower's id.
        list.getChildAt(2).findViewById(R.id.img_userPhoto).performClick();
        assertEquals(follower.id, waitShown(content, UserProfile.class).getArguments().getString("com.torvano.bizbar.friendId"));

        content.findViewById(R.id.LLPartner).performClick();
        ListView partners = content.findViewById(R.id.lst_Exp_Partners);
        assertEquals(View.VISIBLE, partners.getVisibility());
        AppDriver.waitFor("partners", () -> partners.getAdapter() != null && partners.getChildAt(0) != null);
        // Three partners are expected from the service, with Nile Trading first; tapping its name
        // opens profile id "1".
        assertEquals(3, partners.getAdapter().getCount());
        View partner = partners.getChildAt(0);
        assertEquals("Nile Trading", text(partner, R.id.tv_userName));
        partner.findViewById(R.id.tv_userName).performClick();
        assertEquals("1", waitShown(content, UserProfile.class).getArguments().getString("com.torvano.bizbar.friendId"));
    }

    /** Job 55: the message reaches the stand-in, then the thanks toast and back to Settings. */
    @Test
    public void contactUsSendsTheMessageAndReturnsToSettings() {
        Accounts me = Accounts.create("Feedback Writer", 1);
        ContentActivity content = me.signIn();
        menu(content, R.id.img_settingMenu);
        waitShown(content, Setting.class).getView().findViewById(R.id.rel_contactus).performClick();
        View form = waitShown(content, Contactus.class).getView();
        // The & checks that reserved characters reach the service, and nanoTime makes the message
        // unique in the shared feedback list.
        String message = "Great app & more " + System.nanoTime();
        ((EditText) form.findViewById(R.id.ed_email)).setText(me.email);
        ((EditText) form.findViewById(R.id.ed_message)).setText(message);
        form.findViewById(R.id.img_send).performClick();
        // On a reply, the form goes back to Settings and shows the thanks toast.
        waitShown(content, Setting.class);
        assertEquals(content.getString(R.string.ThanksForSendingEmail), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackStored("Feedback Writer", me.email, message));
    }

    /** A rotation on Settings, a page and the contact form: the next step of each works on the new activity. */
    @Test
    public void settingsPagesAndContactUsWorkAfterARotation() {
        Accounts me = Accounts.create("Turning Writer", 1);
        ContentActivity content = me.signIn();
        menu(content, R.id.img_settingMenu);
        waitShown(content, Setting.class);
        ContentActivity onSetting = AppDriver.recreate(content);
        // After the rotation, the restored Setting's rows must still open pages on the new
        // activity.
        waitShown(onSetting, Setting.class).getView().findViewById(R.id.rel_terms).performClick();
        waitShown(onSetting, WebView.class);
        ContentActivity onPage = AppDriver.recreate(onSetting);
        TextView bar = onPage.findViewById(R.id.txt_topBarTitle);
        // The page fragment restored after the second rotation still has to load its title into
        // the new activity's top bar.
        AppDriver.waitFor("terms", () -> "Terms of Use".equals(bar.getText().toString()));
        onPage.onBackPressed();
        waitShown(onPage, Setting.class).getView().findViewById(R.id.rel_contactus).performClick();
        waitShown(onPage, Contactus.class);
        ContentActivity onForm = AppDriver.recreate(onPage);
        // Third rotation, on the form itself; sending from the restored form must still deliver
        // and return to Settings.
        View form = waitShown(onForm, Contactus.class).getView();
        String message = "Turned " + System.nanoTime();
        ((EditText) form.findViewById(R.id.ed_email)).setText(me.email);
        ((EditText) form.findViewById(R.id.ed_message)).setText(message);
        form.findViewById(R.id.img_send).performClick();
        waitShown(onForm, Setting.class);
        assertEquals(onForm.getString(R.string.ThanksForSendingEmail), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackStored("Turning Writer", me.email, message));
    }

    /** Contact us whose form is rotated away before the request runs (it is dropped), then whose reply comes while the app is in the background. */
    @Test
    public void contactUsRequestAfterARotationOrInTheBackground() {
        Accounts me = Accounts.create("Hasty Writer", 1);
        ContentActivity content = me.signIn();
        menu(content, R.id.img_settingMenu);
        waitShown(content, Setting.class).getView().findViewById(R.id.rel_contactus).performClick();
        View form = waitShown(content, Contactus.class).getView();
        PausedExecutorService background = new PausedExecutorService();
        // Holds AsyncTask work until runAll, so the activity's lifecycle can be changed between
        // the send and the request running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ((EditText) form.findViewById(R.id.ed_email)).setText(me.email);
        String first = "first " + System.nanoTime();
        ((EditText) form.findViewById(R.id.ed_message)).setText(first);
        form.findViewById(R.id.img_send).performClick();
        // The rotation comes after the send but before the held request runs.
        ContentActivity turned = AppDriver.recreate(content);
        background.runAll();
        // The first message must not have been delivered, and the new form must not be left
        // showing its loading view.
        AppDriver.idleFor(500);
        View again = waitShown(turned, Contactus.class).getView();
        assertFalse(again.findViewById(R.id.loading).isShown());
        assertFalse(feedbackStored("Hasty Writer", me.email, first));

        String message = "second " + System.nanoTime();
        ((EditText) again.findViewById(R.id.ed_email)).setText(me.email);
        ((EditText) again.findViewById(R.id.ed_message)).setText(message);
        again.findViewById(R.id.img_send).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(turned);
        host.callActivityOnStop(turned);
        // Pause, stop and save state: the activity is in the background, with its state saved,
        // when the second reply arrives.
        host.callActivityOnSaveInstanceState(turned, new Bundle());
        background.runAll();
        // Puts AsyncTask back on its default executor for later work.
        ShadowPausedAsyncTask.overrideExecutor(null);
        AppDriver.idleFor(500);
        // A reply received in the background must still lead to the thanks toast and a delivered
        // message.
        assertEquals(turned.getString(R.string.ThanksForSendingEmail), ShadowToast.getTextOfLatestToast());
        assertTrue(feedbackStored("Hasty Writer", me.email, message));
    }

    /** The stand-in keeps feedback in memory only (no load operation); it runs in this JVM, loaded by the system class loader. */
    @SuppressWarnings("unchecked")
    private static boolean feedbackStored(String name, String email, String message) {
        try {
            java.lang.reflect.Field field = ClassLoader.getSystemClassLoader().loadClass("WebService").getDeclaredField("feedback");
            field.setAccessible(true);
            // Each entry is a String array whose indexes 1, 2 and 3 hold name, email and message;
            // index 0 is not compared.
            for (String[] f : (List<String[]>) field.get(null)) {
                if (f[1].equals(name) && f[2].equals(email) && f[3].equals(message)) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing class or field, become an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Job 56: help, privacy policy and terms from LoadPageContentById; the title follows the language, the body is English. */
    @Test
    public void helpPrivacyAndTermsPagesLoadInTheWebView() {
        ContentActivity content = Accounts.create("Page Reader", 1).signIn();
        // Parallel arrays: the fourth row repeats Help after the language switch, expecting the
        // title in the new language and the same English body.
        int[] rows = {R.id.rel_help, R.id.rel_privacyPolicy, R.id.rel_terms, R.id.rel_help};
        String[] titles = {"Help", "Privacy Policy", "Terms of Use", "مساعدة"};
        String[] bodies = {"<h3>Help</h3>", "<h3>Privacy Policy</h3>", "<h3>Terms of Use</h3>", "<h3>Help</h3>"};
        menu(content, R.id.img_settingMenu);
        for (int i = 0; i < rows.length; i++) {
            // The language changes only before the fourth row, while Settings is the screen shown.
            if (i == 3) SharedPreferenceUtils.setLANGUAGE(content, "ar");
            waitShown(content, Setting.class).getView().findViewById(rows[i]).performClick();
            WebView page = waitShown(content, WebView.class);
            String title = titles[i];
            TextView bar = content.findViewById(R.id.txt_topBarTitle);
            AppDriver.waitFor(title, () -> title.equals(bar.getText().toString()));
            // Reads the HTML last passed to loadDataWithBaseURL, which is how the page body
            // reaches the web view.
            String data = Shadows.shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webView))
                    .getLastLoadDataWithBaseURL().data;
            assertTrue(data, data.contains(bodies[i]));
            // Back returns to Settings for the next row.
            content.onBackPressed();
        }
    }
}
