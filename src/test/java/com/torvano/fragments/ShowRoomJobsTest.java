/*
 * Robolectric tests that run the showroom and product screens of ContentActivity against the web
 * service: own and other users' showrooms, product details, adding with camera or gallery photos,
 * likes, comments and replies, deleting and sharing. Each test seeds accounts and products through
 * Accounts.call, signs in, navigates by taps, waits for screens with AppDriver.waitFor, and then
 * checks both the views and the stored state read back from the service. The helpers chain:
 * openOwnShowRoom or openOthersShowRoom reach a ShowRoom, showRoom waits for its grid, and
 * openFromShowRoom or openFromPopular lead to details. Some tests recreate the activity or leave a
 * screen while a request runs.
 */
package com.torvano.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.MainActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadAllShowRoomsByProfileId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 29–36: showrooms and products, run through the app's screens against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowRoomJobsTest {

    /** FileProvider keeps its roots in a static cache; each test has its own files directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its parsed roots in the private static sCache; clearing it through
        // reflection before each test makes the provider rebuild its roots from this test's files
        // directory instead of one left by an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String field(String xml, String tag) {
        // Returns the text of the first element with that tag, or null when none matches; [^<]*
        // lets an empty element match as "" but not one with nested elements. For
        // "<Id>7</Id><Id>9</Id>" it returns "7".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** A product of the owner, stored on the stand-in (optionally with a real uploaded image); returns its id. */
    private static String product(Accounts owner, String title, String image) {
        // Without a given image name, "p" plus nanoTime plus ".jpg" gives each product a distinct
        // file name.
        Accounts.call("InsertShowRoomImage", "ProfileId", owner.id, "ImageName",
                image != null ? image : "p" + System.nanoTime() + ".jpg", "Title", title);
        // The id returned is the first Id in the owner's listing from StartIndex 0; the tests use
        // it as the id of the product just inserted.
        return field(Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", owner.id, "StartIndex", "0"), "Id");
    }

    private static String load(String productId, String viewer) {
        // The reply is read for a given viewer, so per-viewer fields such as Liked differ between
        // the owner and another account.
        return Accounts.call("LoadShowRoomsById", "Id", productId, "IsNotShown", "0", "ProfileId", viewer);
    }

    private static byte[] jpeg() throws Exception {
        // A 40 by 30 gradient: * binds tighter than <<, which binds tighter than |, so red is x*6
        // and blue is y*8; at x=39, y=29 that is 234 and 232, both under 256, so neither spills
        // into another channel.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, x * 6 << 16 | y * 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Uploads a JPEG to the stand-in (as a raw body, which it takes like a multipart one); returns the stored name. */
    private static String upload() throws Exception {
        // The JPEG goes up as a raw POST body with Content-Type image/jpeg, and the trimmed reply
        // body is the stored file name, which product() can then reference.
        HttpURLConnection c = (HttpURLConnection) new URL(Accounts.SERVICE + "UploadShowRoomProduct").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "image/jpeg");
        try (OutputStream out = c.getOutputStream()) {
            out.write(jpeg());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** Top menu → My Office → showroom tile; waits for the own grid to hold the given number of products. */
    private static ShowRoom openOwnShowRoom(ContentActivity content, int products) {
        content.findViewById(R.id.img_menu).performClick();
        AppDriver.idleFor(500);
        content.findViewById(R.id.img_myOfficeMenu).performClick();
        // The Office screen must exist with a view before its showroom tile can be found, and the
        // extra pause lets its layout settle.
        AppDriver.waitFor("Office", () -> shown(content) instanceof Home && shown(content).getView() != null);
        AppDriver.idleFor(500);
        shown(content).getView().findViewById(R.id.img_showRoom).performClick();
        return showRoom(content, products);
    }

    private static ShowRoom showRoom(ContentActivity content, int products) {
        // The wait needs the grid's count to equal the expected number, not merely an adapter, so
        // a reply still loading or an older listing does not end it early.
        AppDriver.waitFor("showroom grid", () -> shown(content) instanceof ShowRoom && shown(content).getView() != null
                && ((ShowRoom) shown(content)).mloading.getVisibility() == View.GONE
                && ((ShowRoom) shown(content)).mlst_data.getAdapter() != null
                && ((ShowRoom) shown(content)).mlst_data.getAdapter().getCount() == products);
        return (ShowRoom) shown(content);
    }

    /** Taps the grid cell of the product and waits for its details to show. */
    private static ProductDetails openFromShowRoom(ContentActivity content, ShowRoom room, String productId) {
        GridView grid = room.mlst_data;
        // The position comes from ShowRoom's own model list by matching the product id; if the id
        // is not listed, get runs past the end and throws, failing the test.
        int position = 0;
        while (!((LoadAllShowRoomsByProfileId.ShowRoomIphone) room.mLoadAllShowRoomsByProfileId.getShowRoomIphone().get(position)).getId().equals(productId))
            position++;
        // performItemClick is given a null view, so the grid's listener works from the position
        // alone.
        grid.performItemClick(null, position, 0);
        return details(content);
    }

    /** Taps the product's cell on Popular (the start screen) and waits for its details. */
    private static ProductDetails openFromPopular(ContentActivity content, String productId) {
        // Popular is the screen shown after sign-in; its grid and adapter are waited for before
        // its items are searched.
        AppDriver.waitFor("Popular", () -> shown(content) instanceof Popular && ((Popular) shown(content)).mlst_data != null
                && ((Popular) shown(content)).mlst_data.getAdapter() != null);
        GridView grid = ((Popular) shown(content)).mlst_data;
        int position = 0;
        // On Popular the items come from the adapter and are LoadAllTopShowRooms entries, a
        // different model type than the showroom's.
        while (!((com.torvano.model.LoadAllTopShowRooms.ShowRoomIphone) grid.getAdapter().getItem(position)).getId().equals(productId))
            position++;
        grid.performItemClick(null, position, 0);
        return details(content);
    }

    private static ProductDetails details(ContentActivity content) {
        // Details count as loaded once the owner's nickname is filled and the loadingAll view is
        // hidden.
        AppDriver.waitFor("product details", () -> shown(content) instanceof ProductDetails && shown(content).getView() != null
                && !text(shown(content).getView(), R.id.tv_userNickName).isEmpty()
                && shown(content).getView().findViewById(R.id.loadingAll).getVisibility() == View.GONE);
        return (ProductDetails) shown(content);
    }

    private static int icon(View image) {
        return Shadows.shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static ExpandableListAdapter comments(ProductDetails details) {
        return ((ExpandableListView) details.getView().findViewById(R.id.lst_data)).getExpandableListAdapter();
    }

    private static String commentText(ProductDetails details, int group) {
        // The group view is built fresh from the adapter with no convertView, so the text read is
        // the adapter's current data for that group.
        return text(comments(details).getGroupView(group, true, null, details.mlst_data), R.id.tv_postText);
    }

    /** From another user's product: owner name → their profile → showroom tile. */
    private static ShowRoom openOthersShowRoom(ContentActivity content, ProductDetails details, Accounts owner, int products) {
        // Tapping the owner's name opens their UserProfile; the wait checks the name so an earlier
        // profile screen cannot satisfy it.
        details.getView().findViewById(R.id.tv_userNickName).performClick();
        AppDriver.waitFor("profile", () -> shown(content) instanceof UserProfile && shown(content).getView() != null
                && text(shown(content).getView(), R.id.tv_userName).equals(owner.name));
        shown(content).getView().findViewById(R.id.img_userProfile_showRooms).performClick();
        return showRoom(content, products);
    }

    private static void comment(ProductDetails details, String text) {
        ((EditText) details.getView().findViewById(R.id.ed_addComment)).setText(text);
        // The short pause only lets the send start; callers wait for its outcome themselves.
        details.getView().findViewById(R.id.img_sendComment).performClick();
        AppDriver.idleFor(100);
    }

    // ---- job 29 ------------------------------------------------------------------------------

    @Test
    public void ownShowRoomShowsTheSessionHeaderAndTheOwnProducts() {
        Accounts me = Accounts.create("Sami Trader", 1);
        product(me, "Blue vase", null);
        product(me, "Red lamp", null);
        ContentActivity content = me.signIn();
        ShowRoom room = openOwnShowRoom(content, 2);
        View v = room.getView();
        assertEquals("Sami Trader", text(v, R.id.tv_userName));
        // The header shows the account's UserCode from the service with "#" in front.
        assertEquals("#" + field(Accounts.call("LoadProfileById", "ProfileId", me.id), "UserCode"), text(v, R.id.tv_userCode));
        assertEquals(View.VISIBLE, content.findViewById(R.id.img_actions).getVisibility());
        assertEquals(R.drawable.add_product_btn, icon(content.findViewById(R.id.img_actions)));
        // actionToTake is a static field of ContentActivity, so its value is read without an
        // instance.
        assertEquals(2, ContentActivity.actionToTake);
    }

    // ---- job 30 ------------------------------------------------------------------------------

    @Test
    public void productDetailsShowOwnerDateViewsLikesCommentsAndDeleteForTheOwner() {
        Accounts me = Accounts.create("Hala Owner", 1);
        Accounts fan = Accounts.create("Fadi Fan", 1);
        String id = product(me, "Copper pot", null);
        // A like and a comment from a second account are stored first, so the owner's details have
        // counts to show.
        Accounts.call("MakeShowRoomLike", "ProfileId", fan.id, "ShowRoomId", id);
        Accounts.call("InsertShowRoomComment", "ProfileId", fan.id, "ShowRoomId", id, "Comment", "Nice pot");
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 1), id);
        View v = details.getView();
        String stored = load(id, me.id);
        assertEquals("Hala Owner", text(v, R.id.tv_userNickName));
        assertEquals(field(stored, "PostDateTimeEn"), text(v, R.id.tv_postTime));
        assertEquals(field(stored, "ShowRoomViews") + " views", text(v, R.id.views));
        assertEquals("1 likes", text(v, R.id.tv_timeLineLikes));
        // The expected texts copy the screen's formats exactly, including the leading space before
        // the comment count.
        assertEquals(" 1 comments", text(v, R.id.tv_timeLineComments));
        AppDriver.waitFor("comments", () -> comments(details) != null && comments(details).getGroupCount() == 1);
        assertEquals("Nice pot", commentText(details, 0));
        assertEquals(View.VISIBLE, v.findViewById(R.id.delete).getVisibility());
    }

    // ---- job 31 ------------------------------------------------------------------------------

    @Test
    public void addProductWithACameraPhotoUploadsItAndListsItInTheShowRoom() throws Exception {
        Accounts me = Accounts.create("Nour Maker", 2);
        ContentActivity content = me.signIn();
        openOwnShowRoom(content, 0);
        // Both permissions are granted up front so the photo chooser goes straight to the camera
        // intent without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        content.findViewById(R.id.img_actions).performClick();
        AppDriver.waitFor("AddProduct", () -> shown(content) instanceof AddProduct && shown(content).getView() != null);
        View v = shown(content).getView();
        assertEquals("Nour Maker", text(v, R.id.tv_userName));

        v.findViewById(R.id.img_addPhoto).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser is the camera; later tests pick item 1 for the gallery.
        chooser.getListView().performItemClick(null, 0, 0);
        AppDriver.idleFor(100);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(content).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's target must be a content Uri of the app's FileProvider authority rather
        // than a file Uri.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.torvano.bizbar.android.fileprovider", output.getAuthority());
        // No camera runs, so the test writes the JPEG where the app's capture file is expected, in
        // the external pictures directory, before delivering the result.
        File photo = new File(content.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "new_post_image.jpg");
        Files.write(photo.toPath(), jpeg());
        // The result carries no data Intent, so the app has to read the photo from the file it
        // named in EXTRA_OUTPUT.
        Shadows.shadowOf(content).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.idleFor(100);
        assertNotNull(((android.widget.ImageView) v.findViewById(R.id.img_addPhoto)).getDrawable());

        ((EditText) v.findViewById(R.id.ed_productTitle)).setText("Olive soap");
        v.findViewById(R.id.img_addProduct).performClick();
        // Adding is asynchronous; the success toast marks its end before the grid is checked for
        // one product.
        AppDriver.waitFor("AddDone", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
        showRoom(content, 1);
        String stored = Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", me.id, "StartIndex", "0");
        assertEquals("Olive soap", field(stored, "Name"));
        String image = field(stored, "ImageName");
        // The stored image name is passed as the assertion message so a failure shows it.
        assertTrue(image, image.endsWith(".jpg"));
    }

    @Test
    public void addProductNeedsAPhotoThenATitle() throws Exception {
        Accounts me = Accounts.create("Rami Checks", 1);
        ContentActivity content = me.signIn();
        openOwnShowRoom(content, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        content.findViewById(R.id.img_actions).performClick();
        AppDriver.waitFor("AddProduct", () -> shown(content) instanceof AddProduct && shown(content).getView() != null);
        View v = shown(content).getView();
        EditText title = v.findViewById(R.id.ed_productTitle);

        // The photo is checked before the title: with a title and no photo the toast asks for a
        // photo.
        title.setText("No photo yet");
        v.findViewById(R.id.img_addProduct).performClick();
        assertEquals("Please choose a photo", ShadowToast.getTextOfLatestToast());

        // a photo from the gallery, then no title
        v.findViewById(R.id.img_addPhoto).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
        AppDriver.idleFor(100);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(content).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(content.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        // The gallery result returns a file Uri to a JPEG written into the cache directory.
        Shadows.shadowOf(content).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.idleFor(100);
        title.setText("");
        v.findViewById(R.id.img_addProduct).performClick();
        // With a photo but an empty title the field shows an error, the form stays, and the
        // service holds no product (field returns null).
        assertEquals("Enter a product title", title.getError().toString());
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof AddProduct);
        assertEquals(null, field(Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", me.id, "StartIndex", "0"), "Id"));
    }

    // ---- job 32 ------------------------------------------------------------------------------

    @Test
    public void likeAndUnlikeAProductInAnotherUsersShowRoomCountsTheViewer() {
        Accounts owner = Accounts.create("Lina Seller", 1);
        Accounts me = Accounts.create("Omar Buyer", 1);
        String id = product(owner, "Clay jug", null);
        ContentActivity content = me.signIn();
        // The owner's showroom is reached by way of Popular, the product's details and the owner's
        // profile.
        ShowRoom room = openOthersShowRoom(content, openFromPopular(content, id), owner, 1);
        ProductDetails details = openFromShowRoom(content, room, id);
        View v = details.getView();
        assertEquals("0 likes", text(v, R.id.tv_timeLineLikes));

        v.findViewById(R.id.img_timeLineLike).performClick();
        // The count and icon change at once on tap, before the service replies; the stored like is
        // waited for separately.
        assertEquals("1 likes", text(v, R.id.tv_timeLineLikes));
        assertEquals(R.drawable.liked_btn, icon(v.findViewById(R.id.img_timeLineLike)));
        AppDriver.waitFor("like stored", () -> "1".equals(field(load(id, me.id), "Liked")));
        // Liked is per viewer: the same product read as the owner still reports 0.
        assertEquals("0", field(load(id, owner.id), "Liked"));

        // opened again from the showroom, the product shows the viewer's like; a tap takes it back
        content.onBackPressed();
        details = openFromShowRoom(content, showRoom(content, 1), id);
        View again = details.getView();
        assertEquals("1 likes", text(again, R.id.tv_timeLineLikes));
        assertEquals(R.drawable.liked_btn, icon(again.findViewById(R.id.img_timeLineLike)));
        again.findViewById(R.id.img_timeLineLike).performClick();
        assertEquals("0 likes", text(again, R.id.tv_timeLineLikes));
        assertEquals(R.drawable.like_btn, icon(again.findViewById(R.id.img_timeLineLike)));
        // After the second tap the stored LikeCount must fall back to 0.
        AppDriver.waitFor("like removed", () -> "0".equals(field(load(id, me.id), "LikeCount")));
    }

    @Test
    public void aGuestMeetsTheLoginWallAndTheLikeIsRepeatedAfterLogin() {
        Accounts owner = Accounts.create("Maya Shop", 1);
        Accounts me = Accounts.create("Karim Guest", 1);
        String id = product(owner, "Silk scarf", null);
        // With the user guide marked as shown, the splash screen moves on to ContentActivity after
        // the 2000 ms idle.
        SessionManager.setUserGuideShowed(RuntimeEnvironment.getApplication(), true);
        MainActivity splash = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idleFor(2000);
        ContentActivity content = AppDriver.follow(splash, ContentActivity.class);
        ProductDetails details = openFromPopular(content, id);

        // A guest's comment opens LoginActivity for a result with IS_LOGIN_FOR_RESULT set and
        // stores nothing.
        comment(details, "Is it silk?");
        ShadowActivity.IntentForResult commentWall = Shadows.shadowOf(content).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), commentWall.intent.getComponent().getClassName());
        assertTrue(commentWall.intent.getBooleanExtra(LoginActivity.IS_LOGIN_FOR_RESULT, false));
        assertEquals("0", field(load(id, owner.id), "CommentCount"));

        details.getView().findViewById(R.id.img_timeLineLike).performClick();
        // peek leaves the login intent queued, so the following step can still start that
        // activity, and its Intent is kept to return the result.
        ShadowActivity.IntentForResult wall = Shadows.shadowOf(content).peekNextStartedActivityForResult();
        assertTrue(wall.intent.getBooleanExtra(LoginActivity.IS_LOGIN_FOR_RESULT, false));
        LoginActivity login = AppDriver.follow(content, LoginActivity.class);
        assertEquals("Please log in first", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        ((EditText) login.findViewById(R.id.ed_userOrCompanyEmail)).setText(me.email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(me.password);
        login.findViewById(R.id.img_signIn).performClick();
        AppDriver.waitFor("login", login::isFinishing);
        // Signing in must finish LoginActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // Delivering RESULT_OK for the like's request makes the screen repeat the like, now with a
        // session.
        Shadows.shadowOf(content).receiveResult(wall.intent, Activity.RESULT_OK, null);
        assertEquals("1 likes", text(details.getView(), R.id.tv_timeLineLikes));
        AppDriver.waitFor("like stored", () -> "1".equals(field(load(id, me.id), "Liked")));
    }

    // ---- job 33 ------------------------------------------------------------------------------

    @Test
    public void commentAndReplyOnAProduct() {
        Accounts me = Accounts.create("Reem Potter", 1);
        Accounts fan = Accounts.create("Tarek Fan", 1);
        String id = product(me, "Tea set", null);
        Accounts.call("InsertShowRoomComment", "ProfileId", fan.id, "ShowRoomId", id, "Comment", "Price?");
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 1), id);
        AppDriver.waitFor("comments", () -> comments(details) != null && comments(details).getGroupCount() == 1);

        View before = details.getView();
        // An empty comment sends nothing: the same view stays and CommentCount stays 1.
        comment(details, "");
        assertSame(before, details.getView());
        assertEquals("1", field(load(id, me.id), "CommentCount"));

        comment(details, "Handmade glaze");
        AppDriver.waitFor("comment shown", () -> details.getView() != null && comments(details) != null
                && comments(details).getGroupCount() == 2 && commentText(details, 1).equals("Handmade glaze"));
        assertEquals("2", field(load(id, me.id), "CommentCount"));

        View first = comments(details).getGroupView(0, true, null, details.mlst_data);
        first.findViewById(R.id.replay).performClick();
        View bar = details.getView().findViewById(R.id.replayToUserTextLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Replay To Tarek Fan", text(details.getView(), R.id.replayToUserText));
        // The lazy .*? patterns cut out only the comment block that holds "Price?", and its
        // CommentId is the parent the reply must point to.
        String parent = field(Accounts.call("LoadShowRoomsCommentWithProfileId_V2", "ShowRoomId", id, "StartIndex", "0",
                "MyProfileId", me.id).replaceAll("(?s).*(<ShowRoomCommentIphone>.*?Price\\?.*?</ShowRoomCommentIphone>).*", "$1"), "CommentId");
        comment(details, "Twenty dinars");
        AppDriver.waitFor("reply shown", () -> details.getView() != null && comments(details) != null
                && comments(details).getGroupCount() == 2 && comments(details).getChildrenCount(0) == 1);
        String stored = Accounts.call("LoadShowRoomsCommentWithProfileId_V2", "ShowRoomId", id, "StartIndex", "0", "MyProfileId", me.id);
        // The stored reply must carry the earlier comment's CommentId as ParentId.
        assertTrue(stored, stored.matches("(?s).*<Comment>Twenty dinars</Comment>.*<ParentId>" + parent + "</ParentId>.*"));
    }

    // ---- job 34 ------------------------------------------------------------------------------

    @Test
    public void deleteOwnProductAfterConfirming() {
        Accounts me = Accounts.create("Adel Clear", 1);
        String keep = product(me, "Keep me", null);
        String id = product(me, "Sold out", null);
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 2), id);

        details.getView().findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this?", Shadows.shadowOf(confirm).getMessage().toString());
        // The positive button confirms; the success toast ends the wait before the grid is
        // checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("DeletedDone", () -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        showRoom(content, 1);
        String stored = Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", me.id, "StartIndex", "0");
        // Only the kept product's Id remains first in the listing, and the deleted title appears
        // nowhere in it.
        assertEquals(keep, field(stored, "Id"));
        assertFalse(stored.contains("Sold out"));
    }

    // ---- job 35 ------------------------------------------------------------------------------

    @Test
    public void shareAProductSendsItsTitleAndImageThroughTheFileProvider() throws Exception {
        Accounts me = Accounts.create("Dina Crafts", 1);
        // A real uploaded image is used because sharing copies the loaded photo's bytes into a
        // file.
        String id = product(me, "Woven basket", upload());
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 1), id);
        android.widget.ImageView photo = details.getView().findViewById(R.id.img_postPhoto);
        // Picasso batches its deliveries on a 200 ms delay of the (fake) clock: let time pass while waiting
        AppDriver.waitFor("product photo", () -> {
            // The poll idles on each call, so the fake clock advances while the wait goes on.
            AppDriver.idleFor(100);
            return photo.getDrawable() instanceof BitmapDrawable && photo.getVisibility() == View.VISIBLE;
        });

        details.getView().findViewById(R.id.img_share).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND with the title in EXTRA_TEXT and the
        // image in EXTRA_STREAM.
        Intent chooser = Shadows.shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nProduct Title: Woven basket"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torvano.bizbar.android.fileprovider", image.getAuthority());
        // The shared Uri maps into the pictures root of the FileProvider; the file it names in the
        // external pictures directory must be non-empty.
        assertTrue(image.getPath(), image.getPath().startsWith("/pictures/share_image_"));
        File shared = new File(content.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment());
        assertTrue(shared.length() > 0);
    }

    // ---- recreated screens, empty replies, leaving while busy -----------------------------------

    /** Taps Add Product on the own showroom and waits for the form. */
    private static void openAddProduct(ContentActivity content) {
        // The permission is granted so a gallery pick later on does not stop at a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        content.findViewById(R.id.img_actions).performClick();
        AppDriver.waitFor("AddProduct", () -> shown(content) instanceof AddProduct && shown(content).getView() != null);
    }

    /** Picks a gallery photo and types the title on the shown Add Product form; returns the form. */
    private static View fillProductForm(ContentActivity content, String title) throws Exception {
        View v = shown(content).getView();
        v.findViewById(R.id.img_addPhoto).performClick();
        // Item 1 of the chooser is the gallery; the result returns a file Uri to a JPEG in the
        // cache directory.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
        AppDriver.idleFor(100);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(content).getNextStartedActivityForResult();
        File picked = new File(content.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        Shadows.shadowOf(content).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.idleFor(100);
        ((EditText) v.findViewById(R.id.ed_productTitle)).setText(title);
        return v;
    }

    @Test
    public void recreatedShowRoomProductAndAddProductScreensUseTheNewActivity() throws Exception {
        Accounts me = Accounts.create("Turning Seller", 1);
        String id = product(me, "Spinning top", null);
        ContentActivity first = me.signIn();
        openOwnShowRoom(first, 1);
        // Each recreate gives a new activity; the showroom, details and add screens are checked on
        // the newest one.
        ContentActivity content = AppDriver.recreate(first);
        ProductDetails details = openFromShowRoom(content, showRoom(content, 1), id);

        ContentActivity again = AppDriver.recreate(content);
        ProductDetails restored = details(again);
        // Tapping the like count opens UsersLikes; back twice must return to the restored details
        // and then the showroom.
        restored.getView().findViewById(R.id.tv_timeLineLikes).performClick();
        AppDriver.waitFor("likers", () -> shown(again) instanceof UsersLikes);
        again.onBackPressed();
        details(again);
        again.onBackPressed();
        showRoom(again, 1);

        openAddProduct(again);
        ContentActivity last = AppDriver.recreate(again);
        AppDriver.waitFor("AddProduct again", () -> shown(last) instanceof AddProduct && shown(last).getView() != null);
        // The recreated add form must still add a product, which then shows as a second grid item.
        fillProductForm(last, "Second top").findViewById(R.id.img_addProduct).performClick();
        AppDriver.waitFor("AddDone", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
        showRoom(last, 2);
    }

    @Test
    public void deletingTheLastProductEmptiesTheShowRoom() {
        Accounts me = Accounts.create("Sold Out", 1);
        String id = product(me, "Last one", null);
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 1), id);
        details.getView().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("DeletedDone", () -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the only product must leave the grid at zero items, not just keep the old one.
        showRoom(content, 0);
    }

    @Test
    public void leavingAddProductWhileThePhotoUploadsAddsNothing() throws Exception {
        Accounts me = Accounts.create("Quick Leaver", 1);
        ContentActivity content = me.signIn();
        ShowRoom room = openOwnShowRoom(content, 0);
        openAddProduct(content);
        fillProductForm(content, "Left behind").findViewById(R.id.img_addProduct).performClick();
        // Back is pressed straight after the add tap, while the photo upload is still running.
        content.onBackPressed();
        // time for the upload, and for the insert that it would start, to answer
        for (int i = 0; i < 60; i++) {
            AppDriver.idleFor(50);
            Thread.sleep(50);
        }
        // The same ShowRoom instance is still shown and the service holds no product.
        assertSame(room, shown(content));
        assertEquals(null, field(Accounts.call("LoadAllShowRoomsByProfileId", "ProfileId", me.id, "StartIndex", "0"), "Id"));
    }

    @Test
    public void aSentCommentShowsAtOnceWithTheEarlierOnesAndTheirCount() throws Exception {
        Accounts me = Accounts.create("Quick Replier", 1);
        Accounts fan = Accounts.create("Early Fan", 1);
        String id = product(me, "Tea cup", null);
        Accounts.call("InsertShowRoomComment", "ProfileId", fan.id, "ShowRoomId", id, "Comment", "Price?");
        ContentActivity content = me.signIn();
        ProductDetails details = openFromShowRoom(content, openOwnShowRoom(content, 1), id);
        AppDriver.waitFor("comments", () -> comments(details) != null && comments(details).getGroupCount() == 1);

        ((EditText) details.getView().findViewById(R.id.ed_addComment)).setText("Ten dinars");
        details.getView().findViewById(R.id.img_sendComment).performClick();
        // one main-thread task at a time, so the screen is read right after it has handled the reply
        // to the comment (", N comments"), before the reload that follows
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 45000;
        while (!text(details.getView(), R.id.tv_timeLineComments).startsWith(",")) {
            assertTrue("no reply to the comment", System.currentTimeMillis() < end);
            // When the looper is idle the loop sleeps 5 ms so background replies can arrive; it
            // fails after 45 s without a reply.
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        // Right after the reply the label reads ", 2 comments" and the list already holds the
        // earlier comment and the new one.
        assertEquals(", 2 comments", text(details.getView(), R.id.tv_timeLineComments));
        assertEquals(2, comments(details).getGroupCount());
        assertEquals("Price?", commentText(details, 0));
        assertEquals("Ten dinars", commentText(details, 1));
    }

    @Test
    public void aCommentSentAfterOpeningTheProductAgainReloadsThisScreen() {
        Accounts owner = Accounts.create("Nada Goods", 1);
        Accounts me = Accounts.create("Samir Asks", 1);
        String id = product(owner, "Brass bell", null);
        ContentActivity content = me.signIn();
        ProductDetails details = openFromPopular(content, id);
        // The same product is opened a second time through the owner's showroom; three backs then
        // return to the first details instance.
        openFromShowRoom(content, openOthersShowRoom(content, details, owner, 1), id);
        content.onBackPressed();
        showRoom(content, 1);
        content.onBackPressed();
        AppDriver.waitFor("profile", () -> shown(content) instanceof UserProfile);
        content.onBackPressed();
        AppDriver.waitFor("first details", () -> shown(content) == details && details.getView() != null);

        View before = details.getView();
        comment(details, "Is it loud?");
        // A new view shows the reload happened on this first details screen, which must still be
        // the one shown.
        AppDriver.waitFor("comment shown", () -> details.getView() != null && details.getView() != before
                && comments(details) != null && comments(details).getGroupCount() == 1
                && commentText(details, 0).equals("Is it loud?"));
        assertSame(details, shown(content));
    }

    // ---- job 36 ------------------------------------------------------------------------------

    @Test
    public void anotherUsersShowRoomFromTheirProfileHasTheirHeaderAndNoAddButton() {
        Accounts owner = Accounts.create("Yara Studio", 2);
        Accounts me = Accounts.create("Basel Visitor", 1);
        String first = product(owner, "Lamp shade", null);
        product(owner, "Wall clock", null);
        ContentActivity content = me.signIn();
        ProductDetails details = openFromPopular(content, first);
        // On another user's product the delete button is GONE.
        assertEquals(View.GONE, details.getView().findViewById(R.id.delete).getVisibility());

        ShowRoom room = openOthersShowRoom(content, details, owner, 2);
        assertEquals("Yara Studio", text(room.getView(), R.id.tv_userName));
        assertEquals("#" + field(Accounts.call("LoadProfileById", "ProfileId", owner.id), "UserCode"),
                text(room.getView(), R.id.tv_userCode));
        // In another user's showroom the add-product action button is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.img_actions).getVisibility());
        assertEquals(View.GONE, openFromShowRoom(content, room, first).getView().findViewById(R.id.delete).getVisibility());
    }
}
