/*
 * Exercises the business card screens of ContentActivity under Robolectric. Each test creates
 * accounts, seeds a card through Accounts.call, signs in and drives the UI with clicks, then
 * checks both the views and what Accounts.call reads back. The helpers build on each other:
 * openOwnCard walks the menu to My Office and the biz info tile, and openList goes one step
 * further into the customer info or cost list screen. typeAndTap and longPressAndPick then add,
 * edit and delete rows. Waits poll conditions with AppDriver.waitFor, and the nested Gallery
 * provider is registered as the media store so image saves can be checked and made to fail.
 */
package com.torvano.fragments;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-54: the biz card (own and another's, edit, save as image), customer info and the cost list. */
@RunWith(RobolectricTestRunner.class)
public class BizCardJobsTest {

    /**
     * Returns the fragment now in content_frame, or null when no fragment is attached there.
     */
    private static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * id is absent from the current layout.
     */
    private static String text(ContentActivity content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    private static EditText field(ContentActivity content, int id) {
        return (EditText) content.findViewById(id);
    }

    /**
     * Adds 400 ms of idle time after every click, so work posted by the click can run before the
     * next step reads the views.
     */
    private static void click(ContentActivity content, int id) {
        content.findViewById(id).performClick();
        AppDriver.idleFor(400);
    }

    /** Gives the account a filled card on the stand-in, as an earlier edit would have. */
    private static void giveCard(Accounts account, String company) {
        // Arguments alternate key and value. The two phones 555 and 777 given here are what the
        // card later shows as "555, 777".
        Accounts.call("EdiBizCard", "ProfileId", account.id, "ComapnyName", company, "OwenrName", account.name,
                "postion", "Manager", "Email", "card@example.com", "Website", "www.example.com",
                "Telephone1", "555", "Telephone2", "777", "Address", "1 Main St", "AboutCompany", "We trade",
                "ProductInfo", "Spices");
    }

    /** Signs in, opens the top menu, My Office, then the biz info tile, and waits for the card. */
    private static ContentActivity openOwnCard(Accounts account) {
        ContentActivity content = account.signIn();
        click(content, R.id.img_menu);
        click(content, R.id.img_myOfficeMenu);
        // Waiting for Home keeps the biz info tile from being clicked before My Office is in the
        // frame.
        AppDriver.waitFor("My Office", () -> shown(content) instanceof Home);
        click(content, R.id.img_bizInfo);
        // The fragment type alone does not show that the card has loaded, so the wait also needs
        // tv_phone to be filled.
        AppDriver.waitFor("own card", () -> shown(content) instanceof BizInfo
                && !text(content, R.id.tv_phone).isEmpty());
        return content;
    }

    /** From the own card, opens the customer info (or cost list) tile and waits for its first load. */
    private static ContentActivity openList(Accounts account, int tile) {
        ContentActivity content = openOwnCard(account);
        click(content, tile);
        // The loading view turning GONE marks the end of the first list load, so later add steps
        // start from a loaded list.
        AppDriver.waitFor("list screen", () -> shown(content) instanceof CustomerInfo_CostList
                && content.findViewById(R.id.loading).getVisibility() == View.GONE);
        return content;
    }

    private static ListView list(ContentActivity content) {
        return (ListView) content.findViewById(R.id.lst_data);
    }

    private static String rowText(ContentActivity content, int row, int id) {
        ListView list = list(content);
        // Builds a fresh row view from the adapter with a null convertView, so the text can be
        // read at any position, including rows that are not laid out on screen.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types both fields and taps the add (or save) button, then waits until the list shows the rows. */
    private static void typeAndTap(ContentActivity content, String name, String value, int rowsAfter) {
        field(content, R.id.ed_customerName).setText(name);
        field(content, R.id.ed_customerCode).setText(value);
        click(content, R.id.img_addCustomer);
        // Succeeds only when the adapter exists, holds exactly rowsAfter rows and the name field
        // has been cleared. An add that fails leaves the typed text in place, and this wait then
        // never holds.
        AppDriver.waitFor("list of " + rowsAfter, () -> list(content).getAdapter() != null
                && list(content).getAdapter().getCount() == rowsAfter
                && field(content, R.id.ed_customerName).getText().length() == 0);
    }

    /** Long-presses a row and picks an item (0 Delete, 1 Edit) in the dialog it opens. */
    private static void longPressAndPick(ContentActivity content, int row, int item) {
        ListView list = list(content);
        View view = list.getAdapter().getView(row, null, list);
        // Calls the list's long-click listener directly, passing the row as both the position and
        // the id.
        list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
        AppDriver.idleFor(300);
        // Takes the latest dialog Robolectric has seen, so the long press must have opened it. The
        // item click on its list view then picks Delete or Edit by index.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        AppDriver.idleFor(300);
    }

    @Test
    public void ownCardOpensFromMyOffice() {
        Accounts me = Accounts.create("Own Card", 2);
        giveCard(me, "Acme Trading");
        ContentActivity content = openOwnCard(me);

        assertEquals("Acme Trading", text(content, R.id.tv_companyName));
        assertEquals("Own Card", text(content, R.id.tv_name));
        assertEquals("Manager", text(content, R.id.tv_userPosition));
        assertEquals("card@example.com", text(content, R.id.tv_email));
        assertEquals("www.example.com", text(content, R.id.tv_website));
        assertEquals("555, 777", text(content, R.id.tv_phone));
        assertEquals("1 Main St", text(content, R.id.tv_address));
        assertEquals("We trade", text(content, R.id.tv_aboutMyCompany));
        assertEquals("Spices", text(content, R.id.tv_productInfo));
        // The user code is 100000 plus the numeric profile id. For example, id "7" shows as
        // "#100007".
        assertEquals("#" + (100000 + Integer.parseInt(me.id)), text(content, R.id.tv_userCode));
        // registered with gender 1, so the personal title
        assertEquals(content.getString(R.string.PERSONALInfo), text(content, R.id.txt_topBarTitle));
        // Only the owner of the card gets the edit, customer info and cost list tools.
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.img_customrerInfo).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.img_costList).getVisibility());
    }
    @Test
    public void anotherUsersCardOpensFromTheirProfileWithoutOwnerTools() {
        // The nanoTime suffix makes the name unique, so the user search returns exactly the one
        // match that the count-of-1 wait below needs.
        String name = "Cardholder" + System.nanoTime();
        Accounts other = Accounts.create(name, 2);
        giveCard(other, "Other Goods");
        ContentActivity content = Accounts.create("Viewer", 1).signIn();
        click(content, R.id.img_menu);
        click(content, R.id.img_searchMenu);
        AppDriver.waitFor("Search", () -> shown(content) instanceof Search);
        field(content, R.id.ed_byUser).setText(name);
        click(content, R.id.img_search);
        GridView grid = (GridView) content.findViewById(R.id.lst_data);
        AppDriver.waitFor("search result", () -> shown(content) instanceof SearchResult
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicks the first result with a freshly built row view, which opens that user's profile.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppDriver.waitFor("profile", () -> shown(content) instanceof UserProfile);
        click(content, R.id.img_userProfile_bizInfo);
        AppDriver.waitFor("other's card", () -> shown(content) instanceof BizInfo
                && !text(content, R.id.tv_phone).isEmpty());

        assertEquals("Other Goods", text(content, R.id.tv_companyName));
        assertEquals(name, text(content, R.id.tv_name));
        // On another user's card the user code is empty and the owner tools are INVISIBLE, not
        // GONE. Save as photo stays visible.
        assertEquals("", text(content, R.id.tv_userCode));
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.img_customrerInfo).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.img_costList).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_saveAsPhoto).getVisibility());
    }

    @Test
    public void editCardSavesAndShowsTheNewCard() {
        Accounts me = Accounts.create("Editor", 2);
        giveCard(me, "Old Co");
        ContentActivity content = openOwnCard(me);
        click(content, R.id.tv_edit);
        AppDriver.waitFor("edit form", () -> shown(content) instanceof EditBizInfo);
        assertEquals("Old Co", field(content, R.id.ed_companyName).getText().toString());
        assertEquals("777", field(content, R.id.ed_phone2).getText().toString());

        field(content, R.id.ed_companyName).setText("New Co");
        field(content, R.id.ed_address).setText("2 Side Rd");
        // With the second phone cleared, the card shows "555" alone, without the ", " joiner used
        // when both phones are set.
        field(content, R.id.ed_phone2).setText("");
        click(content, R.id.img_save);
        AppDriver.waitFor("card again", () -> shown(content) instanceof BizInfo
                && text(content, R.id.tv_companyName).equals("New Co"));

        assertEquals(content.getString(R.string.EditDone), ShadowToast.getTextOfLatestToast());
        assertEquals("2 Side Rd", text(content, R.id.tv_address));
        assertEquals("555", text(content, R.id.tv_phone));
        // Reads the card back by profile id and searches the returned XML, so the check covers the
        // stored data as well as the screen.
        String card = Accounts.call("LoadBizCardByProfileId", "ProfileId", me.id);
        assertTrue(card, card.contains("<CompanyName>New Co</CompanyName>") && card.contains("<Address>2 Side Rd</Address>"));
    }

    @Test
    public void editCardAsksForEachRequiredFieldInOrder() {
        Accounts me = Accounts.create("Checker", 2);
        giveCard(me, "Kept Co");
        ContentActivity content = openOwnCard(me);
        click(content, R.id.tv_edit);
        AppDriver.waitFor("edit form", () -> shown(content) instanceof EditBizInfo);
        // ids and messages are parallel arrays: the field at position i must show the string at
        // position i as its error. The second phone is cleared as well but is left out of both
        // arrays.
        int[] ids = {R.id.ed_companyName, R.id.ed_userName, R.id.ed_userPosition, R.id.ed_webSite, R.id.ed_email,
                R.id.ed_phone1, R.id.ed_address};
        int[] messages = {R.string.CompanyName, R.string.Name, R.string.CompanyPosition, R.string.Website,
                R.string.EmailLabel, R.string.Telephone1, R.string.Address};
        for (int id : ids) field(content, id).setText("");
        field(content, R.id.ed_phone2).setText("");

        // Each round taps save while fields i onward are empty. Only field i may carry an error,
        // which shows the checks stop at the first empty field in form order. Filling that field
        // with "x" moves the next round on. For example, round 0 flags the company name, and round
        // 1 flags the name once the company is "x".
        for (int i = 0; i < ids.length; i++) {
            click(content, R.id.img_save);
            assertEquals(content.getString(messages[i]), String.valueOf(field(content, ids[i]).getError()));
            for (int j = i + 1; j < ids.length; j++) assertNull(field(content, ids[j]).getError());
            field(content, ids[i]).setText("x");
        }
        // The loop never taps save with every field filled, so the form stays open and the stored
        // company name is still "Kept Co".
        assertTrue(shown(content) instanceof EditBizInfo);
        assertTrue(Accounts.call("LoadBizCardByProfileId", "ProfileId", me.id).contains("<CompanyName>Kept Co</CompanyName>"));
    }

    @Test
    public void saveCardAsImageAddsItToTheGallery() {
        Accounts me = Accounts.create("Saver", 2);
        giveCard(me, "Photo Co");
        ContentActivity content = openOwnCard(me);

        // the gallery: takes the insert as row 42 and the JPEG written to it
        Gallery.full = false;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowContentResolver resolver = shadowOf(content.getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Registers the output stream for the uri that Gallery.insert returns (".../42"), so the
        // bytes the app writes to that row end up in image.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), image);
        click(content, R.id.tv_saveAsPhoto);
        assertEquals(content.getString(R.string.CardAddedToGallery), ShadowToast.getTextOfLatestToast());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks that a JPEG was written and
        // not just any bytes.
        assertTrue(image.size() > 0 && image.toByteArray()[0] == (byte) 0xFF && image.toByteArray()[1] == (byte) 0xD8);
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        // The display name in the first insert must start with the app_name string from the
        // cropper library's R class.
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith(content.getString(com.edmodo.cropper.R.string.app_name)));

        // With full set, insert returns null, and the same tap must end in the failure toast
        // instead.
        Gallery.full = true;   // a gallery that takes no image
        click(content, R.id.tv_saveAsPhoto);
        assertEquals(content.getString(R.string.CardFailedToBeAddedInGallery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerInfoAddsEditsAndDeletesRows() {
        Accounts me = Accounts.create("Seller", 2);
        giveCard(me, "Shop");
        ContentActivity content = openList(me, R.id.img_customrerInfo);
        assertEquals(content.getString(R.string.CustomerInfo), text(content, R.id.txt_topBarTitle));

        typeAndTap(content, "Alice", "111", 1);
        typeAndTap(content, "Bob", "222", 2);
        // Row 1 holds Bob, so the rows keep the order in which they were added.
        assertEquals("Bob", rowText(content, 1, R.id.tv_customerName));
        assertEquals("222", rowText(content, 1, R.id.tv_customerNumber));

        // Picks item 1 (Edit) on Alice's row, which loads her values into the input fields. The
        // next tap of the add button then saves over row 0 instead of adding a row.
        longPressAndPick(content, 0, 1);
        assertEquals("Alice", field(content, R.id.ed_customerName).getText().toString());
        assertEquals("111", field(content, R.id.ed_customerCode).getText().toString());
        field(content, R.id.ed_customerName).setText("Alicia");
        click(content, R.id.img_addCustomer);
        AppDriver.waitFor("edited row", () -> rowText(content, 0, R.id.tv_customerName).equals("Alicia"));

        // Adding Carol must give 3 rows, which shows the edit mode ends once the edit is saved.
        typeAndTap(content, "Carol", "333", 3);   // after an edit, an add adds
        // Deleting row 1 (Bob) leaves Alicia and Carol, and Carol moves up to row 1.
        longPressAndPick(content, 1, 0);
        AppDriver.waitFor("row deleted", () -> list(content).getAdapter().getCount() == 2);
        assertEquals("Carol", rowText(content, 1, R.id.tv_customerName));

        // The stored XML must hold the edited row and the new row, each with the name directly
        // followed by its phone, and no trace of Bob.
        String stored = Accounts.call("LoadAllCustomerInfoByProfileId", "ProfileId", me.id);
        assertTrue(stored, stored.contains("<CustomerName>Alicia</CustomerName><Phone>111</Phone>"));
        assertTrue(stored, stored.contains("<CustomerName>Carol</CustomerName><Phone>333</Phone>"));
        assertFalse(stored, stored.contains("Bob"));
    }

    @Test
    public void costListAddsEditsAndDeletesRows() {
        Accounts me = Accounts.create("Spender", 2);
        giveCard(me, "Costs");
        ContentActivity content = openList(me, R.id.img_costList);
        assertEquals(content.getString(R.string.CostList), text(content, R.id.txt_topBarTitle));

        typeAndTap(content, "Rent", "100", 1);
        typeAndTap(content, "Power", "20.5", 2);
        // The cost is shown exactly as typed, with its decimal part kept.
        assertEquals("20.5", rowText(content, 1, R.id.tv_customerNumber));

        // Edits row 1 (Power) and changes only its cost, so the name stays "Power" and row 1 must
        // then show 25.
        longPressAndPick(content, 1, 1);
        assertEquals("Power", field(content, R.id.ed_customerName).getText().toString());
        field(content, R.id.ed_customerCode).setText("25");
        click(content, R.id.img_addCustomer);
        AppDriver.waitFor("edited row", () -> rowText(content, 1, R.id.tv_customerNumber).equals("25"));

        typeAndTap(content, "Water", "7", 3);   // after an edit, an add adds
        // Deleting row 0 (Rent) moves Power up to row 0.
        longPressAndPick(content, 0, 0);
        AppDriver.waitFor("row deleted", () -> list(content).getAdapter().getCount() == 2);
        assertEquals("Power", rowText(content, 0, R.id.tv_customerName));

        String stored = Accounts.call("LoadAllCostByProfileId", "ProfileId", me.id);
        assertTrue(stored, stored.contains("<Title>Power</Title><Cost>25</Cost>"));
        assertTrue(stored, stored.contains("<Title>Water</Title><Cost>7</Cost>"));
        assertFalse(stored, stored.contains("Rent"));
    }

    @Test
    public void customerAndCostAddNeedBothFields() {
        Accounts me = Accounts.create("Empty Adder", 2);
        giveCard(me, "Nothing");
        ContentActivity content = openList(me, R.id.img_customrerInfo);
        // Runs the same checks on both screens. The first pass uses the customer screen already
        // open; the second pops back to the card and opens the cost list.
        for (int tile : new int[] {R.id.img_customrerInfo, R.id.img_costList}) {
            if (tile == R.id.img_costList) {
                content.getSupportFragmentManager().popBackStack();
                AppDriver.waitFor("card", () -> shown(content) instanceof BizInfo);
                click(content, tile);
                AppDriver.waitFor("cost list", () -> shown(content) instanceof CustomerInfo_CostList
                        && content.findViewById(R.id.loading).getVisibility() == View.GONE);
            }
            // Name alone, then code alone: neither tap may start a request. Loading stays GONE,
            // and the typed code is not cleared.
            field(content, R.id.ed_customerName).setText("Only name");
            click(content, R.id.img_addCustomer);
            field(content, R.id.ed_customerName).setText("");
            field(content, R.id.ed_customerCode).setText("9");
            click(content, R.id.img_addCustomer);
            AppDriver.idleFor(500);
            assertEquals(View.GONE, content.findViewById(R.id.loading).getVisibility());
            assertEquals("9", field(content, R.id.ed_customerCode).getText().toString());
        }
        // No <Id> element in either stored list means neither screen saved a row.
        assertFalse(Accounts.call("LoadAllCustomerInfoByProfileId", "ProfileId", me.id).contains("<Id>"));
        assertFalse(Accounts.call("LoadAllCostByProfileId", "ProfileId", me.id).contains("<Id>"));
    }

    @Test
    public void deletingTheLastRowEmptiesTheCustomerAndCostLists() {
        Accounts me = Accounts.create("Last Row", 2);
        giveCard(me, "Emptied");
        ContentActivity content = openList(me, R.id.img_customrerInfo);
        typeAndTap(content, "Only one", "5", 1);
        longPressAndPick(content, 0, 0);
        // After the last row is deleted, the adapter may be removed or left empty; either case
        // counts as an emptied list.
        AppDriver.waitFor("customer list emptied", () -> list(content).getAdapter() == null
                || list(content).getAdapter().getCount() == 0);

        // popBackStack returns from the customer list to the card, whose cost list tile opens the
        // second screen.
        content.getSupportFragmentManager().popBackStack();
        AppDriver.waitFor("card", () -> shown(content) instanceof BizInfo);
        click(content, R.id.img_costList);
        AppDriver.waitFor("cost list", () -> shown(content) instanceof CustomerInfo_CostList
                && content.findViewById(R.id.loading).getVisibility() == View.GONE);
        typeAndTap(content, "Only cost", "9", 1);
        longPressAndPick(content, 0, 0);
        AppDriver.waitFor("cost list emptied", () -> list(content).getAdapter() == null
                || list(content).getAdapter().getCount() == 0);
        assertFalse(Accounts.call("LoadAllCustomerInfoByProfileId", "ProfileId", me.id).contains("<Id>"));
        assertFalse(Accounts.call("LoadAllCostByProfileId", "ProfileId", me.id).contains("<Id>"));
    }

    @Test
    public void recreatedCardEditAndCustomerScreensUseTheNewActivity() {
        Accounts me = Accounts.create("Rotator", 2);
        giveCard(me, "Turn Co");
        // recreate returns a new activity, and every later step in this test uses the returned
        // instance.
        ContentActivity content = AppDriver.recreate(openOwnCard(me));
        AppDriver.waitFor("card again", () -> shown(content) instanceof BizInfo
                && !text(content, R.id.tv_phone).isEmpty());
        click(content, R.id.tv_edit);
        AppDriver.waitFor("edit form", () -> shown(content) instanceof EditBizInfo);

        // Recreating while the edit form is shown checks that the restored form still saves and
        // returns to the card on the new activity.
        ContentActivity edit = AppDriver.recreate(content);
        AppDriver.waitFor("edit form again", () -> shown(edit) instanceof EditBizInfo);
        field(edit, R.id.ed_companyName).setText("Turned Co");
        click(edit, R.id.img_save);
        AppDriver.waitFor("saved card", () -> shown(edit) instanceof BizInfo
                && text(edit, R.id.tv_companyName).equals("Turned Co"));
        assertEquals(edit.getString(R.string.EditDone), ShadowToast.getTextOfLatestToast());

        click(edit, R.id.img_customrerInfo);
        AppDriver.waitFor("list screen", () -> shown(edit) instanceof CustomerInfo_CostList
                && edit.findViewById(R.id.loading).getVisibility() == View.GONE);
        typeAndTap(edit, "Dana", "444", 1);
        // Recreating with one row listed: the restored list must show the row again, and editing
        // it must still work.
        ContentActivity rows = AppDriver.recreate(edit);
        AppDriver.waitFor("list again", () -> shown(rows) instanceof CustomerInfo_CostList
                && list(rows).getAdapter() != null && list(rows).getAdapter().getCount() == 1);
        longPressAndPick(rows, 0, 1);
        assertEquals("Dana", field(rows, R.id.ed_customerName).getText().toString());
        field(rows, R.id.ed_customerName).setText("Dina");
        click(rows, R.id.img_addCustomer);
        AppDriver.waitFor("edited row", () -> rowText(rows, 0, R.id.tv_customerName).equals("Dina"));
    }

    /** The gallery's media store: gives each image row 42, or refuses it when full. */
    public static class Gallery extends ContentProvider {
        /**
         * Read on every insert, so changing it between two saves changes the outcome of the next
         * save.
         */
        static boolean full;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * For example, with full false, an insert into EXTERNAL_CONTENT_URI returns that uri with
         * "/42" appended, which is the uri the test registered its output stream for.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return full ? null : Uri.withAppendedPath(uri, "42"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    }
}
