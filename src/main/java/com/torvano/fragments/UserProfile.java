/*
 * Shows another user's profile, identified by the friendId argument, and lets the signed-in user
 * follow, rate, or open that user's showroom, timeline and business info. onStart sends two XML
 * profile requests through RestTemplate-based AsyncTasks, plus a Retrofit showroom request that
 * fills the horizontal image list. ViewOtherProfile_Task fills nearly every view and the relation
 * buttons, while ViewOtherProfile_Task2 sets only the flag and view count; both replace
 * mViewOtherProfile, which the click handlers read. One shared click listener starts Action_Task
 * for relation changes, RateFriend_Task for star taps, or a fragment replacement for navigation,
 * and a successful relation change reloads the profile. String lookups, session reads, toasts and
 * fragment transactions all go through the static act, and the host activity must implement
 * ListenerOnClick.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.ViewPagerAdapter;
import com.torvano.bizbar.AppConfiguration;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.SimpleDividerItemDecoration;
import com.torvano.model.RandomShowroomTimeline;
import com.torvano.model.ViewOtherProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.restservice.RequestParameters;

import java.util.ArrayList;
import java.util.Calendar;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silences the lint warning for inflating a layout with a null parent, which onCreateView does
 * with user_profile.
 */
@SuppressLint("InflateParams")
public class UserProfile extends BaseFragment {
    /**
     * Both statics are written by newInstance; act also by onAttach.
     */
    static UserProfile fragment;
    /**
     * Because act is static, every live UserProfile shares one activity reference. An instance
     * created or attached later replaces the reference an earlier instance uses for strings,
     * session reads, toasts and fragment transactions.
     */
    static FragmentActivity act;
    /**
     * Log tag used by the tasks' error and debug logging.
     */
    protected static final String TAG = "UserProfile";

