/*
 * Drives the messaging screens of ContentActivity: private conversations, the inbox and
 * notifications. Each test seeds data through Accounts.call (messages, posts, follows and rates),
 * signs in, and opens screens from the contacts panel or the My Office tiles. It then checks the
 * row views and what Accounts.call reads back. waitForScreen and rows are the shared waits: the
 * first waits until a fragment of a given class fills content_frame, and the second until a list
 * holds an exact row count. Several tests recreate the activity and carry on with the instance it
 * returns.
 */
package com.torvano.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.model.LoadAllMessageByFormId.UserMessageIphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 45-48: private messages, conversations, the inbox and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * type.isInstance is false for null, so an empty frame keeps the wait going. The returned
     * fragment is the one found after the wait.
     */
    private static <T extends Fragment> T waitForScreen(ContentActivity content, Class<T> type) {
        AppDriver.waitFor(type.getSimpleName(), () -> type.isInstance(shown(content)));
        return type.cast(shown(content));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(ContentActivity content) {
        return ((TextView) content.findViewById(R.id.txt_topBarTitle)).getText().toString();
    }

    /** Waits until the fragment's list shows the given number of rows, laid out on screen. */
    private static ListView rows(Fragment screen, int count) {
        // Looks the list up inside the fragment's own view, so only that screen's list is used.
        ListView list = screen.getView().findViewById(R.id.lst_data);
        AppDriver.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // The extra idle time lets the list lay out its children; the callers then use getChildAt,
        // which returns null for rows that are not laid out.
        AppDriver.idleFor(100);
        return list;
    }

    /** Top menu → My Office (Home), then one of its tiles. */
    private static void openFromOffice(ContentActivity content, int tile) {
        content.findViewById(R.id.img_menu).performClick();
        AppDriver.idleFor(500);
        content.findViewById(R.id.img_myOfficeMenu).performClick();
        AppDriver.idleFor(500);
        // The tile is looked up in the Home fragment's view only after Home is shown, so the click
        // lands on My Office's tile.
        waitForScreen(content, Home.class).getView().findViewById(tile).performClick();
        AppDriver.idleFor(100);
    }

    private static void send(PrivateMessages chat, String message) {
        // Sending waits until the conversation load task exists and has FINISHED, so the text is
        // not sent while the first load is still running.
        AppDriver.waitFor("the conversation", () -> chat.mLoadAllMessageByFormId_Task != null
                && ((android.os.AsyncTask<?, ?, ?>) chat.mLoadAllMessageByFormId_Task).getStatus() == android.os.AsyncTask.Status.FINISHED);
        ((EditText) chat.getView().findViewById(R.id.ed_addComment)).setText(message);
        chat.getView().findViewById(R.id.img_sendComment).performClick();
    }

    private static String conversation(Accounts other, Accounts me) {
        return Accounts.call("LoadAllMessageByFormId", "FromId", other.id, "ToId", me.id, "StartIndex", "0");
    }

    private static String firstId(String xml) {
        // Lazily skips to the first <Id>digits</Id> and replaces the whole string with those
        // digits. For example, "<P><Id>15</Id></P><P><Id>16</Id></P>" gives "15". With no such
        // element the string comes back unchanged; (?s) lets the dots match across newlines.
        return xml.replaceAll("(?s).*?<Id>(\\d+)</Id>.*", "$1");
    }

    @Test
    public void sendsAMessageFromTheContactsPanel() {
        Accounts me = Accounts.create("Mona Writer", 1);
        Accounts bob = Accounts.create("Bob Contact", 1);
        // Following Bob with Notify set makes him the single child of contact group 0, which the
        // wait below counts on.
        Accounts.call("SendFollowRequest", "Notify", "1", "ProfileId", me.id, "FerindId", bob.id);
        ContentActivity content = me.signIn();

        content.findViewById(R.id.img_contacts).performClick();
        AppDriver.idleFor(500);
        ExpandableListView contacts = content.findViewById(R.id.lst_Exp);
        AppDriver.waitFor("contacts", () -> contacts.getExpandableListAdapter() != null
                && contacts.getExpandableListAdapter().getChildrenCount(0) == 1);
        AppDriver.idleFor(100);
        // Clicking position 0 (the group header) expands it, which puts Bob's row at child 1.
        contacts.performItemClick(contacts.getChildAt(0), 0, contacts.getItemIdAtPosition(0));
        AppDriver.idleFor(500);
        View bobRow = contacts.getChildAt(1);
        assertEquals("Bob Contact", text(bobRow, R.id.tv_userName));
        bobRow.findViewById(R.id.img_sendMsg).performClick();
        AppDriver.idleFor(500);

        PrivateMessages chat = waitForScreen(content, PrivateMessages.class);
        assertEquals("Bob Contact", title(content));
        send(chat, "Hello Bob");
        View row = rows(chat, 1).getChildAt(0);
        assertEquals("Hello Bob", text(row, R.id.tv_postText));
        // A message just sent shows "Just Now" as its time and the sender's name as the nickname,
        // and the input field is cleared.
        assertEquals("Just Now", text(row, R.id.tv_postTime));
        assertEquals("Mona Writer", text(row, R.id.tv_userNickName));
        assertEquals("", text(chat.getView(), R.id.ed_addComment));
        String stored = conversation(bob, me);
        // The load asks with FromId bob and ToId me, yet the match expects me as the sender, so
        // the reply must include messages in both directions.
        assertTrue(stored, stored.contains("<FromId>" + me.id + "</FromId><ToId>" + bob.id + "</ToId><MessageBody>Hello Bob<"));
    }

    @Test
    public void readsAConversationOldestFirstAndLoadsTheNextPageAtTheEnd() {
        Accounts me = Accounts.create("Mona Reader", 1);
        Accounts bob = Accounts.create("Bob Chatty", 1);
        // Twelve messages from Bob, numbered 1 to 12 in the order they are sent.
        for (int i = 1; i <= 12; i++) {
            Accounts.call("InsertMessage", "FromId", bob.id, "ToId", me.id, "ParentId", bob.id, "Message", "note " + i);
        }
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_inbox);
        rows(waitForScreen(content, Inbox.class), 1).getChildAt(0).performClick();

        PrivateMessages chat = waitForScreen(content, PrivateMessages.class);
        assertEquals("Bob Chatty", title(content));
        // The first page (10) scrolls to its last row, which asks for the next page (2 more).
        ListView list = rows(chat, 12);
        for (int i = 0; i < 12; i++) {
            // All 12 rows are in send order, with note 1 first.
            assertEquals("note " + (i + 1), ((UserMessageIphone) list.getAdapter().getItem(i)).getMessageBody());
        }
        // The last laid-out child holds note 12, which shows the list has scrolled to its end.
        assertEquals("note 12", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_postText));
        String counts = Accounts.call("GetNotificationsCount", "ProfileId", me.id);
        // Opening the conversation brings the inbox count back to 0.
        assertTrue(counts, counts.contains("<InboxCount>0</InboxCount>"));
    }

    @Test
    public void inboxShowsUnreadDotsAndOpensConversationsAndProfiles() {
        Accounts me = Accounts.create("Mona Inbox", 1);
        Accounts bob = Accounts.create("Bob Unread", 1);
        Accounts carol = Accounts.create("Carol Read", 1);
        Accounts.call("InsertMessage", "FromId", bob.id, "ToId", me.id, "ParentId", bob.id, "Message", "are you there?");
        Accounts.call("InsertMessage", "FromId", me.id, "ToId", carol.id, "ParentId", me.id, "Message", "see you soon");
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_inbox);

        Inbox inbox = waitForScreen(content, Inbox.class);
        assertEquals(content.getString(R.string.Inbox), title(content));
        ListView list = rows(inbox, 2);
        View carolRow = list.getChildAt(0), bobRow = list.getChildAt(1);   // latest first
        assertEquals("Carol Read", text(carolRow, R.id.tv_userNickName));
        assertEquals("see you soon", text(carolRow, R.id.tv_postText));
        // Carol's row is my own outgoing message and carries no unread dot; Bob's incoming message
        // does.
        assertEquals(View.GONE, carolRow.findViewById(R.id.img_newOrNot).getVisibility());
        assertEquals("Bob Unread", text(bobRow, R.id.tv_userNickName));
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.img_newOrNot).getVisibility());

        bobRow.performClick();
        // The dot is hidden by the click itself, before the conversation screen is checked.
        assertEquals(View.GONE, bobRow.findViewById(R.id.img_newOrNot).getVisibility());
        PrivateMessages chat = waitForScreen(content, PrivateMessages.class);
        assertEquals("are you there?", text(rows(chat, 1).getChildAt(0), R.id.tv_postText));

        content.onBackPressed();
        list = rows(waitForScreen(content, Inbox.class), 2);
        // Tapping the nickname instead of the whole row opens that user's profile rather than the
        // conversation.
        list.getChildAt(0).findViewById(R.id.tv_userNickName).performClick();
        AppDriver.idleFor(100);
        UserProfile profile = waitForScreen(content, UserProfile.class);
        AppDriver.waitFor("the profile", () -> "Carol Read".equals(text(profile.getView(), R.id.tv_userName)));
    }

    @Test
    public void notificationsFromOthersOpenTheirItems() {
        Accounts me = Accounts.create("Mona Noticed", 1);
        Accounts bob = Accounts.create("Bob Liker", 1);
        Accounts carol = Accounts.create("Carol Commenter", 1);
        Accounts.call("InsertPost", "ProfileId", me.id, "content", "my first post", "ImageName", "");
        // Seeds four kinds of notification for me: a like on a post, a comment on a product, a
        // follow and a 4-star rate. The post and product ids are taken with firstId from each
        // list.
        String postId = firstId(Accounts.call("LoadAllFriendsPostsByProfileId", "ProfileId", me.id, "StartIndex", "0"));
        Accounts.call("InsertShowRoomImage", "ProfileId", me.id, "ImageName", "chair.jpg", "Title", "Chair");
        String productId = firstId(Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", me.id, "StartIndex", "0"));
        Accounts.call("MakePostLike", "ProfileId", bob.id, "PostId", postId);
        Accounts.call("InsertShowRoomComment", "ProfileId", carol.id, "ShowRoomId", productId, "Comment", "nice", "replayId", "0");
        Accounts.call("SendFollowRequest", "Notify", "1", "ProfileId", bob.id, "FerindId", me.id);
        Accounts.call("InsertFriendRate", "Notify", "1", "MyProfileId", carol.id, "FriendId", me.id, "RateValue", "4");
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_notification);

        Notifications notifications = waitForScreen(content, Notifications.class);
        assertEquals(content.getString(R.string.Notifications), title(content));
        ListView list = rows(notifications, 4);   // newest first
        // Rows are newest first, the reverse of the order in which the notifications were seeded.
        String[][] expected = {{"Carol Commenter", "rated you 4 stars"}, {"Bob Liker", "started following you"},
                {"Carol Commenter", "commented on your product"}, {"Bob Liker", "liked your post"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], text(list.getChildAt(i), R.id.tv_userNickName));
            assertEquals(expected[i][1], text(list.getChildAt(i), R.id.tv_postText));
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.img_newOrNot).getVisibility());
        }

        // Row 3 is Bob's like, which opens the liked post.
        list.getChildAt(3).performClick();
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.img_newOrNot).getVisibility());
        PostDetails_Comments post = waitForScreen(content, PostDetails_Comments.class);
        AppDriver.waitFor("the post", () -> "my first post".equals(text(post.getView(), R.id.tv_postText)));
        content.onBackPressed();
        list = rows(waitForScreen(content, Notifications.class), 4);
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.img_newOrNot).getVisibility());   // listed = read
        // Row 2 is the product comment, which opens ProductDetails with the product id in its
        // arguments.
        list.getChildAt(2).performClick();
        ProductDetails product = waitForScreen(content, ProductDetails.class);
        assertEquals(productId, product.getArguments().getString("com.torvano.bizbar.productId"));
        AppDriver.waitFor("the product", () -> "Mona Noticed".equals(text(product.getView(), R.id.tv_userNickName)));
        content.onBackPressed();
        // Row 1 is Bob's follow, which opens his profile.
        rows(waitForScreen(content, Notifications.class), 4).getChildAt(1).performClick();
        UserProfile profile = waitForScreen(content, UserProfile.class);
        assertEquals("9", profile.getArguments().getString("com.torvano.notifyType"));
        AppDriver.waitFor("the profile", () -> "Bob Liker".equals(text(profile.getView(), R.id.tv_userName)));
        String counts = Accounts.call("GetNotificationsCount", "ProfileId", me.id);
        // The count is 0 although the rate row in position 0 was never opened.
        assertTrue(counts, counts.contains("<NotificationsCount>0</NotificationsCount>"));
    }

    @Test
    public void aMessageAlsoStartsFromAPartnerAndFromACommentEnvelope() {
        Accounts me = Accounts.create("Mona Poster", 1);
        Accounts bob = Accounts.create("Bob Commenter", 1);
        Accounts.call("InsertPost", "ProfileId", me.id, "content", "what do you think?", "ImageName", "");
        String postId = firstId(Accounts.call("LoadAllFriendsPostsByProfileId", "ProfileId", me.id, "StartIndex", "0"));
        Accounts.call("InsertPostComment", "ProfileId", bob.id, "PostId", postId, "Comment", "write to me", "replayId", "0");
        ContentActivity content = me.signIn();

        content.findViewById(R.id.img_contacts).performClick();
        AppDriver.idleFor(500);
        // LLPartner switches the panel to partners. The test reads whatever name is in row 0 and
        // only checks that the chat title matches it.
        content.findViewById(R.id.LLPartner).performClick();
        ListView partners = content.findViewById(R.id.lst_Exp_Partners);
        AppDriver.waitFor("partners", () -> partners.getAdapter() != null && partners.getChildCount() > 0);
        String partner = text(partners.getChildAt(0), R.id.tv_userName);
        partners.getChildAt(0).findViewById(R.id.img_sendMsg).performClick();
        AppDriver.idleFor(500);
        waitForScreen(content, PrivateMessages.class);
        assertEquals(partner, title(content));

        openFromOffice(content, R.id.img_notification);
        // The single notification is Bob's comment on my post, which opens the post details.
        rows(waitForScreen(content, Notifications.class), 1).getChildAt(0).performClick();
        PostDetails_Comments post = waitForScreen(content, PostDetails_Comments.class);
        ExpandableListView comments = post.getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("comment", () -> comments.getExpandableListAdapter() != null
                && comments.getExpandableListAdapter().getGroupCount() == 1);
        AppDriver.idleFor(100);
        // The envelope is looked up in the last laid-out child of the comment list; tapping it
        // starts a conversation with the commenter.
        View envelope = comments.getChildAt(comments.getChildCount() - 1).findViewById(R.id.msg);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        envelope.performClick();
        AppDriver.idleFor(100);
        PrivateMessages chat = waitForScreen(content, PrivateMessages.class);
        assertEquals("Bob Commenter", title(content));
        send(chat, "Hi Bob");
        rows(chat, 1);
        assertTrue(conversation(bob, me).contains("<MessageBody>Hi Bob</MessageBody>"));
    }

    /** After a rotation the restored inbox, conversation and notifications open their screens on the new activity. */
    @Test
    public void afterARotationInboxConversationAndNotificationsOpenTheirScreens() {
        Accounts me = Accounts.create("Mona Turning", 1);
        Accounts bob = Accounts.create("Bob Turning", 1);
        Accounts.call("InsertMessage", "FromId", bob.id, "ToId", me.id, "ParentId", bob.id, "Message", "still there?");
        Accounts.call("SendFollowRequest", "Notify", "1", "ProfileId", bob.id, "FerindId", me.id);
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_inbox);
        waitForScreen(content, Inbox.class);
        // After each recreate, the screen must be found again on the returned activity before one
        // of its rows is clicked.
        ContentActivity rotated = AppDriver.recreate(content);
        rows(waitForScreen(rotated, Inbox.class), 1).getChildAt(0).performClick();
        waitForScreen(rotated, PrivateMessages.class);
        ContentActivity again = AppDriver.recreate(rotated);
        rows(waitForScreen(again, PrivateMessages.class), 1).getChildAt(0).findViewById(R.id.tv_userNickName).performClick();
        waitForScreen(again, UserProfile.class);
        openFromOffice(again, R.id.img_notification);
        waitForScreen(again, Notifications.class);
        ContentActivity last = AppDriver.recreate(again);
        rows(waitForScreen(last, Notifications.class), 1).getChildAt(0).performClick();
        // The follow notification opens the profile with Bob's id under the friendId argument.
        assertEquals(bob.id, waitForScreen(last, UserProfile.class).getArguments().getString("com.torvano.bizbar.friendId"));
    }

    @Test
    public void emptyOrBlankTextSendsNothingVisible() {
        Accounts me = Accounts.create("Mona Quiet", 1);
        Accounts bob = Accounts.create("Bob Waiting", 1);
        Accounts.call("InsertMessage", "FromId", bob.id, "ToId", me.id, "ParentId", bob.id, "Message", "ping");
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_inbox);
        rows(waitForScreen(content, Inbox.class), 1).getChildAt(0).performClick();
        PrivateMessages chat = waitForScreen(content, PrivateMessages.class);
        rows(chat, 1);

        send(chat, "");                 // empty: no request at all
        send(chat, "   ");              // blank: the stand-in refuses it with id 0, nothing is added
        // Waits for loading to turn GONE, then idles, so any reply to the blank send has arrived
        // before the checks run.
        AppDriver.waitFor("reply", () -> chat.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        AppDriver.idleFor(500);
        assertEquals(1, rows(chat, 1).getAdapter().getCount());
        assertEquals("   ", text(chat.getView(), R.id.ed_addComment));
        // Splitting on the element tag gives one more part than there are elements. For example,
        // one stored message splits into 2 parts, so the count is 1.
        assertEquals(1, conversation(bob, me).split("<UserMessageIphone>").length - 1);
    }

    @Test
    public void anEmptyInboxSaysNoDataExistAndEmptyNotificationsShowNoRows() {
        Accounts me = Accounts.create("Mona Alone", 1);
        ContentActivity content = me.signIn();
        openFromOffice(content, R.id.img_inbox);
        Inbox inbox = waitForScreen(content, Inbox.class);
        // An empty inbox shows the noDataExist toast and sets no adapter on its list.
        AppDriver.waitFor("toast", () -> content.getString(R.string.noDataExist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ListView) inbox.getView().findViewById(R.id.lst_data)).getAdapter());

        // Toasts are reset so the final null check sees only toasts raised by the notifications
        // screen.
        ShadowToast.reset();
        openFromOffice(content, R.id.img_notification);
        Notifications notifications = waitForScreen(content, Notifications.class);
        AppDriver.waitFor("reply", () -> notifications.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        AppDriver.idleFor(500);
        assertEquals(null, ((ListView) notifications.getView().findViewById(R.id.lst_data)).getAdapter());
        // Empty notifications show no rows and, unlike the inbox, raise no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
