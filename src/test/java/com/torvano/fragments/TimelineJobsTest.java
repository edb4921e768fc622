/*
 * Robolectric tests that drive the timeline screens through the real activity the way a user
 * would, then check both the list rows and the raw server responses. Each test seeds accounts,
 * friendships, follows and posts through Accounts.call, signs in to get a ContentActivity, and
 * navigates with static helpers. Every helper clicks a view and then lets AppDriver idle or wait
 * for a condition. After every step the helpers look up the fragment in the content frame again,
 * because each tap may replace it. Dialogs, toasts, started activities and permission answers are
 * read and driven through Robolectric shadows.
 */
package com.torvano.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.adapter.LoadAllFriendsPostsAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-18, 20 (row), 24, 25 (row), 28: timelines with paging, a new post, a row's like, share and delete, a user's posts. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

    /** FileProvider caches the roots it read in a static; each test has its own app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, so reflection with setAccessible is needed, and
        // get(null) reads it without an instance. Clearing the map in place keeps FileProvider's
        // own reference valid while dropping roots that point at an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns whatever fragment now occupies the content frame. Callers re-query it after
     * navigation because a reference taken before a tap may no longer be the one shown.
     */
    static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Top bar menu → Office (Home) → the given tile. */
    static Fragment openFromOffice(ContentActivity content, int tile) {
        // Each click is followed by a 500 ms idle so the fragment transaction finishes before the
        // next lookup. The instanceof check fails the test at the menu step if Office did not open
        // Home, rather than at a confusing later cast.
        content.findViewById(R.id.img_menu).performClick();
        AppDriver.idleFor(500);
        content.findViewById(R.id.img_myOfficeMenu).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof Home);
        shown(content).getView().findViewById(tile).performClick();
        AppDriver.idleFor(500);
        return shown(content);
    }

    /**
     * The cast throws ClassCastException if the tile opens anything other than TimeLine.
     */
    static TimeLine openTimeline(ContentActivity content) {
        return (TimeLine) openFromOffice(content, R.id.img_timeLine);
    }

    /**
     * Reads from the fragment's view, so it only works once that view has been created.
     */
    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.lst_data);
    }

    /** Waits for the timeline list to hold the given number of rows; returns its adapter. */
    static LoadAllFriendsPostsAdapter rows(Fragment f, int count) {
        ListView list = list(f);
        // Null is checked first because the list has no adapter until the first response arrives.
        // The wait is for an exact count, so with twelve posts a caller waits for 10 and, after
        // paging, for 12.
        AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return (LoadAllFriendsPostsAdapter) list.getAdapter();
    }

    /** The laid-out row view of the given position. */
    static View row(Fragment f, int position) {
        // setSelection scrolls the position into view and the idle lets layout run. A ListView
        // only keeps children for visible rows, so the child index is the position minus the first
        // visible one: position 11 with row 8 first visible gives child 3.
        ListView list = list(f);
        list.setSelection(position);
        AppDriver.idleFor(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void scrollToEnd(Fragment f) {
        // Selecting the last row brings the list to its end, which is what the paging tests rely
        // on to load the next page.
        list(f).setSelection(list(f).getAdapter().getCount() - 1);
        AppDriver.idleFor(200);
    }

    static void post(Accounts who, String text) {
        // Seeds a text-only post straight on the server, bypassing the UI; this helper sends a
        // single space as the image name.
        Accounts.call("InsertPost", "ProfileId", who.id, "ImageName", " ", "content", text);
    }

    static void befriend(Accounts a, Accounts b) {
        // A request is sent in each direction. The tests treat the pair as making the accounts
        // friends, so each sees the other's posts on the friends tab.
        Accounts.call("SendfriendRequest", "ProfileId", a.id, "FerindId", b.id);
        Accounts.call("SendfriendRequest", "ProfileId", b.id, "FerindId", a.id);
    }

    static String timelineOf(Accounts who) {
        // Returns the first page of the account's timeline as the raw response string. Tests
        // search it with contains, so checks such as "<Id>" or "<Liked>1</Liked>" run against the
        // raw, escaped text.
        return Accounts.call("LoadAllFriendsPostsByProfileId", "ProfileId", who.id, "StartIndex", "0");
    }

    static void waitForToast(String text) {
        // Polls until the latest toast equals the text exactly. Callers reset ShadowToast before
        // an action when an older toast with the same text could otherwise end the wait at once.
        AppDriver.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String string(int id) {
        // Resolves resource strings so assertions follow the app's own wording instead of
        // hard-coded text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static File jpeg(File file) throws Exception {
        // Parent folders are created first because ImageIO.write does not create them. The result
        // is a real 64 by 48 JPEG the app can decode and preview, and the same file is returned so
        // it can be fed to Uri.fromFile.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static boolean previewShown(CropImageView cropper) {
        // A preview counts as shown when any ImageView child holds a drawable. A cropper with no
        // children, or with only empty images, gives false.
        for (int i = 0; i < cropper.getChildCount(); i++) {
            View child = cropper.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) return true;
        }
        return false;
    }

    /** Answers the pending runtime-permission request as the system's permission screen would. */
    static void answerPermission(ContentActivity content, String permission, int result) {
        // Robolectric surfaces a runtime permission request as an activity started for result.
        // Replying with that request's intent routes the answer back to the waiting callback.
        IntentForResult request = shadowOf(content).getNextStartedActivityForResult();
        // A grant is also recorded on the application shadow so later permission checks agree with
        // it; a denial leaves the permission ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shadowOf(content).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** Top bar action (new post) of the timeline. */
    static AddNewPost openNewPost(ContentActivity content) {
        // The top bar's action button opens the new-post screen from the timeline.
        content.findViewById(R.id.img_actions).performClick();
        AppDriver.idleFor(500);
        return (AddNewPost) shown(content);
    }

    /** Taps post; waits for AddDone and the refreshed timeline. */
    static LoadAllFriendsPostsAdapter postAndReturn(ContentActivity content, AddNewPost add, int rowsAfter) {
        // The reset stops an AddDone toast from an earlier post ending the wait early. After the
        // toast, the idle lets the screen return to the timeline, whose list is then awaited at
        // the given count.
        ShadowToast.reset();
        add.getView().findViewById(R.id.img_post).performClick();
        waitForToast(string(R.string.AddDone));
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof TimeLine);
        return rows(shown(content), rowsAfter);
    }

    static android.support.v7.app.AlertDialog rowMenu(Fragment timeline, int row) {
        // On a row, the share icon opens the row's options dialog; the tests use item 0 to delete
        // and item 1 to share. The cast assumes the dialog comes from the support library.
        row(timeline, row).findViewById(R.id.img_share).performClick();
        AppDriver.idleFor(200);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void job16_friendsTimelineShowsPagesAndLoadsTheNextAtTheEnd() {
        // Twelve posts produce two pages, newest first. The first page holds 10 rows with "friend
        // post 12" on top, and reaching the end adds the last two, so row 11 is "friend post 1".
        Accounts me = Accounts.create("Timeline Reader", 1);
        Accounts friend = Accounts.create("Friendly Poster", 1);
        befriend(me, friend);
        for (int i = 1; i <= 12; i++) post(friend, "friend post " + i);
        ContentActivity content = me.signIn();
        TimeLine timeline = openTimeline(content);
        assertEquals(string(R.string.TimeLine), ((TextView) content.findViewById(R.id.txt_topBarTitle)).getText().toString());
        LoadAllFriendsPostsAdapter page = rows(timeline, 10);
        assertEquals("friend post 12", page.getItem(0).getPostText());
        assertEquals("Friendly Poster", ((TextView) row(timeline, 0).findViewById(R.id.tv_userNickName)).getText().toString());
        scrollToEnd(timeline);
        rows(timeline, 12);
        assertEquals("friend post 1", page.getItem(11).getPostText());
    }

    @Test
    public void job17_followingTabPagesOnFromItsCachedRowsAfterATabSwitch() {
        // The follow is sent one way only, so the account has no friends and the friends tab
        // reports noDataExist.
        Accounts me = Accounts.create("Follower", 1);
        Accounts followed = Accounts.create("Followed Company", 2);
        Accounts.call("SendFollowRequest", "ProfileId", me.id, "FerindId", followed.id);
        // With 21 posts the first page shows posts 21 to 12. Switching tabs away and back shows
        // those 10 again, and paging adds 11 to 2, so index 10 holds "followed post 11".
        for (int i = 1; i <= 21; i++) post(followed, "followed post " + i);
        TimeLine timeline = openTimeline(me.signIn());
        waitForToast(string(R.string.noDataExist));                   // no friends' posts
        timeline.getView().findViewById(R.id.img_follow).performClick();
        assertEquals("followed post 21", rows(timeline, 10).getItem(0).getPostText());
        ShadowToast.reset();
        timeline.getView().findViewById(R.id.img_freind).performClick();
        waitForToast(string(R.string.noDataExist));
        timeline.getView().findViewById(R.id.img_follow).performClick();
        LoadAllFriendsPostsAdapter follow = rows(timeline, 10);        // cached, no request
        scrollToEnd(timeline);
        rows(timeline, 20);
        assertEquals("followed post 11", follow.getItem(10).getPostText());
    }

    @Test
    public void job18_textPostIsAddedAndTopsTheRefreshedTimeline() {
        // The text mixes an ampersand, an apostrophe, digits, percent and hash signs, and
        // non-ASCII characters. The UI must show it unchanged, while the raw response holds the
        // ampersand and apostrophe in their XML-escaped forms.
        Accounts me = Accounts.create("Text Poster", 1);
        ContentActivity content = me.signIn();
        openTimeline(content);
        AddNewPost add = openNewPost(content);
        String text = "Tables & chairs: buy 2+1 free, 20% off, order #5 at Nour's \u0627\u0644\u064a\u0648\u0645";
        ((EditText) add.getView().findViewById(R.id.ed_postText)).setText(text);
        assertEquals(text, postAndReturn(content, add, 1).getItem(0).getPostText());
        assertTrue(timelineOf(me).contains(text.replace("&", "&amp;").replace("'", "&apos;")));
    }

    /** A post added on either tab refreshes that tab from its first page; the other tab pages on from its own rows. */
    @Test
    public void job18_postAddedOnEitherTabRefreshesThatTabFromItsFirstPage() {
        // A post made from the following tab returns to that tab's first page, where the shop's
        // newest post is still on top. On the friends tab the account's own post then shows as the
        // single row, and a second post tops two rows.
        Accounts me = Accounts.create("Tab Poster", 1);
        Accounts followed = Accounts.create("Followed Shop", 2);
        Accounts.call("SendFollowRequest", "ProfileId", me.id, "FerindId", followed.id);
        for (int i = 1; i <= 21; i++) post(followed, "shop post " + i);
        ContentActivity content = me.signIn();
        TimeLine timeline = openTimeline(content);
        waitForToast(string(R.string.noDataExist));                   // no friends' posts
        timeline.getView().findViewById(R.id.img_follow).performClick();
        rows(timeline, 10);
        AddNewPost add = openNewPost(content);
        ((EditText) add.getView().findViewById(R.id.ed_postText)).setText("news from the following tab");
        assertEquals("shop post 21", postAndReturn(content, add, 10).getItem(0).getPostText());
        timeline.getView().findViewById(R.id.img_freind).performClick();
        rows(timeline, 1);
        add = openNewPost(content);
        ((EditText) add.getView().findViewById(R.id.ed_postText)).setText("news from the friends tab");
        assertEquals("news from the friends tab", postAndReturn(content, add, 2).getItem(0).getPostText());
        timeline.getView().findViewById(R.id.img_follow).performClick();
        // The following tab keeps its 10 rows across both posts, and paging still continues from
        // them to 20 with "shop post 11" at index 10.
        LoadAllFriendsPostsAdapter follow = rows(timeline, 10);        // cached
        scrollToEnd(timeline);
        rows(timeline, 20);
        assertEquals("shop post 11", follow.getItem(10).getPostText());
    }

    @Test
    public void job18_photoFromTheGalleryOrTheCameraIsPreviewedUploadedAndPosted() throws Exception {
        // Both permissions are granted up front so neither photo source goes through a permission
        // screen.
        Accounts me = Accounts.create("Photo Poster", 1);
        ContentActivity content = me.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        openTimeline(content);
        AddNewPost add = openNewPost(content);
        add.getView().findViewById(R.id.img_choosePhoto).performClick();
        // Item 1 of the source dialog is the gallery. The started activity is a chooser whose
        // EXTRA_INTENT carries ACTION_PICK, and the result hands back a file URI the way a gallery
        // would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);        // gallery
        IntentForResult pick = shadowOf(content).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = jpeg(new File(content.getCacheDir(), "gallery/shop.jpg"));
        shadowOf(content).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(previewShown(add.getView().findViewById(R.id.CropImageView)));
        String image = postAndReturn(content, add, 1).getItem(0).getPostImage();
        // The image path doubles as the failure message, so a mismatch shows the stored value. The
        // path must end in images/Posts, a numeric folder, and a word-character name with a .jpg
        // extension.
        assertTrue(image, image.matches(".*/images/Posts/\\d+/\\w+\\.jpg"));

        add = openNewPost(content);
        ((EditText) add.getView().findViewById(R.id.ed_postText)).setText("Fresh stock");
        add.getView().findViewById(R.id.img_choosePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);        // camera
        // Item 0 is the camera. The capture intent names an output ending in new_post_image.jpg,
        // and the test writes that file in the external pictures folder as a camera app would.
        IntentForResult camera = shadowOf(content).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("new_post_image.jpg"));
        jpeg(new File(content.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "new_post_image.jpg"));
        // The result data is null because a camera writing to EXTRA_OUTPUT returns no data; the
        // preview must come from the file alone.
        shadowOf(content).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(previewShown(add.getView().findViewById(R.id.CropImageView)));
        LoadAllFriendsPostsAdapter rows = postAndReturn(content, add, 2);
        assertEquals("Fresh stock", rows.getItem(0).getPostText());
        assertFalse(rows.getItem(0).getPostImage().isEmpty());
    }

    /** The photo's upload fails (its file is gone when the upload starts): the spinner stops, the user is told, nothing is posted. */
    @Test
    public void job18_aFailedPhotoUploadStopsTheSpinnerAndSaysSo() throws Exception {
        Accounts me = Accounts.create("Unlucky Poster", 1);
        ContentActivity content = me.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openTimeline(content);
        AddNewPost add = openNewPost(content);
        add.getView().findViewById(R.id.img_choosePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);        // gallery
        IntentForResult pick = shadowOf(content).getNextStartedActivityForResult();
        shadowOf(content).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(new File(content.getCacheDir(), "gallery/lost.jpg")))));
        // The latch blocks a task on AsyncTask's serial executor. Any AsyncTask queued on that
        // executor after it waits until the latch opens, which gives the test time to delete the
        // app's working copy of the photo before the upload reads it.
        CountDownLatch slow = new CountDownLatch(1);                  // an earlier request still under way
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException ignored) {
            }
        });
        ShadowToast.reset();
        add.getView().findViewById(R.id.img_post).performClick();
        // The assertion also proves the copy existed in the app's files folder before the upload
        // ran.
        assertTrue(new File(content.getFilesDir(), "time_line_new_post.jpg").delete());
        slow.countDown();
        waitForToast(string(R.string.operationFailed));
        assertEquals(View.GONE, add.getView().findViewById(R.id.loading).getVisibility());
        assertTrue(shown(content) instanceof AddNewPost);
        // With no "<Id>" in the raw response the account has no posts, so the failed upload posted
        // nothing.
        assertFalse(timelineOf(me).contains("<Id>"));
    }

    /** After a rotation the restored timeline and new-post screens post, delete from the row menu and open a post on the new activity. */
    @Test
    public void afterARotationTheTimelinePostsDeletesAndOpensAPost() {
        Accounts me = Accounts.create("Turning Poster", 1);
        post(me, "before the turn");
        ContentActivity content = me.signIn();
        rows(openTimeline(content), 1);
        // Each recreate returns a new activity, so the screen is looked up on the newest one; the
        // old activities' fragments are no longer shown.
        ContentActivity rotated = AppDriver.recreate(content);
        openNewPost(rotated);
        ContentActivity again = AppDriver.recreate(rotated);
        AddNewPost add = (AddNewPost) shown(again);
        ((EditText) add.getView().findViewById(R.id.ed_postText)).setText("after the turn");
        assertEquals("after the turn", postAndReturn(again, add, 2).getItem(0).getPostText());
        TimeLine timeline = (TimeLine) shown(again);
        // Row 1 is the older "before the turn" post. Item 0 opens a confirmation dialog, and the
        // positive button then deletes the post, leaving one row.
        rowMenu(timeline, 1).getListView().performItemClick(null, 0, 0);                         // DeletePost
        AppDriver.idleFor(200);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("after the turn", rows(timeline, 1).getItem(0).getPostText());
        assertFalse(timelineOf(me).contains("before the turn"));
        // The comment button on the remaining row must still open the post details on the
        // recreated activity.
        row(timeline, 0).findViewById(R.id.img_timeLineComment).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(again) instanceof PostDetails_Comments);
    }

    @Test
    public void newPostRules_nothingToPostAndRefusedPermissions() {
        Accounts me = Accounts.create("Careful Poster", 1);
        ContentActivity content = me.signIn();
        openTimeline(content);
        AddNewPost add = openNewPost(content);
        // After the tap, the 1000 ms idle gives any request time to run before the checks show the
        // screen unchanged and no post stored.
        add.getView().findViewById(R.id.img_post).performClick();   // no text, no photo: nothing happens
        AppDriver.idleFor(1000);
        assertTrue(shown(content) instanceof AddNewPost);
        assertFalse(timelineOf(me).contains("<Id>"));

        add.getView().findViewById(R.id.img_choosePhoto).performClick();
        // Without the storage permission, choosing a photo first asks for it; the denial is
        // reported by a toast.
        answerPermission(content, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());

        add.getView().findViewById(R.id.img_choosePhoto).performClick();
        answerPermission(content, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Once storage is granted, the original click is replayed and the source dialog appears;
        // item 0 picks the camera, which asks for CAMERA next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);     // the replayed click: camera
        // The reset keeps the earlier "permission denied" toast from satisfying the camera denial
        // check.
        ShadowToast.reset();
        answerPermission(content, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        IntentForResult after = shadowOf(content).getNextStartedActivityForResult();
        // A null is accepted because the denial may start no activity at all. Any activity that
        // does start must not be a capture.
        assertTrue(after == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(after.intent.getAction()));
    }

    @Test
    public void job20_likeAndUnlikeFromATimelineRow() {
        Accounts me = Accounts.create("Row Liker", 1);
        Accounts friend = Accounts.create("Liked Friend", 1);
        befriend(me, friend);
        post(friend, "like me");
        TimeLine timeline = openTimeline(me.signIn());
        rows(timeline, 1);
        View row = row(timeline, 0);
        TextView likes = row.findViewById(R.id.tv_timeLineLikes);
        // The count text changes on the tap itself, before the server answers. The waits then poll
        // the raw timeline until the Liked flag matches.
        assertEquals("0 " + string(R.string.Likes), likes.getText().toString());
        row.findViewById(R.id.img_timeLineLike).performClick();
        assertEquals("1 " + string(R.string.Likes), likes.getText().toString());
        AppDriver.waitFor("like stored", () -> timelineOf(me).contains("<Liked>1</Liked>"));
        // The row view is fetched again for the second tap and for the count check, since the list
        // may have rebound its rows after the first like.
        row(timeline, 0).findViewById(R.id.img_timeLineLike).performClick();
        assertEquals("0 " + string(R.string.Likes), ((TextView) row(timeline, 0).findViewById(R.id.tv_timeLineLikes)).getText().toString());
        AppDriver.waitFor("like removed", () -> timelineOf(me).contains("<Liked>0</Liked>"));
    }

    @Test
    public void job24_25_ownPostsRowMenuSharesItsTextAndDeletesIt() {
        Accounts me = Accounts.create("Deleting Poster", 1);
        Accounts friend = Accounts.create("Other Poster", 1);
        befriend(me, friend);
        post(me, "share then delete me");
        post(friend, "not mine");
        ContentActivity content = me.signIn();
        TimeLine timeline = openTimeline(content);
        rows(timeline, 2);
        // The friend's newer post is row 0, and its share icon is hidden, so the options dialog is
        // only reachable on the account's own post at row 1.
        assertEquals(View.GONE, row(timeline, 0).findViewById(R.id.img_share).getVisibility());   // the friend's
        rowMenu(timeline, 1).getListView().performItemClick(null, 1, 1);                         // SharePost
        // Sharing starts a chooser whose EXTRA_INTENT is a plain-text ACTION_SEND whose text ends
        // with the post's text line.
        Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Post Text: share then delete me"));
        rowMenu(timeline, 1).getListView().performItemClick(null, 0, 0);                         // DeletePost
        AppDriver.idleFor(200);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, only the friend's post is left, both in the list and in the
        // raw response.
        assertEquals("not mine", rows(timeline, 1).getItem(0).getPostText());
        assertFalse(timelineOf(me).contains("delete me"));
    }

    @Test
    public void job28_aUsersPostsFromTheirProfileTimelineTile() {
        Accounts me = Accounts.create("Profile Visitor", 1);
        Accounts friend = Accounts.create("Profiled Friend", 2);
        befriend(me, friend);
        post(friend, "first of mine");
        post(friend, "second of mine");
        ContentActivity content = me.signIn();
        TimeLine timeline = openTimeline(content);
        rows(timeline, 2);
        // Tapping a row's nickname opens that user's profile. The wait on the name field stops the
        // tile tap from running before the profile has loaded.
        row(timeline, 0).findViewById(R.id.tv_userNickName).performClick();
        AppDriver.idleFor(500);
        View profile = shown(content).getView();
        TextView name = profile.findViewById(R.id.tv_userName);
        AppDriver.waitFor("profile", () -> name.getText().length() > 0);
        profile.findViewById(R.id.img_userProfile_timeLine).performClick();
        AppDriver.idleFor(500);
        TimeLine theirs = (TimeLine) shown(content);
        // That user's timeline lists only their own posts, newest first. The tab bar is hidden,
        // the top bar shows their name, and the new-post action is hidden.
        assertEquals("second of mine", rows(theirs, 2).getItem(0).getPostText());
        assertEquals(View.GONE, theirs.getView().findViewById(R.id.lin_freindOrFollow).getVisibility());
        assertEquals("Profiled Friend", ((TextView) content.findViewById(R.id.txt_topBarTitle)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.img_actions).getVisibility());
    }
}