    /*Controls*/
    ImageView flag;
    /**
     * Root inflated in onCreateView and returned as the fragment's view; initViews looks up every
     * other control inside it.
     */
    RelativeLayout mainLayout;
    /**
     * Receives the profile view counter followed by the ViewsLabel string; it is left unchanged
     * when the counter is blank or null.
     */
    TextView views;
    TextView mtv_userName, mtv_year, mtv_gender, mtv_country, mtv_privateUser, mtv_rateUser;
    /**
     * A RecyclerView that initViews lays out horizontally; it gets its ViewPagerAdapter only when
     * the showroom call started in onStart returns a body.
     */
    RecyclerView viewPager;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * The photo is sized as a square from the screen values in initViews and filled by
     * ViewOtherProfile_Task. The logo shows a male, female or company icon chosen from UserType
     * and Gender.
     */
    ImageView mimg_profilePhoto, mimg_profilelogo;
    ImageView mimg_userProfile_showRooms, mimg_userProfile_timeLine, mimg_userProfile_bizInfo;
    /**
     * Five stars. A rating of N paints the first N with rate_star_selected, both when the profile
     * loads and after RateFriend_Task succeeds.
     */
    ImageView mimg_rate1, mimg_rate2, mimg_rate3, mimg_rate4, mimg_rate5;
    /**
     * Relation buttons. SetRelationForFriends hides all six, then shows at most one of follow,
     * unfollow or cancel follow request.
     */
    ImageView mimg_follow, mimg_acceptFollower, mimg_decllineFollowRequest, mimg_cancelFollowRequest,
            mimg_unfollow, mimg_deletefollower;
    /**
     * mlin_userAction is shown or hidden from ProfileStatus and the relation flags;
     * mlin_rateThisUser is shown only when IsFerind is "2".
     */
    LinearLayout mlin_userAction, mlin_rateThisUser;
    /**
     * Shared spinner. Every task shows it in onPreExecute and hides it when done. The two profile
     * requests from onStart run together, so the first to finish hides it while the other is still
     * pending.
     */
    ProgressBar mloading;
    /**
     * Filled in onCreate from GlobalFunctions.getScreenWidthAndHeight. initViews reads element 1
     * to size the photo, so onCreate has to run before onCreateView.
     */
    int[] XY;
    /**
     * One listener for every tappable view, dispatching on the view id. Relation cases need a
     * logged-in session and a non-empty friendId and otherwise do nothing. Navigation cases
     * replace content_frame, and star cases depend on the loaded profile.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A fresh parameter set is built per tap, with Notify=1 first. The navigation
                // cases build a Bundle instead and leave these parameters unused.
                RequestParameters requestParameters = new RequestParameters();
                requestParameters.setParams("Notify", "1");
                switch (v.getId()) {
                    // Friend actions send the signed-in user's code as ProfileId and the viewed
                    // user as FerindId. The keys go out exactly as written, and the URL is a
                    // string resource with the parameters appended.
                    case R.id.img_acceptFriend:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.AcceptfriendRequestURL) + requestParameters.getParams());
                        }
                        break;
                    case R.id.img_declineFriend:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.DeletefriendRequestURL) + requestParameters.getParams());
                        }
                        break;
                    case R.id.img_addFriend:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.SendfriendRequestURL) + requestParameters.getParams());
                        }
                        break;
                    case R.id.img_cancelFriend:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.CancelfriendRequestURL) + requestParameters.getParams());
                        }
                        break;
                    // Deleting a friend uses different keys, myProfileId and friendId, so these
                    // two lines cannot be folded into the shared ProfileId/FerindId form.
                    case R.id.img_deleteFriend:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("myProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("friendId", friendId);
                            new Action_Task().execute(act.getString(R.string.DeletefriendByProfileIdURL) + requestParameters.getParams());
                        }
                        break;
                    // Follow, and its accept and decline counterparts, reuse the
                    // ProfileId/FerindId pair. Action_Task reloads the profile after a "1" reply
                    // so the buttons match the new state.
                    case R.id.img_follow:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.SendFollowRequestURL) + requestParameters.getParams());
                        }
                        break;
                    case R.id.img_acceptFollower:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.AcceptFollowRequestURL) + requestParameters.getParams());
                        }
                        break;
                    case R.id.img_decllineFollowRequest:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FerindId", friendId);
                            new Action_Task().execute(act.getString(R.string.DeleteFollowRequestURL) + requestParameters.getParams());
                        }
                        break;
                    // Same URL as declining, but the ids are swapped. With own code A and viewed
                    // user B, decline sends ProfileId A and FerindId B, while this case sends
                    // ProfileId B and FerindId A.
                    case R.id.img_cancelFollowRequest:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("ProfileId", friendId);
                            requestParameters.setParams("FerindId", SessionManager.getUserCode(act));
                            new Action_Task().execute(act.getString(R.string.DeleteFollowRequestURL) + requestParameters.getParams());
                        }
                        break;
                    // Unfollow names the viewed user with the UserId key alongside myProfileId,
                    // unlike the other follow actions.
                    case R.id.img_unfollow:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("myProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("UserId", friendId);
                            new Action_Task().execute(act.getString(R.string.DeleteFollowByProfileIdAndFerindIdURL) + requestParameters.getParams());
                        }
                        break;
                    // Removing a follower sends myProfileId and FriendId, a third key spelling for
                    // the same viewed user.
                    case R.id.img_deletefollower:
                        if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(friendId)) {
                            requestParameters.setParams("myProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            new Action_Task().execute(act.getString(R.string.DeleteFollowerByIdURL) + requestParameters.getParams());
                        }
                        break;
                    // Opening the showroom needs the profile loaded with at least one entry,
                    // because six fields of entry 0 are copied into the arguments. Before the
                    // first load finishes, the tap does nothing.
                    case R.id.img_userProfile_showRooms:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null && mViewOtherProfile.getmProfileIphone().size() > 0 && !TextUtils.isEmpty(friendId)) {
                            Bundle b = new Bundle();
                            b.putString("com.torvano.bizbar.profileId", friendId);
                            b.putString("com.torvano.bizbar.userCode", mViewOtherProfile.getmProfileIphone().get(0).getUserCode());
                            b.putString("com.torvano.bizbar.profilePhoto", mViewOtherProfile.getmProfileIphone().get(0).getProfilePhoto());
                            b.putString("com.torvano.bizbar.userName", mViewOtherProfile.getmProfileIphone().get(0).getName());
                            b.putString("com.torvano.bizbar.userType", mViewOtherProfile.getmProfileIphone().get(0).getUserType());
                            b.putString("com.torvano.bizbar.gender", mViewOtherProfile.getmProfileIphone().get(0).getGender());

                            // The new fragment is created through its own newInstance with act,
                            // and the transaction goes on the back stack. Back therefore restores
                            // this profile, which runs onCreateView and onStart again and re-sends
                            // its requests.
                            Fragment frg = ShowRoom.newInstance(act);
                            frg.setArguments(b);
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg).addToBackStack(null).commit();
                        }
                        break;
                    // The timeline gets only the id and display name, but it still waits for a
                    // loaded profile to read the name.
                    case R.id.img_userProfile_timeLine:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null && mViewOtherProfile.getmProfileIphone().size() > 0 && !TextUtils.isEmpty(friendId)) {
                            Bundle b = new Bundle();
                            b.putString("com.torvano.bizbar.profileId", friendId);
                            b.putString("com.torvano.bizbar.friendName", mViewOtherProfile.getmProfileIphone().get(0).getName());

                            Fragment frg = TimeLine.newInstance(act);
                            frg.setArguments(b);
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg).addToBackStack(null).commit();
                        }
                        break;
                    // Business info needs only friendId, so it opens even before any profile reply
                    // arrives.
                    case R.id.img_userProfile_bizInfo:
                        if (!TextUtils.isEmpty(friendId)) {
                            Bundle b = new Bundle();
                            b.putString("com.torvano.bizbar.profileId", friendId);

                            Fragment frg = BizInfo.newInstance(act);
                            frg.setArguments(b);
                            act.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg).addToBackStack(null).commit();
                        }
                        break;
                    case R.id.img_rate1:
                        // A rating is only sent while the loaded RateValue is exactly "0". Once
                        // the profile reports any other value, or a rating succeeds, every star
                        // tap is ignored. The same guard is repeated for all five stars.
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null &&
                                mViewOtherProfile.getmProfileIphone().size() > 0
                                && !TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue())
                                && mViewOtherProfile.getmProfileIphone().get(0).getRateValue().equals("0")) {
                            // The keys here are MyProfileId and FriendId. The star value appears
                            // both as RateValue in the URL and as a second execute argument, which
                            // RateFriend_Task keeps to repaint the stars on success.
                            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            requestParameters.setParams("RateValue", "1");
                            new RateFriend_Task().execute(act.getString(R.string.InsertFriendRateURL) + requestParameters.getParams(), "1");
                        }
                        break;
                    case R.id.img_rate2:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null &&
                                mViewOtherProfile.getmProfileIphone().size() > 0
                                && !TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue())
                                && mViewOtherProfile.getmProfileIphone().get(0).getRateValue().equals("0")) {
                            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            requestParameters.setParams("RateValue", "2");
                            new RateFriend_Task().execute(act.getString(R.string.InsertFriendRateURL) + requestParameters.getParams(), "2");
                        }
                        break;
                    case R.id.img_rate3:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null && mViewOtherProfile.getmProfileIphone().size() > 0
                                && !TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue()) &&
                                mViewOtherProfile.getmProfileIphone().get(0).getRateValue().equals("0")) {
                            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            requestParameters.setParams("RateValue", "3");
                            new RateFriend_Task().execute(act.getString(R.string.InsertFriendRateURL) + requestParameters.getParams(), "3");
                        }
                        break;
                    case R.id.img_rate4:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null && mViewOtherProfile.getmProfileIphone().size() > 0
                                && !TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue()) &&
                                mViewOtherProfile.getmProfileIphone().get(0).getRateValue().equals("0")) {
                            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            requestParameters.setParams("RateValue", "4");
                            new RateFriend_Task().execute(act.getString(R.string.InsertFriendRateURL) + requestParameters.getParams(), "4");
                        }
                        break;
                    case R.id.img_rate5:
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null && mViewOtherProfile.getmProfileIphone().size() > 0
                                && !TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue()) &&
                                mViewOtherProfile.getmProfileIphone().get(0).getRateValue().equals("0")) {
                            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                            requestParameters.setParams("FriendId", friendId);
                            requestParameters.setParams("RateValue", "5");
                            new RateFriend_Task().execute(act.getString(R.string.InsertFriendRateURL) + requestParameters.getParams(), "5");
                        }
                        break;
                }//end switch
            } catch (Exception e) {
                // Any exception from a tap is logged to Crashlytics and swallowed, so a failing
                // action leaves the screen unchanged and shows no message.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };
    /**
     * Last profile reply. It is null until a profile task succeeds, so star, showroom and timeline
     * taps are ignored until then. Both profile tasks overwrite it and RateFriend_Task edits its
     * first entry, so the last writer decides what the handlers see.
     */
    ViewOtherProfile mViewOtherProfile;
    /**
     * Image options built in onCreateView and shared by the flag and profile photo loads.
     */
    DisplayImageOptions options;
    /**
     * Holds the most recent ViewOtherProfile_Task; reassigned in onStart and after each successful
     * relation action.
     */
    ViewOtherProfile_Task mViewOtherProfile_Task;
    /**
     * Viewed user's id from the arguments. It is "0" when the bundle lacks the key and null when
     * there are no arguments; null or empty makes every relation and navigation tap do nothing.
     */
    String friendId;
    /**
     * Read from the arguments in onCreate with an empty default; onStart only checks whether it is
     * empty.
     */
    String notifyType;
    /**
     * Host activity, cast in onAttach and used in onResume to set the top bar.
     */
    private ListenerOnClick Listener;

