/*
 * Robolectric tests that drive ContentActivity through the menu's Search form, the SearchResult
 * grid and the UserProfile screen, then compare what the screens show with replies fetched
 * straight from the web service through Accounts.call. The helpers build on each other: openSearch
 * opens the form, search fills one field and waits until the grid has rows or loading is hidden,
 * openProfile taps the single hit and waits for the profile to settle, and tapAndWait runs one
 * profile action to its reply. Each test seeds accounts, products and follow links on the service
 * before signing in. Names pass through unique() so a search by name can match one account only.
 */
package com.torvano.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 37-43: search profiles and products, another user's profile, follow, unfollow, cancel a request, rate. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Re-read after every tap, because navigation swaps the fragment held in the content frame and
     * an earlier reference would point at the old screen.
     */
    private static Fragment shown(ContentActivity content) {
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Top bar menu → search icon → the Search form. */
    private static View openSearch(ContentActivity content) {
        content.findViewById(R.id.img_menu).performClick();
        // The pause lets the opened menu show before its search icon is tapped; the second pause
        // does the same for the Search fragment.
        AppDriver.idleFor(500);
        content.findViewById(R.id.img_searchMenu).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof Search);
        return shown(content).getView();
    }

    /** Types the key into one field of the Search form and taps the search icon; returns SearchResult's grid. */
    private static GridView search(ContentActivity content, int field, String key) {
        View form = openSearch(content);
        ((EditText) form.findViewById(field)).setText(key);
        // Tapping the icon moves to SearchResult, which loads its rows asynchronously, hence the
        // pause and the wait below.
        form.findViewById(R.id.img_search).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof SearchResult);
        GridView grid = shown(content).getView().findViewById(R.id.lst_data);
        // The wait ends on either rows or a hidden loading view, so an empty reply (no rows,
        // loading GONE) also returns, and searchFormRulesAndEmptyResults relies on that to assert
        // a count of 0.
        AppDriver.waitFor("search reply", () -> grid.getChildCount() > 0
                || shown(content).getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return grid;
    }

    /** Searches the user by name and taps the hit: the user's profile, once loaded. */
    private static View openProfile(ContentActivity content, Accounts other) {
        GridView grid = search(content, R.id.ed_byUser, other.name);
        // Exactly one row is expected; the unique() suffix on the account name keeps other
        // accounts from matching.
        assertEquals(1, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof UserProfile);
        View profile = shown(content).getView();
        // Waiting for name, view count and a hidden loading view means the relation controls
        // (follow, unfollow, rate) already reflect the loaded profile when the caller looks at
        // them.
        AppDriver.waitFor("profile", () -> text(profile, R.id.tv_userName).length() > 0
                && text(profile, R.id.views).length() > 0
                && profile.findViewById(R.id.loading).getVisibility() == View.GONE);
        return profile;
    }

    /** Taps a view of the profile and waits for the action's reply (and the reload it starts). */
    private static void tapAndWait(View profile, int id, int shownAfter) {
        profile.findViewById(id).performClick();
        // The action is done once the view it should reveal is shown and loading is hidden again,
        // for example a follow tap waits for img_unfollow; checking loading too skips the moment
        // before the reload finishes.
        AppDriver.waitFor("reply", () -> profile.findViewById(shownAfter).isShown()
                && profile.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resourceOf(View root, int id) {
        // Robolectric records which resource a drawable was inflated from, so icons such as
        // rate_star_selected can be compared by resource id instead of by pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String unique(String name) {
        // The suffix is System.nanoTime in base 36, so a nanoTime of 1296 gives "Name 100"; it
        // makes each run's names distinct from those left by earlier runs.
        return name + " " + Long.toString(System.nanoTime(), 36);
    }

    /** The viewed user's relation fields as the stand-in computes them for me. */
    private static String relation(Accounts me, Accounts other) {
        // With (?s) the dot also crosses line breaks, so the regex keeps the span from <IsFollow>
        // to </IsFollower> and drops the rest; tests then check how it starts. If the tags are
        // absent, replaceAll returns the whole reply unchanged.
        return Accounts.call("ViewOtherProfileNew", "MyProfileId", me.id, "FerindId", other.id, "Notify", "0")
                .replaceAll("(?s).*(<IsFollow>.*</IsFollower>).*", "$1");
    }

    private static boolean follows(Accounts me, Accounts other) {
        // A plain substring test on the XML of my following list, looking for the other account's
        // ProfileId element.
        return Accounts.call("LoadAllFollowingList", "ProfileId", me.id).contains("<ProfileId>" + other.id + "</ProfileId>");
    }

    /** Friends: the other user follows me, I follow back, and the other accepts my follow-back request. */
    private static void befriend(Accounts me, Accounts other) {
        Accounts.call("SendFollowRequest", "ProfileId", other.id, "FerindId", me.id);
        Accounts.call("SendFollowRequest", "ProfileId", me.id, "FerindId", other.id);
        Accounts.call("AcceptFollowRequest", "ProfileId", other.id, "FerindId", me.id);
    }

    @Test
    public void job37_searchProfilesByName() {
        Accounts other = Accounts.create(unique("Zara Haddad"), 2);
        ContentActivity content = Accounts.create("Searcher", 1).signIn();
        // Dropping the first five characters searches by a tail of the name, for example "Abcd
        // Efgh 3kq" becomes "Efgh 3kq", so a partial name must still find the account.
        GridView grid = search(content, R.id.ed_byUser, other.name.substring(5));
        // The adapter count is checked as well as the row shown, so the reply held one match, not
        // just one visible child.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(other.name, text(grid.getChildAt(0), R.id.tv_name));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof UserProfile);
        View profile = shown(content).getView();
        AppDriver.waitFor("profile", () -> text(profile, R.id.tv_userName).equals(other.name));
    }

    @Test
    public void job38_searchProducts() {
        Accounts seller = Accounts.create(unique("Seller"), 2);
        String title = unique("Brass lamp");
        Accounts.call("InsertShowRoomImage", "ProfileId", seller.id, "ImageName", "lamp.jpg", "Title", title);
        ContentActivity content = Accounts.create("Buyer", 1).signIn();
        // The upper-cased title checks that product search ignores letter case.
        GridView grid = search(content, R.id.ed_byProduct, title.toUpperCase());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(title, text(grid.getChildAt(0), R.id.tv_name));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof ProductDetails);
        View details = shown(content).getView();
        AppDriver.waitFor("product", () -> text(details, R.id.tv_userNickName).equals(seller.name));
    }

    @Test
    public void job39_anotherUsersProfileWithShowroomStrip() {
        Accounts other = Accounts.create(unique("Omar Nasser"), 1);
        // The country, gender, birth date and image are stored on the service first; the
        // assertions below expect the screen's rendering of these stored values.
        Accounts.call("EditProfile", "ProfileId", other.id, "BrithDay", "1990/05/04", "CountryId", "2", "Gender", "2",
                "ImageName", "photo-1.png");
        Accounts.call("InsertShowRoomImage", "ProfileId", other.id, "ImageName", "lamp.jpg", "Title", "Desk lamp");
        ContentActivity content = Accounts.create("Viewer", 1).signIn();
        View profile = openProfile(content, other);

        assertEquals(other.name, text(profile, R.id.tv_userName));
        assertEquals(R.drawable.user_female, resourceOf(profile, R.id.img_profilelogo));
        assertEquals("Saudi Arabia", text(profile, R.id.tv_country));
        assertEquals("Female", text(profile, R.id.tv_gender));
        // The expected age is the current calendar year minus 1990, with no month or day
        // adjustment.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(profile, R.id.tv_year));
        // Runs of whitespace are collapsed so line breaks or double spaces in the label do not
        // fail the comparison.
        assertEquals("1 views", text(profile, R.id.views).replaceAll("\\s+", " "));
        assertFalse(profile.findViewById(R.id.tv_privateUser).isShown());
        // Flag and photo come in after the texts, so they get their own wait; the photo is done
        // once it no longer uses the placeholder resource.
        AppDriver.waitFor("photo and flag", () -> ((ImageView) profile.findViewById(R.id.flag)).getDrawable() != null
                && resourceOf(profile, R.id.img_profilePhoto) != R.drawable.placeholder);
        // The counter is read with "-1" as viewer id and must be 1, the single opening by the
        // signed-in viewer above.
        assertTrue(Accounts.call("ViewOtherProfileNew", "MyProfileId", "-1", "FerindId", other.id, "Notify", "0")
                .contains("<ProfileViewsCounter>1</ProfileViewsCounter>"));

        RecyclerView strip = profile.findViewById(R.id.showroomimages);
        // The strip holds the one product inserted for this account before sign-in; tapping its
        // image must open ProductDetails.
        AppDriver.waitFor("showroom strip", () -> strip.getChildCount() == 1);
        strip.getChildAt(0).findViewById(R.id.image).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof ProductDetails);
    }

    @Test
    public void guestViewerAndPrivateProfile() {
        // A guest sees a public profile with Follow, but the tap sends nothing.
        Accounts open = Accounts.create(unique("Open Person"), 2);
        // Launched with an empty Intent and no signIn(), so there is no session, as the next
        // assertion confirms.
        ContentActivity guest = AppDriver.launch(ContentActivity.class, new Intent());
        assertFalse(SessionManager.isLoggedIn(guest));
        View profile = openProfile(guest, open);
        assertTrue(profile.findViewById(R.id.img_follow).isShown());
        profile.findViewById(R.id.img_follow).performClick();
        // Loading still GONE right after the tap shows that no follow request was started for the
        // guest.
        assertEquals(View.GONE, profile.findViewById(R.id.loading).getVisibility());
        assertTrue(profile.findViewById(R.id.img_follow).isShown());

        // A private profile shows the private label instead of the action row.
        Accounts hidden = Accounts.create(unique("Hidden Person"), 1);
        // The status is set to true before anyone opens the profile, so the signed-in viewer below
        // loads it in that state.
        Accounts.call("EditProfileStatus", "ProfileId", hidden.id, "Status", "true");
        profile = openProfile(Accounts.create("Curious", 1).signIn(), hidden);
        assertTrue(profile.findViewById(R.id.tv_privateUser).isShown());
        // The action row is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.lin_userAction).getVisibility());
    }

    @Test
    public void searchFormRulesAndEmptyResults() {
        ContentActivity content = Accounts.create("Looker", 1).signIn();
        View form = openSearch(content);
        EditText byUser = form.findViewById(R.id.ed_byUser), byProduct = form.findViewById(R.id.ed_byProduct);
        // Typing into one field empties the other, so a search always runs on a single criterion;
        // both directions are checked.
        byUser.setText("someone");
        byProduct.setText("something");
        assertEquals("", byUser.getText().toString());
        byUser.setText("someone");
        assertEquals("", byProduct.getText().toString());

        // With both fields empty the tap must leave the Search form in place.
        byUser.setText("");
        form.findViewById(R.id.img_search).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(content) instanceof Search);

        String nothing = unique("nobody-by-this-name");
        // A name no account has gives zero rows; search() returns once loading hides, and the app
        // reports the empty reply with a toast.
        assertEquals(0, search(content, R.id.ed_byUser, nothing).getChildCount());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the second assertion see the toast from the product search, not
        // the earlier one.
        ShadowToast.reset();
        assertEquals(0, search(content, R.id.ed_byProduct, nothing).getChildCount());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    /** A rotation on the search form, the results and a profile: the next step of each opens on the new activity. */
    @Test
    public void searchResultsAndProfileWorkAfterARotation() {
        Accounts other = Accounts.create(unique("Hana Turner"), 2);
        ContentActivity content = Accounts.create("Rotator", 1).signIn();
        openSearch(content);
        // recreate hands back a new activity instance, and every later lookup goes through it, not
        // through the destroyed one.
        ContentActivity onForm = AppDriver.recreate(content);
        View form = shown(onForm).getView();
        ((EditText) form.findViewById(R.id.ed_byUser)).setText(other.name);
        form.findViewById(R.id.img_search).performClick();
        // The search is run by hand instead of through search(), which would open the form again
        // from the menu.
        AppDriver.waitFor("results", () -> shown(onForm) instanceof SearchResult
                && ((GridView) shown(onForm).getView().findViewById(R.id.lst_data)).getChildCount() == 1);

        // A second rotation on the results screen: the restored grid must refill and still respond
        // to a tap.
        ContentActivity onResults = AppDriver.recreate(onForm);
        GridView grid = shown(onResults).getView().findViewById(R.id.lst_data);
        AppDriver.waitFor("results again", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.waitFor("profile", () -> shown(onResults) instanceof UserProfile
                && text(shown(onResults).getView(), R.id.tv_userName).equals(other.name));

        ContentActivity onProfile = AppDriver.recreate(onResults);
        View profile = shown(onProfile).getView();
        AppDriver.waitFor("profile again", () -> text(profile, R.id.tv_userName).equals(other.name)
                && profile.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The timeline button on the restored profile must open TimeLine on the new activity.
        profile.findViewById(R.id.img_userProfile_timeLine).performClick();
        AppDriver.idleFor(500);
        assertTrue(shown(onProfile) instanceof TimeLine);
    }

    @Test
    public void job40_followAUser() {
        Accounts other = Accounts.create(unique("Leila Farouk"), 2);
        Accounts me = Accounts.create("Follower", 1);
        View profile = openProfile(me.signIn(), other);
        assertTrue(profile.findViewById(R.id.img_follow).isShown());
        assertFalse(profile.findViewById(R.id.img_unfollow).isShown());
        // The follow tap is done when img_unfollow shows; the service's following list must then
        // include the other account.
        tapAndWait(profile, R.id.img_follow, R.id.img_unfollow);
        assertFalse(profile.findViewById(R.id.img_follow).isShown());
        assertTrue(follows(me, other));
    }

    @Test
    public void job41_unfollowAUser() {
        Accounts other = Accounts.create(unique("Karim Saleh"), 2);
        Accounts me = Accounts.create("Unfollower", 1);
        Accounts.call("SendFollowRequest", "ProfileId", me.id, "FerindId", other.id);
        View profile = openProfile(me.signIn(), other);
        assertTrue(profile.findViewById(R.id.img_unfollow).isShown());
        tapAndWait(profile, R.id.img_unfollow, R.id.img_follow);
        assertFalse(profile.findViewById(R.id.img_unfollow).isShown());
        assertFalse(follows(me, other));
        // After unfollowing, the relation reply must start with IsFollow 0.
        assertTrue(relation(me, other).startsWith("<IsFollow>0</IsFollow>"));
    }

    @Test
    public void job42_cancelAPendingFollowRequest() {
        Accounts other = Accounts.create(unique("Rami Aziz"), 2);
        Accounts me = Accounts.create("Asker", 1);
        Accounts.call("SendFollowRequest", "ProfileId", other.id, "FerindId", me.id);
        View profile = openProfile(me.signIn(), other);
        tapAndWait(profile, R.id.img_follow, R.id.img_cancelFollowRequest);
        assertTrue(relation(me, other).startsWith("<IsFollow>1</IsFollow>"));
        assertFalse(profile.findViewById(R.id.img_unfollow).isShown());
        // Cancelling the pending request brings back Follow, resets IsFollow to 0 and leaves
        // nothing in my following list.
        tapAndWait(profile, R.id.img_cancelFollowRequest, R.id.img_follow);
        assertFalse(profile.findViewById(R.id.img_cancelFollowRequest).isShown());
        assertTrue(relation(me, other).startsWith("<IsFollow>0</IsFollow>"));
        assertFalse(follows(me, other));
    }

    @Test
    public void job43_rateAFriend() {
        Accounts other = Accounts.create(unique("Nadia Youssef"), 1);
        Accounts me = Accounts.create("Rater", 1);
        // The rating row shows only for friends, so both follow links and the accept are set up
        // before opening the profile.
        befriend(me, other);
        View profile = openProfile(me.signIn(), other);
        assertTrue(profile.findViewById(R.id.lin_rateThisUser).isShown());
        profile.findViewById(R.id.img_rate4).performClick();
        // Tapping the fourth star selects stars one to four, so the first is selected and the
        // fifth is not; the stored RateValue must be 4.
        AppDriver.waitFor("rating", () -> resourceOf(profile, R.id.img_rate4) == R.drawable.rate_star_selected);
        assertEquals(R.drawable.rate_star_selected, resourceOf(profile, R.id.img_rate1));
        assertNotEquals(R.drawable.rate_star_selected, resourceOf(profile, R.id.img_rate5));
        assertTrue(Accounts.call("ViewOtherProfileNew", "MyProfileId", me.id, "FerindId", other.id, "Notify", "0")
                .contains("<RateValue>4</RateValue>"));
    }

    @Test
    public void ratingOnlyForFriendsAndOnlyOnce() {
        Accounts stranger = Accounts.create(unique("Stranger"), 1);
        Accounts friend = Accounts.create(unique("Old Friend"), 1);
        Accounts me = Accounts.create("Judge", 1);
        befriend(me, friend);
        ContentActivity content = me.signIn();
        // A profile with no follow links between us shows no rating row.
        assertFalse(openProfile(content, stranger).findViewById(R.id.lin_rateThisUser).isShown());

        // After a rating the screen keeps the stored value, so a second tap sends nothing and the stars stay.
        View profile = openProfile(content, friend);
        profile.findViewById(R.id.img_rate2).performClick();
        AppDriver.waitFor("rating", () -> resourceOf(profile, R.id.img_rate2) == R.drawable.rate_star_selected);
        // With a rating already stored, the tap on the fifth star starts no request (loading stays
        // GONE) and the stars stay at two, checked on the third star after a pause.
        profile.findViewById(R.id.img_rate5).performClick();
        assertEquals(View.GONE, profile.findViewById(R.id.loading).getVisibility());
        AppDriver.idleFor(500);
        assertNotEquals(R.drawable.rate_star_selected, resourceOf(profile, R.id.img_rate3));

        // Opened again, the profile shows the stored rating and the stars send nothing.
        View again = openProfile(content, friend);
        // Reopened through search, the profile restores the stored rating of 2, and the service
        // still holds 2 after another tap on the fifth star.
        assertEquals(R.drawable.rate_star_selected, resourceOf(again, R.id.img_rate2));
        assertNotEquals(R.drawable.rate_star_selected, resourceOf(again, R.id.img_rate3));
        again.findViewById(R.id.img_rate5).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.loading).getVisibility());
        assertTrue(Accounts.call("ViewOtherProfileNew", "MyProfileId", me.id, "FerindId", friend.id, "Notify", "0")
                .contains("<RateValue>2</RateValue>"));
    }
}
