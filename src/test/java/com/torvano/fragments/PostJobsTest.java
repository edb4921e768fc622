/*
 * Robolectric tests that drive the post details screen against the live service. Fixtures are
 * created first through Accounts calls: accounts, friendships, posts, uploaded photos, comments,
 * likes. The app is then opened from a timeline row, a Popular tile or a notification, and the
 * test taps, long-presses or types into the views. Each result is checked both on screen and by
 * querying the service again. Most waiting goes through AppDriver.waitFor and idleFor, because
 * replies arrive on background tasks.
 */
package com.torvano.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.adapter.HackyViewPager;
import com.torvano.adapter.LoadPostCommentsAdapter;
import com.torvano.adapter.PopularAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.PhotoViewActivity;
import com.torvano.bizbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

import static com.torvano.fragments.TimelineJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-23, 25-27: a post and its comment tree, like, comment, reply, delete a comment, share, likers, full-screen photo. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /** Uploads a real JPEG (UploadPostPhoto) and posts it with the text; returns the post's id. */
    static String photoPost(Accounts who, String text) throws Exception {
        // Writing to the output stream after setDoOutput(true) turns this into a POST whose body
        // is the raw bytes of the file that jpeg returns.
        HttpURLConnection c = (HttpURLConnection) new URL(Accounts.SERVICE + "UploadPostPhoto").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(Files.readAllBytes(jpeg(File.createTempFile("post", ".jpg")).toPath()));
        }
        // The service answers with the stored image's name; trim drops trailing whitespace or a
        // newline so the name can go into InsertPost unchanged.
        String name = new String(c.getInputStream().readAllBytes()).trim();
        Accounts.call("InsertPost", "ProfileId", who.id, "ImageName", name, "content", text);
        // The post's id is not returned by InsertPost, so it is taken as the largest Id on the
        // owner's timeline, which relies on the newest post having the highest id.
        return last("<Id>(\\d+)</Id>", timelineOf(who));
    }

    /** The highest number the pattern finds (ids grow). */
    static String last(String regex, String text) {
        // Starts below any real id, so text with no match yields "-1" rather than an empty string.
        int max = -1;
        // Each match's first group is parsed as an int. For "<Id>7</Id><Id>12</Id>" the maximum
        // becomes 12, whatever the order; an id past the int range would throw
        // NumberFormatException.
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); ) max = Math.max(max, Integer.parseInt(m.group(1)));
        return String.valueOf(max);
    }

    static String comments(String postId) {
        return Accounts.call("LoadPostComments_V2", "PostId", postId, "StartIndex", "0");
    }

    /** Comments (replayId: a reply) as another user; returns the new comment's id. */
    static String comment(Accounts who, String postId, String text, String... replayId) {
        // Without a replayId the empty string is sent, which creates a top-level comment; a given
        // id makes the comment a reply to it.
        Accounts.call("InsertPostComment_V2", "ProfileId", who.id, "PostId", postId, "Comment", text,
                "replayId", replayId.length > 0 ? replayId[0] : "");
        // The new comment's id is read back as the largest CommentId under the post, the same
        // ids-grow assumption as in photoPost.
        return last("<CommentId>(\\d+)</CommentId>", comments(postId));
    }

    static PostDetails_Comments details(ContentActivity content) {
        // Gives the fragment transaction started by the preceding tap time to commit before the
        // shown fragment is read; the cast fails if something else is on top.
        AppDriver.idleFor(500);
        return (PostDetails_Comments) shown(content);
    }

    /** Waits for the comment tree to show the given number of top-level comments. */
    static LoadPostCommentsAdapter tree(Fragment details, int groups) {
        ExpandableListView list = details.getView().findViewById(R.id.lst_data);
        // The group count must match exactly, so a tree still showing an older, shorter list keeps
        // the wait going.
        AppDriver.waitFor(groups + " comments", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == groups);
        return (LoadPostCommentsAdapter) list.getExpandableListAdapter();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void waitForText(Fragment f, int id, String expected) {
        // Polls the view's current text, so it also covers text set later by a background reply.
        AppDriver.waitFor("'" + expected + "'", () -> expected.equals(text(f, id)));
    }

    static String commentCount(int count) {
        // Matches the label format with a leading space; for example, a count of 3 gives " 3 "
        // followed by the localized word for comments.
        return " " + count + " " + string(R.string.Comments);
    }

    /** Timeline → the comment icon of the row with this text. */
    static PostDetails_Comments openFromTimeline(ContentActivity content, int rowCount, String postText) {
        // Rows are scanned by post text rather than position, since the timeline's order is not
        // assumed; rowCount is passed to rows so the rows are present before the scan.
        TimeLine timeline = openTimeline(content);
        int i = 0;
        while (!rows(timeline, rowCount).getItem(i).getPostText().equals(postText)) i++;
        row(timeline, i).findViewById(R.id.img_timeLineComment).performClick();
        return details(content);
    }

    /** Popular (the start screen) → the tile of this item (type 2 post, 1 product). */
    static Fragment openFromPopular(ContentActivity content, String id, String type) {
        // Popular is the start screen, so the fragment shown right after launch or sign-in is
        // expected to hold the grid.
        GridView grid = shown(content).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("popular", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        PopularAdapter tiles = (PopularAdapter) grid.getAdapter();
        int i = 0;
        while (!tiles.getItem(i).getId().equals(id) || !tiles.getItem(i).getTimeLineType().equals(type)) i++;
        // No row view is passed; position and id are both the index, which is enough for the click
        // listener to pick the tile.
        grid.performItemClick(null, i, i);
        AppDriver.idleFor(500);
        return shown(content);
    }

    static PostDetails_Comments openPostFromPopular(ContentActivity content, String postId, String postText) {
        PostDetails_Comments details = (PostDetails_Comments) openFromPopular(content, postId, "2");
        // Waiting for the post text confirms that the details reply has been bound before the
        // caller goes on.
        waitForText(details, R.id.tv_postText, postText);
        return details;
    }

    static void send(Fragment details, String text) {
        ((EditText) details.getView().findViewById(R.id.ed_addComment)).setText(text);
        // Tapping send after setting the text runs the same listener a user would; the short idle
        // lets the request start.
        details.getView().findViewById(R.id.img_sendComment).performClick();
        AppDriver.idleFor(300);
    }

    /** A row view for a comment (child -1: the top-level one), with the adapter's listeners. */
    static View commentRow(Fragment details, int group, int child) {
        ExpandableListView list = details.getView().findViewById(R.id.lst_data);
        // A fresh row is built with a null convertView, so the adapter attaches its listeners to
        // the returned view even though it is not the one on screen; groups are asked for as
        // expanded, children as not the last.
        return child < 0 ? list.getExpandableListAdapter().getGroupView(group, true, null, list)
                : list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Signs in on the login screen the app opened for a result and hands the result back. */
    static void logInForResult(ContentActivity content, Accounts who) {
        // The app must have started the login screen for a result and flagged it as such;
        // otherwise the assertion fails before any login is tried.
        IntentForResult wall = shadowOf(content).getNextStartedActivityForResult();
        assertTrue(wall.intent.getBooleanExtra(LoginActivity.IS_LOGIN_FOR_RESULT, false));
        LoginActivity login = AppDriver.launch(LoginActivity.class, wall.intent);
        // The login screen is expected to open with a dialog asking the user to log in.
        assertEquals(string(R.string.plslogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) login.findViewById(R.id.ed_userOrCompanyEmail)).setText(who.email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(who.password);
        login.findViewById(R.id.img_signIn).performClick();
        // Login reports success by finishing with RESULT_OK, which is asserted next.
        AppDriver.waitFor("login result", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result is handed back to the original activity by hand, since Robolectric does not
        // route it between separate activities; its result handling then repeats the action that
        // hit the wall.
        shadowOf(content).receiveResult(wall.intent, Activity.RESULT_OK, null);
    }

    static ListView likers(ContentActivity content, Fragment details, int count) {
        // Tapping the likes count opens the likers list as a new fragment.
        details.getView().findViewById(R.id.tv_timeLineLikes).performClick();
        AppDriver.idleFor(500);
        ListView likers = shown(content).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("likers", () -> likers.getAdapter() != null && likers.getAdapter().getCount() == count);
        // The extra idle lets the list lay out its children, because likerName reads rows through
        // getChildAt.
        AppDriver.idleFor(100);
        return likers;
    }

    static TextView likerName(ListView likers, int row) {
        // getChildAt indexes visible rows, so this works only for rows already laid out on screen.
        return likers.getChildAt(row).findViewById(R.id.tv_userNickName);
    }

    @Test
    public void job19_postFromATimelineRowShowsItsCommentsAsATwoLevelTree() {
        // The friendship makes the friend's post appear on this user's timeline.
        Accounts me = Accounts.create("Tree Reader", 1);
        Accounts friend = Accounts.create("Tree Poster", 1);
        befriend(me, friend);
        post(friend, "tree post");
        String postId = last("<Id>(\\d+)</Id>", timelineOf(friend));
        String top = comment(friend, postId, "first thought");
        comment(me, postId, "second thought");
        // A reply by the reader to the poster's comment, so the tree should hold two top-level
        // comments and one child.
        comment(me, postId, "a reply", top);
        PostDetails_Comments details = openFromTimeline(me.signIn(), 1, "tree post");
        assertEquals("Tree Poster", text(details, R.id.tv_userNickName));
        LoadPostCommentsAdapter tree = tree(details, 2);
        // The order of the two top-level comments is not fixed, so the group holding the first
        // comment is found by its text.
        int first = tree.getGroup(0).getComment().equals("first thought") ? 0 : 1;
        assertEquals("a reply", tree.getChild(first, 0).getComment());
        assertEquals(1, tree.getChildrenCount(first));
        assertEquals(0, tree.getChildrenCount(1 - first));
        ExpandableListView list = details.getView().findViewById(R.id.lst_data);
        // Groups with replies are expected to be expanded when the tree is shown.
        assertTrue(list.isGroupExpanded(first));
        commentRow(details, first, -1).findViewById(R.id.parent).performClick();   // tap: collapse
        assertFalse(list.isGroupExpanded(first));
        // The post's count includes replies: two top-level comments plus one reply gives 3.
        waitForText(details, R.id.tv_timeLineComments, commentCount(3));
    }

    @Test
    public void job19_postFromANotification() throws Exception {
        Accounts owner = Accounts.create("Notified Owner", 1);
        String postId = photoPost(owner, "notified post");
        // One comment by another user should produce exactly one notification for the owner.
        comment(Accounts.create("Eager Fan", 1), postId, "nice one");
        ContentActivity content = owner.signIn();
        ListView list = openFromOffice(content, R.id.img_notification).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("notification", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        AppDriver.idleFor(100);
        // Tapping the notification row is expected to open the commented post's details.
        list.getChildAt(0).findViewById(R.id.relContainer).performClick();
        PostDetails_Comments details = details(content);
        waitForText(details, R.id.tv_postText, "notified post");
        assertEquals("nice one", tree(details, 1).getGroup(0).getComment());
    }

    @Test
    public void job20_aGuestLikesInDetailsAfterTheLoginWallThenUnlikes() throws Exception {
        Accounts guest = Accounts.create("Late Liker", 1);
        String postId = photoPost(Accounts.create("Popular Owner", 2), "popular photo");
        // An empty Intent starts the app with nobody signed in, so the like tap hits the login
        // wall.
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());
        PostDetails_Comments details = openPostFromPopular(content, postId, "popular photo");
        waitForText(details, R.id.tv_timeLineLikes, "0 " + string(R.string.Likes));
        details.getView().findViewById(R.id.img_timeLineLike).performClick();
        logInForResult(content, guest);                               // the tap is repeated
        assertEquals("1 " + string(R.string.Likes), text(details, R.id.tv_timeLineLikes));
        // Loading the post as the guest returns its Liked flag, so the stored state can be checked
        // apart from the screen.
        String seen = "LoadUserPostById?Id=" + postId + "&ProfileId=" + guest.id + "&IsNotShown=0";
        AppDriver.waitFor("like stored", () -> Accounts.call(seen).contains("<Liked>1</Liked>"));
        // A second tap by the now signed-in user removes the like; the label changes right away,
        // before the service confirms.
        details.getView().findViewById(R.id.img_timeLineLike).performClick();
        assertEquals("0 " + string(R.string.Likes), text(details, R.id.tv_timeLineLikes));
        AppDriver.waitFor("like removed", () -> Accounts.call(seen).contains("<Liked>0</Liked>"));
    }

    @Test
    public void job21_commentIsStoredShownAndThePostsOwnCountShown() {
        Accounts me = Accounts.create("Commenter", 1);
        Accounts friend = Accounts.create("Busy Poster", 1);
        befriend(me, friend);
        post(friend, "older post");
        String older = last("<Id>(\\d+)</Id>", timelineOf(friend));
        comment(friend, older, "one");
        comment(friend, older, "two");
        post(friend, "newer post without comments");
        PostDetails_Comments details = openFromTimeline(me.signIn(), 2, "older post");
        tree(details, 2);
        // A task queued on AsyncTask's serial executor blocks it, so the comment's request waits
        // behind it like a slow earlier request.
        CountDownLatch slow = new CountDownLatch(1);                  // an earlier request still under way
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException ignored) {
            }
        });
        send(details, "my two cents");
        // Releasing the latch lets the queued send and the reload run in order.
        slow.countDown();
        LoadPostCommentsAdapter tree = tree(details, 3);
        assertTrue(comments(older).contains("<Comment>my two cents</Comment>"));
        // The new comment may be sorted to either end of the three groups, so both ends are
        // accepted.
        assertTrue("my two cents".equals(tree.getGroup(0).getComment()) || "my two cents".equals(tree.getGroup(2).getComment()));
        // The count must be the opened post's 3, not the 0 of the newer post on the same timeline.
        waitForText(details, R.id.tv_timeLineComments, commentCount(3));   // not the newer post's 0
        // Waiting again and asserting once more catches a late reply that would overwrite the
        // count afterwards.
        AppDriver.idleFor(1000);
        assertEquals(commentCount(3), text(details, R.id.tv_timeLineComments));
    }

    @Test
    public void job22_replyToACommentOrToAReplyGoesUnderTheTopComment() {
        Accounts me = Accounts.create("Replier", 1);
        Accounts friend = Accounts.create("Asker", 1);
        befriend(me, friend);
        post(friend, "question post");
        String postId = last("<Id>(\\d+)</Id>", timelineOf(friend));
        String top = comment(friend, postId, "who knows?");
        comment(friend, postId, "anyone?", top);
        PostDetails_Comments details = openFromTimeline(me.signIn(), 1, "question post");
        tree(details, 1);
        View bar = details.getView().findViewById(R.id.replayToUserTextLayout);
        // Reply from the top comment's row shows the reply bar addressed to the comment's author.
        commentRow(details, 0, -1).findViewById(R.id.replay).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Replay To Asker", text(details, R.id.replayToUserText));
        // Closing the bar hides it, clearing the reply target.
        details.getView().findViewById(R.id.replayToUserCloseButton).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Replying from a reply's row still addresses the top comment's author.
        commentRow(details, 0, 0).findViewById(R.id.replay).performClick();     // from the reply's row
        assertEquals("Replay To Asker", text(details, R.id.replayToUserText));
        send(details, "I do");
        // The new reply is placed under the same top comment, which then has two children.
        AppDriver.waitFor("reply shown", () -> tree(details, 1).getChildrenCount(0) == 2);
        // In the service's reply, the new comment's ParentId is the top comment's id, followed by
        // the replier's ProfileId, so a reply to a reply is stored one level deep.
        assertTrue(Pattern.compile("<ParentId>" + top + "</ParentId><CommentId>\\d+</CommentId><ProfileId>" + me.id + "<")
                .matcher(comments(postId)).find());
    }

    @Test
    public void job23_ownCommentIsDeletedAfterConfirmingOthersAreNotOffered() {
        Accounts me = Accounts.create("Regretful", 1);
        Accounts friend = Accounts.create("Host Poster", 1);
        befriend(me, friend);
        post(friend, "careful post");
        String postId = last("<Id>(\\d+)</Id>", timelineOf(friend));
        // The friend replies to this user's own comment; comment returns the new id, which the
        // inner call supplies as the reply target.
        comment(friend, postId, "theirs", comment(me, postId, "oops"));
        PostDetails_Comments details = openFromTimeline(me.signIn(), 1, "careful post");
        tree(details, 1);
        waitForText(details, R.id.tv_timeLineComments, commentCount(2));
        // A long press on someone else's reply opens no dialog, so deletion is not offered.
        commentRow(details, 0, 0).findViewById(R.id.parent).performLongClick();   // the friend's reply: no dialog
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        commentRow(details, 0, -1).findViewById(R.id.parent).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.AreyouSureForDeletion), shadowOf(confirm).getMessage().toString());
        // Confirming sends the delete; the wait below checks the service rather than the screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("comment deleted", () -> !comments(postId).contains("oops"));
        // The count drops from 2 to 0, so the reply under the deleted comment is no longer counted
        // either.
        waitForText(details, R.id.tv_timeLineComments, commentCount(0));
        ExpandableListView list = details.getView().findViewById(R.id.lst_data);
        // With no comments left, the tree's adapter is expected to be cleared to null rather than
        // left empty.
        AppDriver.waitFor("no rows", () -> list.getExpandableListAdapter() == null);
    }

    @Test
    public void job25_shareFromDetailsCarriesTheTextAndTheShownImage() throws Exception {
        Accounts me = Accounts.create("Detail Sharer", 1);
        photoPost(me, "look at this");
        ContentActivity content = me.signIn();
        PostDetails_Comments details = openFromTimeline(content, 1, "look at this");
        ImageView photo = details.getView().findViewById(R.id.img_postPhoto);
        // The share must wait until the photo is a bitmap, since the shared file is made from the
        // image on screen.
        AppDriver.waitFor("photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        details.getView().findViewById(R.id.img_share).performClick();
        // Share starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Post Text: look at this"));
        // The stream extra must point to a file that exists and is not empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void job25_shareATextPostFromDetailsAsText() {
        Accounts me = Accounts.create("Word Sharer", 1);
        post(me, "just words");
        ContentActivity content = me.signIn();
        PostDetails_Comments details = openFromTimeline(content, 1, "just words");
        details.getView().findViewById(R.id.img_share).performClick();
        Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A post without a photo is shared as plain text only.
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Post Text: just words"));
    }

    @Test
    public void job26_likersOfAPostAndOfAProductOpenTheirProfiles() throws Exception {
        // The owner is created with type 2 and the likers with type 1, matching the other tests
        // whose posts must show on Popular.
        Accounts owner = Accounts.create("Liked Owner", 2);
        Accounts first = Accounts.create("First Liker", 1);
        Accounts second = Accounts.create("Second Liker", 1);
        String postId = photoPost(owner, "liked photo");
        Accounts.call("MakePostLike", "ProfileId", first.id, "PostId", postId);
        Accounts.call("MakePostLike", "ProfileId", second.id, "PostId", postId);
        Accounts.call("InsertShowRoomImage", "ProfileId", owner.id, "ImageName", "chair.jpg", "Title", "Liked chair");
        // The product's id is taken as the largest id among the owner's showroom items.
        String productId = last("<Id>(\\d+)</Id>", Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", owner.id, "StartIndex", "0"));
        Accounts.call("MakeShowRoomLike", "ProfileId", second.id, "ShowRoomId", productId);
        ContentActivity content = first.signIn();

        PostDetails_Comments details = openPostFromPopular(content, postId, "liked photo");
        waitForText(details, R.id.tv_timeLineLikes, "2 " + string(R.string.Likes));
        ListView likers = likers(content, details, 2);
        // The likers' order is not fixed, so the second liker's row is found by name.
        int row = likerName(likers, 0).getText().toString().equals("Second Liker") ? 0 : 1;
        assertEquals("First Liker", likerName(likers, 1 - row).getText().toString());
        likerName(likers, row).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof UserProfile);
        // The opened profile carries the liker's id in its arguments.
        assertEquals(second.id, shown(content).getArguments().getString("com.torvano.bizbar.friendId"));

        // Going back to Popular by its tab shows the grid again for the product tile.
        content.findViewById(R.id.img_popular).performClick();
        AppDriver.idleFor(500);
        Fragment product = openFromPopular(content, productId, "1");
        waitForText(product, R.id.tv_timeLineLikes, "1 " + string(R.string.Likes));
        // The product's likers list reuses the same helpers and row layout as a post's.
        assertEquals("Second Liker", likerName(likers(content, product, 1), 0).getText().toString());
    }

    @Test
    public void job27_postPhotoOpensFullScreenInThePhotoPager() throws Exception {
        Accounts owner = Accounts.create("Photographer", 2);
        String postId = photoPost(owner, "full screen me");
        ContentActivity content = owner.signIn();
        PostDetails_Comments details = openPostFromPopular(content, postId, "full screen me");
        View photo = details.getView().findViewById(R.id.img_postPhoto);
        // The wait is bounded by wall-clock time, not the fake clock, so a photo that never shows
        // ends the loop after twenty seconds and the click below still runs.
        long end = System.currentTimeMillis() + 20000;            // Picasso delivers after a delay on the fake clock
        while (photo.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) AppDriver.idleFor(100);
        photo.performClick();
        PhotoViewActivity viewer = AppDriver.follow(content, PhotoViewActivity.class);
        // The viewer receives the image addresses as a serializable list; the first is the post's
        // photo.
        String image = (String) ((java.util.List<?>) viewer.getIntent().getSerializableExtra("images")).get(0);
        assertTrue(image, image.matches(".*/images/Posts/1080/\\w+\\.jpg"));
        HackyViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The pager holds one page, and that page is a zoomable PhotoView.
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }

    /** After a rotation the restored post details and likers send a comment and open the likers and a liker's profile on the new activity. */
    @Test
    public void afterARotationDetailsSendsAndOpensTheLikersAndALikersProfile() throws Exception {
        Accounts owner = Accounts.create("Turning Owner", 2);
        Accounts fan = Accounts.create("Turning Fan", 1);
        String postId = photoPost(owner, "turn me");
        Accounts.call("MakePostLike", "ProfileId", fan.id, "PostId", postId);
        ContentActivity content = owner.signIn();
        openPostFromPopular(content, postId, "turn me");
        // recreate simulates a rotation; the details fragment must come back on the new activity.
        ContentActivity rotated = AppDriver.recreate(content);
        Fragment details = shown(rotated);
        waitForText(details, R.id.tv_postText, "turn me");
        // Sending from the restored fragment checks that its views and listeners are bound to the
        // new activity.
        send(details, "still turning");
        assertEquals("still turning", tree(details, 1).getGroup(0).getComment());
        likers(rotated, details, 1);
        // A second rotation, this time with the likers list on top.
        ContentActivity again = AppDriver.recreate(rotated);
        ListView likers = shown(again).getView().findViewById(R.id.lst_data);
        // The restored likers list reloads on its own, so the same wait as in likers is needed.
        AppDriver.waitFor("likers", () -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
        AppDriver.idleFor(100);
        likerName(likers, 0).performClick();
        AppDriver.idleFor(500);
        // The profile opens on the most recent activity, with the liker's id in its arguments.
        assertEquals(fan.id, shown(again).getArguments().getString("com.torvano.bizbar.friendId"));
    }

    /** A post deleted after Popular listed it opens empty; tapping its name or photo does nothing. */
    @Test
    public void aPostGoneBeforeItsDetailsLoadLeavesTheNameAndPhotoInert() throws Exception {
        String postId = photoPost(Accounts.create("Vanishing Owner", 2), "gone soon");
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());
        GridView grid = shown(content).getView().findViewById(R.id.lst_data);
        // The grid must list the post before it is deleted, so the tile exists but the details
        // request finds nothing.
        AppDriver.waitFor("popular", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Accounts.call("DeletePost", "Id", postId);
        PostDetails_Comments details = (PostDetails_Comments) openFromPopular(content, postId, "2");
        // The test waits for the fragment's own load task to finish, so the taps below happen
        // after the empty reply has been handled.
        AppDriver.waitFor("the post's reply", () -> ((AsyncTask<?, ?, ?>) details.mLoadUserPostById_Task).getStatus() == AsyncTask.Status.FINISHED);
        details.getView().findViewById(R.id.tv_userNickName).performClick();
        details.getView().findViewById(R.id.img_userPhoto).performClick();
        AppDriver.idleFor(500);
        // Neither tap opened another screen; the details fragment is still shown.
        assertTrue(shown(content) instanceof PostDetails_Comments);
    }

    @Test
    public void commentRules_aGuestLogsInFirstAndEmptyTextSendsNothing() throws Exception {
        Accounts guest = Accounts.create("Guest Commenter", 1);
        String postId = photoPost(Accounts.create("Quiet Owner", 2), "say something");
        ContentActivity content = AppDriver.launch(ContentActivity.class, new Intent());
        PostDetails_Comments details = openPostFromPopular(content, postId, "say something");
        // A guest's send hits the login wall instead of posting.
        send(details, "after login");
        logInForResult(content, guest);                              // the send is repeated
        AppDriver.waitFor("comment stored", () -> comments(postId).contains("<Comment>after login</Comment>"));
        // After the login the repeated send stores the comment and the tree shows it.
        tree(details, 1);
        AppDriver.idleFor(1000);
        send(details, "");
        AppDriver.idleFor(1000);
        // Splitting on the tag gives one more piece than there are comments, so 1 means the empty
        // send stored nothing.
        assertEquals(1, comments(postId).split("<Comment>").length - 1);
        assertEquals(1, tree(details, 1).getGroupCount());
    }
}