    /**
     * Contract for the hosting activity; onAttach throws ClassCastException when the activity does
     * not implement it.
     */
    public interface ListenerOnClick {
        void ToggleContactsMenu();

        /**
         * onResume passes: visible, no back arrow, no side icons, the userProfile title, the
         * center logo, search shown and the home flag set.
         */
        void UpdateTopBar(Boolean visibility, Boolean isBack, int leftRes, int rightRes, String centerTxt, Boolean centerLogo, Boolean showSearch, Boolean isHome);
    }


    int pageIndex;

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment from saved
     * state.
     */
    public UserProfile() {

    }

    /**
     * Stores the activity in a static field shared by every UserProfile. The latest call wins, and
     * onCreate, onStart and every task read act. A fragment created any other way (the system
     * recreating it) gets act from onAttach.
     */
    public static UserProfile newInstance(FragmentActivity fragmentActivity) {
        // Each call makes a new fragment and overwrites the static fragment reference with it.
        fragment = new UserProfile();
        act = fragmentActivity;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen values are read before any view exists, because initViews sizes the profile photo
        // from them.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);

        if (getArguments() != null) {
            // Example: arguments without the friendId key give "0", so the requests go out for id
            // 0 rather than being skipped.
            friendId = getArguments().getString("com.torvano.bizbar.friendId", "0");
            notifyType = getArguments().getString("com.torvano.notifyType", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent. The options use EXACTLY scaling, RGB_565 bitmaps (two
            // bytes per pixel, no alpha), and both memory and disk caching.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.user_profile, null);
            options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisc(true).build();
            // Views are looked up before the layout is returned, so every field initViews sets is
            // ready when onStart sends the first requests.
            initViews(mainLayout);
            return mainLayout;
        } catch (Exception e) {
            // On failure the error is logged and the fragment returns no view.
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshing act here covers fragments that the system recreated without newInstance.
        act = (FragmentActivity) activity;

        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a child fragment resets the top bar and toggles
        // the contacts menu again.
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.userProfile), true, true, true);
        Listener.ToggleContactsMenu();
    }

    @Override
    public void onStart() {
        // Each start sends three requests: a full profile load, a second load of the same URL for
        // the flag and view count, and the showroom list. Returning to this fragment from the back
        // stack repeats all three.
        super.onStart();

        /***********************getView Profile*************************/
        if (!TextUtils.isEmpty(notifyType)) {
            RequestParameters requestParameters = new RequestParameters();
            // MyProfileId falls back to "-1" when the session has no user code, for example for a
            // logged-out viewer; a code of "42" is sent as "42". The viewed id goes out as
            // FerindId with Notify=1.
            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act).equals("") ? "-1" : SessionManager.getUserCode(act));
            requestParameters.setParams("FerindId", friendId);
            requestParameters.setParams("Notify", "1");
            mViewOtherProfile_Task = new ViewOtherProfile_Task();
            mViewOtherProfile_Task.execute(act.getString(R.string.ViewOtherProfileNewURL) + requestParameters.getParams());
        } else {
            RequestParameters requestParameters = new RequestParameters();
            requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act).equals("") ? "-1" : SessionManager.getUserCode(act));
            requestParameters.setParams("FerindId", friendId);
            requestParameters.setParams("Notify", "1");
                mViewOtherProfile_Task = new ViewOtherProfile_Task();
                mViewOtherProfile_Task.execute(act.getString(R.string.ViewOtherProfileNewURL) + requestParameters.getParams());
        }
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.setParams("MyProfileId", !SessionManager.getUserCode(act).equals("") ? SessionManager.getUserCode(act) : "-1");
        requestParameters.setParams("FerindId", friendId);
        requestParameters.setParams("Notify", "1");
        // Same URL and parameters as the load above. ViewOtherProfile_Task2 fills only the flag
        // and view count, and whichever of the two finishes last sets mViewOtherProfile.
        new ViewOtherProfile_Task2().execute(act.getString(R.string.ViewOtherProfileNewURL) + requestParameters.getParams());

        // Retrofit delivers both callbacks on the Android main thread, so the list can be updated
        // directly inside them.
        AppConfiguration.getService().showroom(friendId).enqueue(new Callback<RandomShowroomTimeline>() {

            @Override
            public void onResponse(Call<RandomShowroomTimeline> call, Response<RandomShowroomTimeline> response) {
                // response.body() is null on a non-success reply, which then leaves the list
                // without an adapter, as a failed call does.
                if (isAdded() && response.body() != null) {
                    RandomShowroomTimeline showroomTimeline = response.body();
                    // The adapter gets act and the showroom list from the reply; each start that
                    // gets a body replaces any earlier adapter.
                    viewPagerAdapter = new ViewPagerAdapter(act, showroomTimeline.getShowRoomIphones());
                    viewPager.setAdapter(viewPagerAdapter);
                    viewPager.addItemDecoration(new SimpleDividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
                }
            }


            // A failed showroom call is ignored: no message is shown, and the list keeps whatever
            // adapter it had, if any.
            @Override
            public void onFailure(Call<RandomShowroomTimeline> call, Throwable t) {

            }
        });



    }

    /*
    * Initialize all Controls
    * */
    private void initViews(RelativeLayout mainLayout) {
        // mainLayout is null only when inflation returned nothing; then no fields are set.
        if (mainLayout != null) {
            try {
                viewPager = (RecyclerView) mainLayout.findViewById(R.id.showroomimages);
                // Horizontal and not reversed, so showroom images scroll sideways from the start.
                LinearLayoutManager layoutManager = new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
                viewPager.setLayoutManager(layoutManager);

               flag= (ImageView) mainLayout.findViewById(R.id.flag);
               views= (TextView) mainLayout.findViewById(R.id.views);
                mlin_userAction = (LinearLayout) mainLayout.findViewById(R.id.lin_userAction);
                mlin_rateThisUser = (LinearLayout) mainLayout.findViewById(R.id.lin_rateThisUser);
                mimg_profilePhoto = (ImageView) mainLayout.findViewById(R.id.img_profilePhoto);
                mimg_profilelogo = (ImageView) mainLayout.findViewById(R.id.img_profilelogo);

                // The square photo's side is 11 percent of element 1 of XY, rounded down. With
                // 1920 there: 1920 × 0.11 = 211.2, so the photo is 211 by 211.
                int photoSize = (int) Math.floor(XY[1] * 0.11f);
                mimg_profilePhoto.getLayoutParams().width = photoSize;
                mimg_profilePhoto.getLayoutParams().height = photoSize;
                mimg_profilePhoto.setOnClickListener(clickListener);

                mimg_userProfile_showRooms = (ImageView) mainLayout.findViewById(R.id.img_userProfile_showRooms);
                mimg_userProfile_showRooms.setOnClickListener(clickListener);
                mimg_userProfile_timeLine = (ImageView) mainLayout.findViewById(R.id.img_userProfile_timeLine);
                mimg_userProfile_timeLine.setOnClickListener(clickListener);
                mimg_userProfile_bizInfo = (ImageView) mainLayout.findViewById(R.id.img_userProfile_bizInfo);
                mimg_userProfile_bizInfo.setOnClickListener(clickListener);

                //rate user
                mimg_rate1 = (ImageView) mainLayout.findViewById(R.id.img_rate1);
                // Each star is wired to the shared listener, which tells them apart by view id.
                mimg_rate1.setTag("1");
                mimg_rate1.setOnClickListener(clickListener);
                mimg_rate2 = (ImageView) mainLayout.findViewById(R.id.img_rate2);
                mimg_rate2.setTag("2");
                mimg_rate2.setOnClickListener(clickListener);
                mimg_rate3 = (ImageView) mainLayout.findViewById(R.id.img_rate3);
                mimg_rate3.setTag("3");
                mimg_rate3.setOnClickListener(clickListener);
                mimg_rate4 = (ImageView) mainLayout.findViewById(R.id.img_rate4);
                mimg_rate4.setTag("4");
                mimg_rate4.setOnClickListener(clickListener);
                mimg_rate5 = (ImageView) mainLayout.findViewById(R.id.img_rate5);
                mimg_rate5.setTag("5");
                mimg_rate5.setOnClickListener(clickListener);


                //following user
                mimg_acceptFollower = (ImageView) mainLayout.findViewById(R.id.img_acceptFollower);
                // All six relation buttons are wired here; SetRelationForFriends decides later
                // which one is visible.
                mimg_acceptFollower.setOnClickListener(clickListener);
                mimg_follow = (ImageView) mainLayout.findViewById(R.id.img_follow);
                mimg_follow.setOnClickListener(clickListener);
                mimg_decllineFollowRequest = (ImageView) mainLayout.findViewById(R.id.img_decllineFollowRequest);
                mimg_decllineFollowRequest.setOnClickListener(clickListener);
                mimg_cancelFollowRequest = (ImageView) mainLayout.findViewById(R.id.img_cancelFollowRequest);
                mimg_cancelFollowRequest.setOnClickListener(clickListener);
                mimg_unfollow = (ImageView) mainLayout.findViewById(R.id.img_unfollow);
                mimg_unfollow.setOnClickListener(clickListener);
                mimg_deletefollower = (ImageView) mainLayout.findViewById(R.id.img_deletefollower);
                mimg_deletefollower.setOnClickListener(clickListener);

                mtv_userName = (TextView) mainLayout.findViewById(R.id.tv_userName);
                mtv_userName.setOnClickListener(clickListener);
                mtv_year = (TextView) mainLayout.findViewById(R.id.tv_year);
                mtv_gender = (TextView) mainLayout.findViewById(R.id.tv_gender);
                mtv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
                mtv_privateUser = (TextView) mainLayout.findViewById(R.id.tv_privateUser);
                mtv_rateUser = (TextView) mainLayout.findViewById(R.id.tv_rateUser);

                //setTypeFace
                mtv_userName.setTypeface(ContentActivity.tf);
                // Shared typeface from ContentActivity, applied to all six text fields.
                mtv_year.setTypeface(ContentActivity.tf);
                mtv_gender.setTypeface(ContentActivity.tf);
                mtv_country.setTypeface(ContentActivity.tf);
                mtv_privateUser.setTypeface(ContentActivity.tf);
                mtv_rateUser.setTypeface(ContentActivity.tf);


                // The spinner has to be found here, because every task's onPreExecute uses it.
                mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any lookup failure, such as a missing id or a wrong cast, is logged and handed
                // to GlobalFunctions.returnToFirstActivity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    /*
    * show the follow relation buttons for the viewed user
    * */

    public void SetRelationForFriends(ViewOtherProfile mCurrentViewOtherProfile) {
        // Chooses the relation button from the first profile entry's IsFollow and IsFollower
        // flags. Null or empty profile data leaves the buttons as they are. A null flag makes
        // equals throw, and the catch passes that to returnToFirstActivity.
        try {

            if (mCurrentViewOtherProfile != null && mCurrentViewOtherProfile.getmProfileIphone() != null
                    && mCurrentViewOtherProfile.getmProfileIphone().size() > 0) {
                //hide all relation buttons, then show the one that applies
                mimg_acceptFollower.setVisibility(View.GONE);
                // Hiding everything first means a reload that changes the relation never leaves an
                // old button visible next to the new one.
                mimg_follow.setVisibility(View.GONE);
                mimg_decllineFollowRequest.setVisibility(View.GONE);
                mimg_cancelFollowRequest.setVisibility(View.GONE);
                mimg_unfollow.setVisibility(View.GONE);
                mimg_deletefollower.setVisibility(View.GONE);

                // The flags are strings, read only from entry 0.
                String isFollowTemp = mCurrentViewOtherProfile.getmProfileIphone().get(0).getIsFollow();
                String isFollowerTemp = mCurrentViewOtherProfile.getmProfileIphone().get(0).getIsFollower();

                // Decision table: IsFollow "0" shows follow; "2" with IsFollower "0" or "2" shows
                // unfollow; "1" with IsFollower "2" shows cancel request. Any other pair, such as
                // IsFollow "1" with IsFollower "0", leaves all six hidden. Accept, decline and
                // delete follower are never shown here.
                if (isFollowTemp.equals("0")) {
                    mimg_follow.setVisibility(View.VISIBLE);
                } else {
                    if (isFollowTemp.equals("2") && isFollowerTemp.equals("0")) {
                        mimg_unfollow.setVisibility(View.VISIBLE);
                    }
                    if (isFollowTemp.equals("2") && isFollowerTemp.equals("2")) {
                        mimg_unfollow.setVisibility(View.VISIBLE);
                    }
                    if (isFollowTemp.equals("1") && isFollowerTemp.equals("2")) {
                        mimg_cancelFollowRequest.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }
    }
    /***********************Async Task
     * getView Profile
     * ***********************/
    private class ViewOtherProfile_Task extends AsyncTask<String, Void, ResponseEntity<ViewOtherProfile>> {

        /**
         * Loads the full profile and fills the screen. It is started from onStart and, while
         * logged in, after each successful relation action. The request runs off the main thread,
         * and views are touched only in onPreExecute, onPostExecute and onCancelled.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<ViewOtherProfile> doInBackground(String... myUrl) {
            try {
                // A task cancelled before this point sends no request and returns null; being
                // cancelled, it ends in onCancelled instead of onPostExecute.
                if (isCancelled()) return null;

                // Only the first argument, the full URL with its parameters, is used.
                String url = myUrl[0];

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
                supportedMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(supportedMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                // A new RestTemplate is built per request, with a Simple XML converter appended so
                // the XML body maps onto ViewOtherProfile; the Accept header asks for XML.
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters()
                        .add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + url);
                // Any exception during the exchange is logged to Crashlytics and the log, and the
                // task returns null, so onPostExecute only hides the spinner.
                return restTemplate
                        .exchange(url, HttpMethod.GET, requestEntity, ViewOtherProfile.class);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<ViewOtherProfile> currentViewOtherProfileResponseEntity) {
            super.onPostExecute(currentViewOtherProfileResponseEntity);
            // If the fragment was detached before the reply, the result is dropped, since
            // getString and the views need an attached fragment.
            if (!isAdded()) return;
            mloading.setVisibility(View.GONE);

            if (currentViewOtherProfileResponseEntity != null) {
                if (currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.OK) {
                    // On OK the field is first reset to an empty ViewOtherProfile, then replaced
                    // by the body when there is one; with no body, a noDataExist toast follows.
                    mViewOtherProfile = new ViewOtherProfile();
                    if (currentViewOtherProfileResponseEntity.getBody() != null) {
                        mViewOtherProfile = currentViewOtherProfileResponseEntity.getBody();
                        Log.d(TAG, "onPostExecute: " + currentViewOtherProfileResponseEntity.getBody() + " " + mViewOtherProfile + " " + currentViewOtherProfileResponseEntity);
                        // Everything below reads entry 0 only. An empty list leaves the views as
                        // they were and skips the relation update.
                        if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null &&
                                mViewOtherProfile.getmProfileIphone().size() > 0) {


                            // The flag and photo go through ContentActivity's shared image loader
                            // with the options from onCreateView.
                            ContentActivity.mImageLoader.displayImage(mViewOtherProfile.getmProfileIphone().get(0).getCountryFlag(), flag, options);

                            try {
                                // Example: a counter of "15" shows as "15 " plus ViewsLabel. A
                                // null counter throws inside this small try and is caught, so the
                                // rest of the screen still fills.
                                if(!mViewOtherProfile.getmProfileIphone().get(0).getProfileViewsCounter().trim().isEmpty())
                                    views.setText(mViewOtherProfile.getmProfileIphone().get(0).getProfileViewsCounter()+" "+getString(R.string.ViewsLabel));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "onPostExecute: " + mViewOtherProfile.getmProfileIphone().get(0));

                            // The listener acts only on completion; start, failure and
                            // cancellation keep whatever image the view had.
                            ContentActivity.mImageLoader.displayImage(
                                    mViewOtherProfile.getmProfileIphone().get(0)
                                            .getProfilePhoto(), mimg_profilePhoto,
                                    options, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri,
                                                                     View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri,
                                                                    View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                                      View view, Bitmap loadedImage) {
                                            // A completed load with no bitmap clears the photo,
                                            // since resource 0 sets no image.
                                            if (loadedImage == null) {
                                                mimg_profilePhoto.setImageResource(0);
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri,
                                                                       View view) {
                                        }

                                    });
                            // Blank covers null, empty and whitespace-only names, all of which
                            // show "User".
                            if (TextUtils.isBlank(mViewOtherProfile.getmProfileIphone().get(0).getName())) {
                                mtv_userName.setText("User");
                            } else {
                                mtv_userName.setText(mViewOtherProfile.getmProfileIphone().get(0).getName());
                            }

                            // UserType "1" picks a male or female icon from Gender "1" or "2",
                            // with male for any other gender. "2" picks the company icon, and any
                            // other type the male icon. The logo is made visible in each case.
                            if (mViewOtherProfile.getmProfileIphone().get(0)
                                    .getUserType().equals("1")) {
                                if (mViewOtherProfile.getmProfileIphone().get(0)
                                        .getGender().equals("1")) {
                                    mimg_profilelogo.setVisibility(View.VISIBLE);
                                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                                } else if (mViewOtherProfile.getmProfileIphone().get(0)
                                        .getGender().equals("2")) {
                                    mimg_profilelogo.setVisibility(View.VISIBLE);
                                    mimg_profilelogo.setImageResource(R.drawable.user_female);
                                } else {
                                    mimg_profilelogo.setVisibility(View.VISIBLE);
                                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                                }
                            } else if (mViewOtherProfile.getmProfileIphone().get(0)
                                    .getUserType().equals("2")) {
                                mimg_profilelogo.setVisibility(View.VISIBLE);
                                mimg_profilelogo.setImageResource(R.drawable.company);
                            } else {
                                mimg_profilelogo.setVisibility(View.VISIBLE);
                                mimg_profilelogo.setImageResource(R.drawable.user_male);
                            }

                            // An empty or null English country name clears the field.
                            mtv_country.setText(TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getCountryNameEn()) ? "" :
                                    mViewOtherProfile.getmProfileIphone().get(0).getCountryNameEn());

                            // Gender "1" shows male and any other non-empty value shows female; an
                            // empty gender leaves the earlier text.
                            if (!TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getGender())) {
                                if (mViewOtherProfile.getmProfileIphone().get(0).getGender().equals("1")) {
                                    mtv_gender.setText(act.getString(R.string.male));
                                } else {
                                    mtv_gender.setText(act.getString(R.string.female));
                                }
                            }
                            // The name is set a second time with the same blank rule as above, so
                            // the displayed result does not change.
                            if (!TextUtils.isBlank(mViewOtherProfile.getmProfileIphone().get(0).getName())) {
                                mtv_userName.setText((mViewOtherProfile.getmProfileIphone().get(0).getName()));
                            } else {
                                mtv_userName.setText("User");
                            }
                            Log.d(TAG, "User: " + mtv_userName.getText().toString());

                            // A null birth date becomes an empty string, so the indexOf below
                            // cannot fail on it.
                            String birthDate = TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0)
                                    .getBrithDate()) ? "" : mViewOtherProfile.getmProfileIphone().get(0).getBrithDate();
                            // the age is only shown when the birth date starts with a year
                            if (birthDate.indexOf("/") > 0) {
                                // The text before the first slash is taken as the year, and the
                                // age is the current year minus it, ignoring month and day. A user
                                // whose birthday has not yet come this year shows one year older.
                                // Example: a year 30 below the current one shows 30.
                                String yearBirthDate = birthDate.substring(0, birthDate.indexOf("/"));
                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                int age = currentYear - Integer.valueOf(yearBirthDate);
                                mtv_year.setText(String.valueOf(age));
                            }

                            // The rating row appears only for IsFerind "2"; a missing or different
                            // value hides it.
                            if (TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getIsFerind())
                                    || !mViewOtherProfile.getmProfileIphone().get(0).getIsFerind().equals("2")) {
                                mlin_rateThisUser.setVisibility(View.GONE);
                            } else {
                                mlin_rateThisUser.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(mViewOtherProfile.getmProfileIphone().get(0).getRateValue())) {
                                    // Stars are painted from RateValue: N fills stars 1 to N, and
                                    // "0" paints none.
                                    switch (Integer.valueOf(mViewOtherProfile.getmProfileIphone().get(0).getRateValue())) {
                                        case 0:
                                            break;
                                        case 1:
                                            mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                            break;
                                        case 2:
                                            mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                            break;
                                        case 3:
                                            mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                            break;
                                        case 4:
                                            mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate4.setImageResource(R.drawable.rate_star_selected);
                                            break;
                                        case 5:
                                            mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate4.setImageResource(R.drawable.rate_star_selected);
                                            mimg_rate5.setImageResource(R.drawable.rate_star_selected);
                                            break;
                                    }
                                }
                            }

                            // ProfileStatus "0" shows the action row only when IsFerind is "2" and
                            // both follow flags are "0". Otherwise it shows the private label and
                            // makes the row INVISIBLE, which keeps its space in the layout. Any
                            // other status shows the row and hides the label.
                            if (mViewOtherProfile.getmProfileIphone().get(0)
                                    .getProfileStatus().equals("0")) {
                                if (mViewOtherProfile.getmProfileIphone().get(0)
                                        .getIsFerind().equals("2")
                                        && mViewOtherProfile.getmProfileIphone().get(0)
                                        .getIsFollower().equals("0")
                                        && mViewOtherProfile.getmProfileIphone().get(0)
                                        .getIsFollow().equals("0")) {
                                    mtv_privateUser.setVisibility(View.GONE);
                                    mlin_userAction.setVisibility(View.VISIBLE);
                                } else {
                                    mtv_privateUser.setVisibility(View.VISIBLE);
                                    mlin_userAction.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                mtv_privateUser.setVisibility(View.GONE);
                                mlin_userAction.setVisibility(View.VISIBLE);
                            }
                            // Relation buttons are set last, from the same profile object.
                            SetRelationForFriends(mViewOtherProfile);
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }

                } else if (currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Runs instead of onPostExecute for a cancelled task and hides the spinner if it is still
         * showing.
         */
        @Override
        protected void onCancelled() {
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

    /***********************Async Task ... follow, follower and friend actions
     * ***********************/
    private class Action_Task extends AsyncTask<String, Void, ResponseEntity<String>> {

        /**
         * Sends one follow, friend or follower action and treats a body of exactly "1" as success.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        /**
         * Same request setup as the profile task, but the body is read as a raw String.
         */
        @Override
        protected ResponseEntity<String> doInBackground(String... myUrl) {
            try {
                if (isCancelled()) return null;

                String url = myUrl[0];

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
                supportedMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(supportedMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters()
                        .add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + url);
                return restTemplate
                        .exchange(url, HttpMethod.GET, requestEntity, String.class);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);
            // A null result from a failed exchange only hides the spinner; no toast is shown.
            mloading.setVisibility(View.GONE);
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    if (result.getBody() != null) {
                        String body = result.getBody();
                        // Example: a body of "1" counts as success, while "0", "true" or an empty
                        // body shows operationFailed.
                        if (!TextUtils.isEmpty(body) && body.equals("1")) {
                            // The reload runs only while logged in; the shared listener already
                            // required a session before starting this task.
                            if (SessionManager.isLoggedIn(act)) {
                                RequestParameters requestParameters = new RequestParameters();
                                // This reload sends Notify "0", where the loads from onStart send
                                // "1". It otherwise uses the same URL and ids, and its result
                                // refreshes every view and relation button.
                                requestParameters.setParams("Notify", "0");
                                requestParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
                                requestParameters.setParams("FerindId", friendId);
                                mViewOtherProfile_Task = new ViewOtherProfile_Task();
                                mViewOtherProfile_Task.execute(act.getString(R.string.ViewOtherProfileNewURL) + requestParameters.getParams());
                            }
                        } else {
                            Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * Same cleanup as the profile task: the spinner is hidden if shown.
         */
        @Override
        protected void onCancelled() {
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Second profile load, started from onStart with the same URL. It updates only the flag and
     * the view count, but it also replaces mViewOtherProfile, so if it finishes after
     * ViewOtherProfile_Task, the click handlers read its copy.
     */
    private class ViewOtherProfile_Task2 extends AsyncTask<String, Void, ResponseEntity<ViewOtherProfile>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<ViewOtherProfile> doInBackground(String... myUrl) {
            try {
                if (isCancelled()) return null;

                String url = myUrl[0];

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
                supportedMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(supportedMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters()
                        .add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + url);
                return restTemplate
                        .exchange(url, HttpMethod.GET, requestEntity, ViewOtherProfile.class);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<ViewOtherProfile> currentViewOtherProfileResponseEntity) {
            super.onPostExecute(currentViewOtherProfileResponseEntity);
            mloading.setVisibility(View.GONE);

            // Only an OK reply is used; a null result just hides the spinner.
            if (currentViewOtherProfileResponseEntity != null && currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.OK) {
                mViewOtherProfile = new ViewOtherProfile();
                if (currentViewOtherProfileResponseEntity.getBody() != null) {
                    mViewOtherProfile = currentViewOtherProfileResponseEntity.getBody();
                    Log.d(TAG, "onPostExecute: " + currentViewOtherProfileResponseEntity.getBody() + " " + mViewOtherProfile + " " + currentViewOtherProfileResponseEntity);
                    if (mViewOtherProfile != null && mViewOtherProfile.getmProfileIphone() != null &&
                            mViewOtherProfile.getmProfileIphone().size() > 0) {
                        // The flag is loaded with the same shared loader and options as in
                        // ViewOtherProfile_Task.
                        ContentActivity.mImageLoader.displayImage(mViewOtherProfile.getmProfileIphone().get(0).getCountryFlag(), flag, options);
                        try {
                            // A null counter throws here and is caught, leaving the views text
                            // unchanged.
                            if(!mViewOtherProfile.getmProfileIphone().get(0).getProfileViewsCounter().trim().isEmpty())
                                views.setText(mViewOtherProfile.getmProfileIphone().get(0).getProfileViewsCounter()+getString(R.string.ViewsLabel));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onPostExecute: " + mViewOtherProfile.getmProfileIphone().get(0));
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                } else if (currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (currentViewOtherProfileResponseEntity.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

    /***********************Async Task.... Rate Friend
     * ***********************/
    private class RateFriend_Task extends AsyncTask<String, Void, ResponseEntity<String>> {
        /**
         * Star count from the second execute argument, set in doInBackground and read in
         * onPostExecute; AsyncTask makes the background write visible on the main thread.
         */
        int rateNumber;

        /**
         * Sends one rating. On a "1" reply it records the rating on the loaded profile and
         * repaints the stars.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<String> doInBackground(String... myUrl) {
            try {
                // Parsed before the cancellation check: "3" gives 3, and an empty or null value
                // gives 0, which paints no stars.
                rateNumber = Integer.valueOf(TextUtils.isEmpty(myUrl[1]) ? "0" : myUrl[1]);
                if (isCancelled()) return null;
                String url = myUrl[0];

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
                supportedMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(supportedMediaTypes);
                HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters()
                        .add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + url);
                return restTemplate
                        .exchange(url, HttpMethod.GET, requestEntity, String.class);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e(TAG, ex.getMessage(), ex);
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<String> result) {
            super.onPostExecute(result);
            // A null result from a failed exchange only hides the spinner and leaves the stars as
            // they were.
            mloading.setVisibility(View.GONE);
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    if (result.getBody() != null) {
                        String body = result.getBody();
                        // Only a body of exactly "1" counts as success. Any other body shows
                        // operationFailed and keeps RateValue at "0", so the stars stay tappable.
                        if (!TextUtils.isEmpty(body) && body.equals("1")) {
                            // The rating is stored on the loaded profile, so the star taps send no
                            // second one.
                            mViewOtherProfile.getmProfileIphone().get(0).setRateValue(String.valueOf(rateNumber));
                            // Clears the stars, then paints the first N for a rating of N. A value
                            // outside 1 to 5 leaves them clear.
                            mimg_rate1.setImageResource(R.drawable.btn_rate);
                            mimg_rate2.setImageResource(R.drawable.btn_rate);
                            mimg_rate3.setImageResource(R.drawable.btn_rate);
                            mimg_rate4.setImageResource(R.drawable.btn_rate);
                            mimg_rate5.setImageResource(R.drawable.btn_rate);
                            switch (rateNumber) {
                                case 0:
                                    break;
                                case 1:
                                    mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                    break;
                                case 2:
                                    mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                    break;
                                case 3:
                                    mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                    break;
                                case 4:
                                    mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate4.setImageResource(R.drawable.rate_star_selected);
                                    break;
                                case 5:
                                    mimg_rate1.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate2.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate3.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate4.setImageResource(R.drawable.rate_star_selected);
                                    mimg_rate5.setImageResource(R.drawable.rate_star_selected);
                                    break;
                            }

                        } else {
                            Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * A cancelled rating skips onPostExecute, so neither RateValue nor the stars change.
         */
        @Override
        protected void onCancelled() {
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

}
