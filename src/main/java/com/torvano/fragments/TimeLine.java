/*
 * Shows a paged list of posts in two tabs, friends and following, or, when a profile id argument
 * is given, one profile's posts with the tabs hidden. Each request is a URL built from a ProfileId
 * and a StartIndex counter. A first-page task parses the UserPostIphone elements into a field list
 * and hands that same list to a new LoadAllFriendsPostsAdapter, and a load-more task parses the
 * next page into a separate list and appends it to the field list. onStart chooses on each visit
 * between a cached list and a fetch, and onResume writes back like and comment counts that another
 * screen leaves in statics. The list and confirm dialog callbacks share or delete the post at the
 * static selectedIndexDeletionShare, and the static act must be set before onCreate runs.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.LoadAllFriendsPostsAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.customcontrol.LoadMoreListView;
import com.torvano.model.LoadAllFriendsPostsByProfileId;
import com.restservice.RequestParameters;

import java.util.ArrayList;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Suppresses the lint warning for inflating without a parent, which onCreateView does with the
 * timeline layout.
 */
@SuppressLint("InflateParams")
public class TimeLine extends BaseFragment implements
        IListDialogListener, ISimpleDialogListener {


    private static final String TAG = "TimeLine";
    /**
     * Screen metrics from GlobalFunctions.getScreenWidthAndHeight, filled in onCreate; only XY[0]
     * is read, by the two photo size methods.
     */
    int[] XY;
    /**
     * Last instance made by newInstance; this class writes it but never reads it.
     */
    static TimeLine fragment;
    /**
     * Activity used for resources, session reads, toasts and adapters; being static, it holds the
     * most recently attached activity for every instance.
     */
    static FragmentActivity act;

    /**
     * Task fields are kept so onDestroyView can cancel them; each new request overwrites its
     * field, so only the latest task of each kind can be cancelled.
     */
    GetFriendTimeLineTask mGetFriendTimeLineTask;
    GetFriendTimeLineLoadMoreTask mGetFriendTimeLineLoadMoreTask;

    GetFollowingTimeLineTask mGetFollowingTimeLineTask;
    GetFollowingTimeLineLoadMoreTask mGetFollowingTimeLineLoadMoreTask;

    /**
     * List view that reports reaching its end through the load-more listener; every task calls
     * onLoadMoreComplete on it when it finishes or is cancelled.
     */
    LoadMoreListView mlst_data;
    /**
     * One adapter for whichever tab or profile is shown; it is rebuilt on each first page and on
     * each switch to a cached tab, and onResume, share and delete all read rows through it.
     */
    LoadAllFriendsPostsAdapter mLoadAllFriendsPostsAdapter;

    /**
     * Row position in the shown list that share and delete read; this class only reads it, so it
     * must point into the current adapter's list when those callbacks fire.
     */
    public static int selectedIndexDeletionShare;

    /**
     * Position of a post opened in another screen, with the like and comment counts to write back
     * into it; -1 means unset, and onResume applies and then resets all three.
     */
    public static int postDetailsIndex = -1;
    public static int likeCountAfterLikeFromPostDetails = -1;
    public static int commentCountAfterAddCommentFromPostDetails = -1;
    /**
     * Tab buttons; the current tab is marked with setSelected, and clicks go to clickListener.
     */
    ImageView mimg_freind, mimg_follow;

    /**
     * Holds the two tab buttons; hidden in profile mode.
     */
    LinearLayout mlin_freindOrFollow;
    /**
     * Progress bar shown only by the two first-page tasks; every list task hides it when done.
     */
    ProgressBar mloading;

    //data
    ArrayList<LoadAllFriendsPostsByProfileId> mLoadAllFriendsPostsByProfileId,
            mLoadAllFriendsPostsByLoadMoreProfileId;

    /**
     * First-page lists per tab, kept between visits so onStart and tab switches can rebuild the
     * adapter without a request; the LoadMore lists hold only the latest parsed page until it is
     * appended. Like the friends pair, both are replaced inside doInBackground.
     */
    ArrayList<LoadAllFriendsPostsByProfileId> mLoadAllFollowingPostsByProfileId,
            mLoadAllFollowingPostsByLoadMoreProfileId;

    /**
     * Page counters sent as StartIndex; each goes up by one after a non-empty page, so after the
     * friends first page the next load-more asks for StartIndex=1.
     */
    int pageIndexFriend = 0;
    int pageIndexFollowing = 0;

    /**
     * Current tab; it also picks which list a confirmed delete removes from and which load-more
     * task runs.
     */
    boolean isFriends = true;

    /**
     * Read from the fragment arguments; a non-empty profileId puts the whole fragment in profile
     * mode, where friendName becomes the top bar header.
     */
    String profileId,
            friendName;

    RelativeLayout mainLayout;

    /**
     * Host activity as ListenerOnClick, set in onAttach; onResume calls it without a null check,
     * so onAttach must have run first.
     */
    private ListenerOnClick Listener;


    /**
     * Implemented by the host activity so this fragment can set up the top bar; onAttach rejects
     * any activity without it.
     */
    public interface ListenerOnClick {
        public void UpdateTopBar(Boolean isLeftVisible, Boolean isRightVisible,
                                 int RightIcon, int RightAction, String header, Boolean isSearchVisible,
                                 Boolean isNotificationVisible, Boolean isProfileVisible);

    }

    /**
     * Tab switch: the list is cleared first, so the old tab's rows vanish even when no request is
     * sent. Then the adapter is rebuilt from the new tab's cached list, or, if that list is null
     * or empty and a user is logged in, its page is fetched at that tab's current counter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.img_freind:

                        mlst_data.setAdapter(null);
                        isFriends = true;
                        mimg_freind.setSelected(true);
                        mimg_follow.setSelected(false);

                        // A cached list of size zero counts as absent, so a tab whose last fetch
                        // returned nothing asks the server again on every switch.
                        if (mLoadAllFriendsPostsByProfileId != null &&
                                mLoadAllFriendsPostsByProfileId.size() > 0) {
                            mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(), getProfilePhotoSize(),
                                    mLoadAllFriendsPostsByProfileId, TimeLine.this);
                            mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);

                        } else if (SessionManager.isLoggedIn(act)) {
                            mGetFriendTimeLineTask = new GetFriendTimeLineTask();
                            mGetFriendTimeLineTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                                    "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFriend);
                        }

                        break;

                    case R.id.img_follow:

                        mlst_data.setAdapter(null);
                        isFriends = false;
                        mimg_freind.setSelected(false);
                        mimg_follow.setSelected(true);

                        if (mLoadAllFollowingPostsByProfileId != null &&
                                mLoadAllFollowingPostsByProfileId.size() > 0) {
                            mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(), getProfilePhotoSize(),
                                    mLoadAllFollowingPostsByProfileId, TimeLine.this);
                            mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);

                        } else if (SessionManager.isLoggedIn(act)) {
                            mGetFollowingTimeLineTask = new GetFollowingTimeLineTask();
                            mGetFollowingTimeLineTask.execute(act.getString(R.string.LoadAllFollowingPostsByProfileIdURL) + "?" +
                                    "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFollowing);
                        }

                        break;
                }
            } catch (Exception e) {

                // A failure in the handler is reported and logged, and the click has no further
                // effect.
                Crashlytics.logException(e);
                Log.e("TAG  clickListener>>LineNumber: " + Thread.currentThread().getStackTrace()
                        [2].getLineNumber(), e.getMessage());

            }
        }
    };

    /**
     * The instance and activity are kept in statics; act is set here and again in onAttach, so a
     * recreated fragment reads the activity it is attached to. onCreate reads act for the screen
     * size.
     */
    public static TimeLine newInstance(FragmentActivity MainAct) {
        Log.d(TAG, "newInstance() called with: act = [" + MainAct + "]");
        fragment = new TimeLine();
        act = MainAct;
        return fragment;
    }


    /**
     * Only logs; savedInstanceState is never read in this class, so no list state survives
     * recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

        // XY is filled here from the static act; getProfilePhotoSize and getPostPhotoSize both index into
        // it, so they must not run before onCreate.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
        // Both values default to "0" when the bundle lacks their keys, and "0" is not empty, so
        // any arguments bundle without a profileId still gives profile mode with ProfileId=0. With
        // no arguments both stay null, which TextUtils.isEmpty counts as empty.
        if (getArguments() != null) {
            profileId = getArguments().getString("com.torvano.bizbar.profileId", "0");
            friendName = getArguments().getString("com.torvano.bizbar.friendName", "0");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        try {
            // Inflated without a parent; initViews must succeed here because onStart uses the
            // views it finds without null checks.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.timeline, null);
            initViews(mainLayout);

            return mainLayout;

        } catch (Exception e) {

            Crashlytics.logException(e);
            Log.e(TAG, e.getMessage());
        }
        // Reached only after an exception, leaving the fragment with no view.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshed on every attach, so after recreation the static act is the activity of the
        // newest instance.
        act = (FragmentActivity) activity;
        Log.d(TAG, "onAttach() called with: activity = [" + activity + "]");
        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement ListenerOnClick");
        }
    }


    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView() called");
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no late result
        // is applied; cancel(true) also interrupts a fetch in progress. A task's onCancelled still
        // touches mlst_data and mloading.
        super.onDestroyView();
        if (mGetFriendTimeLineTask != null) {
            mGetFriendTimeLineTask.cancel(true);
        }
        if (mGetFriendTimeLineLoadMoreTask != null) {
            mGetFriendTimeLineLoadMoreTask.cancel(true);
        }
        if (mGetFollowingTimeLineTask != null) {
            mGetFollowingTimeLineTask.cancel(true);
        }
        if (mGetFollowingTimeLineLoadMoreTask != null) {
            mGetFollowingTimeLineLoadMoreTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        // Runs on each return to the fragment, and the cached lists keep a return from refetching;
        // branches are checked in this order: profile mode, then the refresh flag, then the
        // current tab.
        super.onStart();
        Log.d(TAG, "onStart() called");

        // A non-empty profileId means this fragment shows one profile's posts. The friend/follow
        // tabs are hidden, and only the friends task and pageIndexFriend are used, with profileId
        // in place of the session user code.
        if (!TextUtils.isEmpty(profileId)) {
            mlin_freindOrFollow.setVisibility(View.GONE);
            // In profile mode the friends list holds that profile's posts, so a later visit reuses
            // it instead of fetching.
            if (mLoadAllFriendsPostsByProfileId != null && mLoadAllFriendsPostsByProfileId.size() > 0) {

                mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(),
                        getProfilePhotoSize(), mLoadAllFriendsPostsByProfileId, TimeLine.this);
                mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);

            } else if (SessionManager.isLoggedIn(act)) {
                mGetFriendTimeLineTask = new GetFriendTimeLineTask();
                mGetFriendTimeLineTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                        "ProfileId=" + profileId + "&StartIndex=" + pageIndexFriend);

                Log.e("URL", act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                        "ProfileId=" + profileId + "&StartIndex=" + pageIndexFriend);
            }
        } else if (ContentActivity.refreshTimeLineAfterAddingPost) {

            // ContentActivity.refreshTimeLineAfterAddingPost forces a first-page fetch of the
            // current tab even when its list is cached.
            if (isFriends) {

                // The refreshed tab's counter restarts so its list starts again from StartIndex 0;
                // the other tab keeps its cached rows and the counter that goes with them.
                pageIndexFriend = 0;
                mimg_freind.setSelected(true);
                mimg_follow.setSelected(false);

                if (SessionManager.isLoggedIn(act)) {
                    mGetFriendTimeLineTask = new GetFriendTimeLineTask();
                    mGetFriendTimeLineTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                            "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFriend);
                }
            } else {

                pageIndexFollowing = 0;
                mimg_freind.setSelected(false);
                mimg_follow.setSelected(true);

                if (SessionManager.isLoggedIn(act)) {
                    mGetFollowingTimeLineTask = new GetFollowingTimeLineTask();
                    mGetFollowingTimeLineTask.execute(act.getString(R.string.LoadAllFollowingPostsByProfileIdURL) + "?" +
                            "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFollowing);
                }
            }
            // Cleared even when no user is logged in and nothing was fetched, so only the first
            // onStart after the flag is raised refetches.
            ContentActivity.refreshTimeLineAfterAddingPost = false;


        } else if (isFriends) {
            // Default path: reuse the current tab's cached list, else fetch its page if a user is
            // logged in.
            mimg_freind.setSelected(true);
            mimg_follow.setSelected(false);
            if (mLoadAllFriendsPostsByProfileId != null &&
                    mLoadAllFriendsPostsByProfileId.size() > 0) {

                mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(),
                        getProfilePhotoSize(), mLoadAllFriendsPostsByProfileId, TimeLine.this);
                mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);
            } else if (SessionManager.isLoggedIn(act)) {
                mGetFriendTimeLineTask = new GetFriendTimeLineTask();
                mGetFriendTimeLineTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                        "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFriend);
            }
        } else {
            mimg_freind.setSelected(false);
            mimg_follow.setSelected(true);
            if (mLoadAllFollowingPostsByProfileId != null &&
                    mLoadAllFollowingPostsByProfileId.size() > 0) {

                mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(),
                        getProfilePhotoSize(), mLoadAllFollowingPostsByProfileId, TimeLine.this);
                mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);

            } else if (SessionManager.isLoggedIn(act)) {
                mGetFollowingTimeLineTask = new GetFollowingTimeLineTask();
                mGetFollowingTimeLineTask.execute(act.getString(R.string.LoadAllFollowingPostsByProfileIdURL) + "?" +
                        "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFollowing);
            }
        }
    }


    @Override
    public void onResume() {
        // Top bar per mode: in profile mode the right button is off and the header is friendName;
        // otherwise the right button gets the new post icon and action value 1, with the TimeLine
        // title.
        super.onResume();
        Log.d(TAG, "onResume() called");

        if (!TextUtils.isEmpty(profileId)) {
            Listener.UpdateTopBar(true, false, 0, 0, friendName,
                    true, true, true);
        } else {
            Listener.UpdateTopBar(true, true, R.drawable.new_post_btn, 1, act.getString(R.string.TimeLine),
                    true, true, true);
        }

        // Write-back example: with postDetailsIndex 3 and likeCountAfterLikeFromPostDetails 12,
        // the list scrolls to row 3 and that row's like count becomes the string "12", while a
        // comment count left at -1 is not touched. The statics reset only when an adapter exists,
        // so without one they wait for a later onResume.
        if (mLoadAllFriendsPostsAdapter != null) {
            if (postDetailsIndex != -1) {
                mlst_data.setSelection(postDetailsIndex);
                if (likeCountAfterLikeFromPostDetails != -1) {
                    mLoadAllFriendsPostsAdapter.getItem(postDetailsIndex).setLikeCount(String.valueOf(likeCountAfterLikeFromPostDetails));

                }
                if (commentCountAfterAddCommentFromPostDetails != -1) {
                    mLoadAllFriendsPostsAdapter.getItem(postDetailsIndex).setCommentCount(String.valueOf(commentCountAfterAddCommentFromPostDetails));

                }
            }
            likeCountAfterLikeFromPostDetails = -1;
            commentCountAfterAddCommentFromPostDetails = -1;
            postDetailsIndex = -1;
        }
    }


    /**
     * Finds the views and wires the tab and load-more listeners; any failure sends the user back
     * through GlobalFunctions.returnToFirstActivity.
     */
    private void initViews(RelativeLayout mainLayout) {
        Log.d(TAG, "initViews() called with: mainLayout = [" + mainLayout + "]");


        try {
            if (mainLayout == null) {
                return;
            }

            mlin_freindOrFollow=(LinearLayout)mainLayout.findViewById(R.id.lin_freindOrFollow);
            mimg_freind = (ImageView) mainLayout.findViewById(R.id.img_freind);
            mimg_freind.setOnClickListener(clickListener);
            mimg_follow = (ImageView) mainLayout.findViewById(R.id.img_follow);
            mimg_follow.setOnClickListener(clickListener);
            mlst_data = (LoadMoreListView) mainLayout.findViewById(R.id.lst_data);
            // Load-more follows the same branch order as onStart and requests StartIndex at the
            // current counter; only the profile branch checks the login, and setting GONE again
            // keeps the tabs hidden.
            mlst_data.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (!TextUtils.isEmpty(profileId)) {
                        mlin_freindOrFollow.setVisibility(View.GONE);
                        if (SessionManager.isLoggedIn(act)) {
                            mGetFriendTimeLineLoadMoreTask = new GetFriendTimeLineLoadMoreTask();
                            mGetFriendTimeLineLoadMoreTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                                    "ProfileId=" + profileId + "&StartIndex=" + pageIndexFriend);
                        }
                    } else if (isFriends) {

                        mGetFriendTimeLineLoadMoreTask = new GetFriendTimeLineLoadMoreTask();
                        mGetFriendTimeLineLoadMoreTask.execute(act.getString(R.string.LoadAllFriendsPostsByProfileIdURL) + "?" +
                                "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFriend);

                    } else {
                        mGetFollowingTimeLineLoadMoreTask = new GetFollowingTimeLineLoadMoreTask();
                        mGetFollowingTimeLineLoadMoreTask.execute(act.getString(R.string.LoadAllFollowingPostsByProfileIdURL) + "?" +
                                "ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndexFollowing);
                    }
                }
            });
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            GlobalFunctions.returnToFirstActivity(act);
        }
    }


    /**
     * Profile photo edge is 9.8% of XY[0], truncated: with XY[0] of 1080, 1080 * 0.098 = 105.84,
     * which gives 105.
     */
    private int getProfilePhotoSize() {
        return (int) (XY[0] * 0.098f);

    }

    /**
     * Post photo width is 88% of XY[0] less padding1 on both sides: with 1080 and a padding1 of 16
     * px, (int) 950.4 = 950, minus 32, gives 918.
     */
    private int getPostPhotoSize() {
        return (int) (XY[0] * .88f) - (act.getResources().getDimensionPixelSize(R.dimen.padding1) * 2);
    }


    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        Log.d(TAG, "onListItemSelected() called with: value = [" + value + "], number = [" + number + "], requestCode = [" + requestCode + "]");


        // number is the chosen row of the list dialog: 0 asks to confirm deletion, 1 shares the
        // post at selectedIndexDeletionShare.
        switch (number) {

            // Deletion takes two steps: the confirm dialog targets this fragment with request code
            // 500, and onPositiveButtonClicked acts only on that code.
            case 0:
                SimpleDialogFragment.createBuilder(act, act.getSupportFragmentManager())
                        .setTitle(R.string.Confirmation)
                        .setTitle(R.string.AreyouSureForDeletion)
                        .setTargetFragment(TimeLine.this, 500)
                        .setNegativeButtonText(android.R.string.no)
                        .setPositiveButtonText(android.R.string.yes)
                        .show();
                break;
            // The shared text is the app name, a newline and "Post Text: " followed by the post
            // text, or nothing after it when that text is null or empty; the app name is also the
            // subject. The count check means nothing is read from an absent or empty adapter.
            case 1:
                if (mLoadAllFriendsPostsAdapter != null &&
                        mLoadAllFriendsPostsAdapter.getCount() > 0) {

                    act.startActivity(Intent.createChooser(createShareIntent(act.getString(R.string.app_name),
                            act.getString(R.string.app_name)
                                    + "\nPost Text: " +
                                    (!TextUtils.isEmpty(mLoadAllFriendsPostsAdapter.getItem(selectedIndexDeletionShare).getPostText()) ?
                                            mLoadAllFriendsPostsAdapter.getItem(selectedIndexDeletionShare).getPostText() : "")), "Share via"));
                }
                break;
        }

    }


    /**
     * ACTION_SEND with type text/plain, so the chooser offers apps that accept plain text.
     */
    private Intent createShareIntent(String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        Log.d(TAG, "onPositiveButtonClicked() called with: requestCode = [" + requestCode + "]");

        // A delete is sent only when the adapter has rows and the selected row has a non-empty Id;
        // the Id goes through RequestParameters and the result is appended to DeletePostURL
        // unchanged. No row is removed until the server replies.
        if (requestCode == 500) {
            if (mLoadAllFriendsPostsAdapter != null &&
                    mLoadAllFriendsPostsAdapter.getCount() > 0 &&
                    !TextUtils.isEmpty(mLoadAllFriendsPostsAdapter.getItem(selectedIndexDeletionShare).getId())) {

                RequestParameters parameters = new RequestParameters();
                parameters.setParams("Id",
                        mLoadAllFriendsPostsAdapter.getItem(selectedIndexDeletionShare).getId());

                new DeletePost_Task().execute(act.getString(R.string.DeletePostURL) + parameters.getParams());
            }
        }
    }

    /**
     * Declining the confirmation does nothing.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Sends the delete as a GET and removes the row only when the server answers status 200 with a
     * body of exactly "1"; any other reply, or an exception that yields null, leaves the list as
     * it is and shows no message.
     */
    private class DeletePost_Task extends AsyncTask<String, Void, ResponseEntity<String>> {
        @Override
        protected ResponseEntity<String> doInBackground(String... params) {
            Log.d(TAG, "DeletePost_Task doInBackground() called with: params = [" + params + "]");

            try {
                if (isCancelled()) {
                    return null;
                }
                // Requests XML in the Accept header, while the reply body is read as a plain
                // String and compared as text.
                HttpHeaders acceptHeaders = new HttpHeaders();
                List < MediaType > acceptableMediaTypes = new ArrayList < >();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                acceptHeaders.setAccept(acceptableMediaTypes);
                HttpEntity < Object > entity = new HttpEntity < Object > (acceptHeaders);
                RestTemplate rest = new RestTemplate();
                rest.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                return rest.exchange(params[0], HttpMethod.GET, entity, String.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }
            return null;
        }


        @Override
        protected void onPostExecute(ResponseEntity < String > response) {
            super.onPostExecute(response);
            if (response != null &&
                    response.getStatusCode() == HttpStatus.OK &&
                    response.getBody() != null &&
                    response.getBody().equals("1")) {
                if (isFriends) {
                    // The index refers to the list shown for the current tab, so isFriends is read
                    // when the reply arrives, not when deletion was confirmed. Removing from the
                    // field also removes the row from the adapter, because both hold the same
                    // list.
                    mLoadAllFriendsPostsByProfileId.remove(selectedIndexDeletionShare);
                } else {
                    mLoadAllFollowingPostsByProfileId.remove(selectedIndexDeletionShare);
                }
                // The adapter is notified so the list redraws without the removed row.
                mLoadAllFriendsPostsAdapter.notifyDataSetChanged();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }

    }

    /**
     * First page of the friends tab, or of the profile in profile mode; the list it returns is the
     * mLoadAllFriendsPostsByProfileId object itself, which the new adapter then wraps.
     */
    public class GetFriendTimeLineTask extends AsyncTask<String, Void, ArrayList<LoadAllFriendsPostsByProfileId>> {


        @Override
        protected void onPreExecute() {
            Log.d(TAG, " GetFriendTimeLineTask onPreExecute() called");
            super.onPreExecute();
            // Shows the progress bar while the first page loads; load-more tasks have no such
            // step.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
            Log.d(TAG, "onPreExecute() called");
        }

        @Override
        protected ArrayList<LoadAllFriendsPostsByProfileId> doInBackground(String... url) {
            Log.d(TAG, "doInBackground() called with: url = [" + url + "]");

            try {
                // A task cancelled before this point returns null, and AsyncTask then calls
                // onCancelled, not onPostExecute.
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(url[0]);

                // Replaced after the fetch but before parsing, so a null XML reply yields an empty
                // list, and an exception part way through leaves the rows parsed so far in the
                // field while the catch returns a different, empty list.
                mLoadAllFriendsPostsByProfileId = new ArrayList<>();
                if (xml != null) {

                    Document doc = parser.getDomElement(xml); // getting DOM element
                    // Each UserPostIphone element becomes one post, with its child values copied
                    // through XMLParser.getValue.
                    NodeList nl = doc.getElementsByTagName("UserPostIphone");

                    // looping through all post nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadAllFriendsPostsByProfileId mLoadAllFriendsPostsByProfileIdItem =
                                new LoadAllFriendsPostsByProfileId();

                        mLoadAllFriendsPostsByProfileIdItem.setCommentCount(parser.getValue(e, "CommentCount"));
                        Log.d(TAG, "doInBackground: " + mLoadAllFriendsPostsByProfileIdItem.getCommentCount());
                        mLoadAllFriendsPostsByProfileIdItem.setId(parser.getValue(e, "Id"));
                        mLoadAllFriendsPostsByProfileIdItem.setLikeCount(parser.getValue(e, "LikeCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setName(parser.getValue(e, "Name"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeAr(parser.getValue(e, "PostDateTimeAr"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeEn(parser.getValue(e, "PostDateTimeEn"));
                        // Each whitespace character in the image path becomes %20 separately, so
                        // "my pic.jpg" becomes "my%20pic.jpg" and two spaces become %20%20.
                        mLoadAllFriendsPostsByProfileIdItem.setPostImage(parser.getValue(e, "PostImage").replaceAll("\\s", "%20"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostText(parser.getValue(e, "PostText"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfileId(parser.getValue(e, "ProfileId"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfilePhoto(parser.getValue(e, "ProfilePhoto"));
                        mLoadAllFriendsPostsByProfileIdItem.setLiked(parser.getValue(e, "Liked"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFerind(parser.getValue(e, "IsFerind"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollow(parser.getValue(e, "IsFollow"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollower(parser.getValue(e, "IsFollower"));

                        mLoadAllFriendsPostsByProfileId.add(mLoadAllFriendsPostsByProfileIdItem);
                    }
                }
                return mLoadAllFriendsPostsByProfileId;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // Reached after an exception; the empty list makes onPostExecute clear the list and
            // show the no-data toast.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<LoadAllFriendsPostsByProfileId> responselst) {
            super.onPostExecute(responselst);
            mloading.setVisibility(View.GONE);
            // The first-page task also ends any pending load-more state on the list view.
            mlst_data.onLoadMoreComplete();
            try {
                mloading.setVisibility(View.GONE);
                if (responselst != null &&
                        responselst.size() > 0) {
                    mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(),
                            getProfilePhotoSize(), responselst, TimeLine.this);
                    mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);
                    // The counter moves only after a non-empty page: after pages at StartIndex 0
                    // and 1 it is 2.
                    pageIndexFriend++;


                } else {
                    // An empty or failed result clears the list and shows a toast. pageIndexFriend
                    // is not advanced, so the next request asks for the same StartIndex again.
                    mlst_data.setAdapter(null);
                    Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // An exception while showing results sends the user back to the first activity.
                GlobalFunctions.returnToFirstActivity(act);


            }
        }

        @Override
        protected void onCancelled() {

            // Cancelling must release the list's load-more state and hide the progress bar itself,
            // since onPostExecute will not run.
            mlst_data.onLoadMoreComplete();
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            this.cancel(true);
            super.onCancelled();
        }

    }

    /**
     * Next page of the friends tab or profile; it appends to mLoadAllFriendsPostsByProfileId, so a
     * first page must already have filled that list and an adapter must wrap it.
     */
    public class GetFriendTimeLineLoadMoreTask extends AsyncTask<String, Void, ArrayList<LoadAllFriendsPostsByProfileId>> {

        @Override
        protected ArrayList<LoadAllFriendsPostsByProfileId> doInBackground(String... url) {
            Log.d(TAG, "GetFriendTimeLineLoadMoreTask doInBackground() called with: url = [" + url + "]");

            try {
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(url[0]);

                // Holds only this page; onPostExecute appends this field, which is the returned
                // list unless the catch returned a fresh empty one.
                mLoadAllFriendsPostsByLoadMoreProfileId = new ArrayList<>();
                if (xml != null) {

                    Document doc = parser.getDomElement(xml); // getting DOM element
                    NodeList nl = doc.getElementsByTagName("UserPostIphone");

                    // looping through all post nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadAllFriendsPostsByProfileId mLoadAllFriendsPostsByProfileIdItem =
                                new LoadAllFriendsPostsByProfileId();

                        mLoadAllFriendsPostsByProfileIdItem.setCommentCount(parser.getValue(e, "CommentCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setId(parser.getValue(e, "Id"));
                        mLoadAllFriendsPostsByProfileIdItem.setLikeCount(parser.getValue(e, "LikeCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setName(parser.getValue(e, "Name"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeAr(parser.getValue(e, "PostDateTimeAr"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeEn(parser.getValue(e, "PostDateTimeEn"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostImage(parser.getValue(e, "PostImage").replaceAll("\\s", "%20"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostText(parser.getValue(e, "PostText"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfileId(parser.getValue(e, "ProfileId"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfilePhoto(parser.getValue(e, "ProfilePhoto"));
                        mLoadAllFriendsPostsByProfileIdItem.setLiked(parser.getValue(e, "Liked"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFerind(parser.getValue(e, "IsFerind"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollow(parser.getValue(e, "IsFollow"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollower(parser.getValue(e, "IsFollower"));
                        mLoadAllFriendsPostsByLoadMoreProfileId.add(mLoadAllFriendsPostsByProfileIdItem);
                    }
                }
                return mLoadAllFriendsPostsByLoadMoreProfileId;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<LoadAllFriendsPostsByProfileId> responselst) {
            super.onPostExecute(responselst);
            mlst_data.onLoadMoreComplete();
            try {
                mloading.setVisibility(View.GONE);
                // An empty page appends nothing and leaves pageIndexFriend unchanged, so the next
                // scroll to the end repeats the same request.
                if (responselst != null &&
                        responselst.size() > 0) {

                    mLoadAllFriendsPostsByProfileId.addAll(mLoadAllFriendsPostsByLoadMoreProfileId);

                    mLoadAllFriendsPostsAdapter.notifyDataSetChanged();


                    pageIndexFriend++;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);


            }

        }

        @Override
        protected void onCancelled() {

            // Only the list view's load-more state is reset, as this task never shows the progress
            // bar.
            mlst_data.onLoadMoreComplete();
            this.cancel(true);
            super.onCancelled();
        }


    }

    /**
     * Following-tab counterpart of the friends load-more task: same parsing, appends to
     * mLoadAllFollowingPostsByProfileId and advances pageIndexFollowing only after a non-empty
     * page.
     */
    public class GetFollowingTimeLineLoadMoreTask extends AsyncTask<String, Void, ArrayList<LoadAllFriendsPostsByProfileId>> {

        @Override
        protected ArrayList<LoadAllFriendsPostsByProfileId> doInBackground(String... url) {
            Log.d(TAG, "GetFollowingTimeLineLoadMoreTask doInBackground() called with: url = [" + url + "]");

            try {
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(url[0]);

                mLoadAllFollowingPostsByLoadMoreProfileId = new ArrayList<>();
                if (xml != null) {

                    Document doc = parser.getDomElement(xml); // getting DOM element
                    NodeList nl = doc.getElementsByTagName("UserPostIphone");

                    // looping through all post nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadAllFriendsPostsByProfileId mLoadAllFriendsPostsByProfileIdItem =
                                new LoadAllFriendsPostsByProfileId();

                        mLoadAllFriendsPostsByProfileIdItem.setCommentCount(parser.getValue(e, "CommentCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setId(parser.getValue(e, "Id"));
                        mLoadAllFriendsPostsByProfileIdItem.setLikeCount(parser.getValue(e, "LikeCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setName(parser.getValue(e, "Name"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeAr(parser.getValue(e, "PostDateTimeAr"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeEn(parser.getValue(e, "PostDateTimeEn"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostImage(parser.getValue(e, "PostImage").replaceAll("\\s", "%20"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostText(parser.getValue(e, "PostText"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfileId(parser.getValue(e, "ProfileId"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfilePhoto(parser.getValue(e, "ProfilePhoto"));
                        mLoadAllFriendsPostsByProfileIdItem.setLiked(parser.getValue(e, "Liked"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFerind(parser.getValue(e, "IsFerind"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollow(parser.getValue(e, "IsFollow"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollower(parser.getValue(e, "IsFollower"));
                        mLoadAllFollowingPostsByLoadMoreProfileId.add(mLoadAllFriendsPostsByProfileIdItem);
                    }
                }
                return mLoadAllFollowingPostsByLoadMoreProfileId;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<LoadAllFriendsPostsByProfileId> responselst) {
            super.onPostExecute(responselst);
            mlst_data.onLoadMoreComplete();
            try {
                mloading.setVisibility(View.GONE);
                if (responselst != null &&
                        responselst.size() > 0) {

                    mLoadAllFollowingPostsByProfileId.addAll(mLoadAllFollowingPostsByLoadMoreProfileId);
                    // mLoadAllFriendsPostsAdapter serves both tabs; on the following tab it wraps
                    // the following list, so notifying it shows the appended rows.
                    mLoadAllFriendsPostsAdapter.notifyDataSetChanged();

                    pageIndexFollowing++;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);


            }

        }

        @Override
        protected void onCancelled() {

            mlst_data.onLoadMoreComplete();
            this.cancel(true);
            super.onCancelled();
        }


    }

    /**
     * First page of the following tab; it returns the mLoadAllFollowingPostsByProfileId object
     * itself for the new adapter, and on an empty or failed result it clears the list, shows the
     * no-data toast and leaves pageIndexFollowing as it was.
     */
    public class GetFollowingTimeLineTask extends AsyncTask<String, Void, ArrayList<LoadAllFriendsPostsByProfileId>> {


        @Override
        protected void onPreExecute() {
            Log.d(TAG, "GetFollowingTimeLineTask onPreExecute() called");
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<LoadAllFriendsPostsByProfileId> doInBackground(String... url) {

            try {
                if (isCancelled()) {
                    return null;
                }
                XMLParser parser = new XMLParser();
                String xml = parser.getXmlFromUrl(url[0]);

                // Replaced after the fetch; a null XML reply yields an empty list and so the
                // no-data path.
                mLoadAllFollowingPostsByProfileId = new ArrayList<>();
                if (xml != null) {

                    Document doc = parser.getDomElement(xml); // getting DOM element
                    NodeList nl = doc.getElementsByTagName("UserPostIphone");

                    // looping through all post nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        LoadAllFriendsPostsByProfileId mLoadAllFriendsPostsByProfileIdItem =
                                new LoadAllFriendsPostsByProfileId();

                        mLoadAllFriendsPostsByProfileIdItem.setCommentCount(parser.getValue(e, "CommentCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setId(parser.getValue(e, "Id"));
                        mLoadAllFriendsPostsByProfileIdItem.setLikeCount(parser.getValue(e, "LikeCount"));
                        mLoadAllFriendsPostsByProfileIdItem.setName(parser.getValue(e, "Name"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeAr(parser.getValue(e, "PostDateTimeAr"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostDateTimeEn(parser.getValue(e, "PostDateTimeEn"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostImage(parser.getValue(e, "PostImage").replaceAll("\\s", "%20"));
                        mLoadAllFriendsPostsByProfileIdItem.setPostText(parser.getValue(e, "PostText"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfileId(parser.getValue(e, "ProfileId"));
                        mLoadAllFriendsPostsByProfileIdItem.setProfilePhoto(parser.getValue(e, "ProfilePhoto"));
                        mLoadAllFriendsPostsByProfileIdItem.setLiked(parser.getValue(e, "Liked"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFerind(parser.getValue(e, "IsFerind"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollow(parser.getValue(e, "IsFollow"));
                        mLoadAllFriendsPostsByProfileIdItem.setIsFollower(parser.getValue(e, "IsFollower"));
                        mLoadAllFollowingPostsByProfileId.add(mLoadAllFriendsPostsByProfileIdItem);
                    }
                }
                return mLoadAllFollowingPostsByProfileId;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<LoadAllFriendsPostsByProfileId> responselst) {
            super.onPostExecute(responselst);
            mloading.setVisibility(View.GONE);
            mlst_data.onLoadMoreComplete();
            try {
                mloading.setVisibility(View.GONE);
                if (responselst != null &&
                        responselst.size() > 0) {
                    mLoadAllFriendsPostsAdapter = new LoadAllFriendsPostsAdapter(act, getPostPhotoSize(),
                            getProfilePhotoSize(), responselst, TimeLine.this);
                    mlst_data.setAdapter(mLoadAllFriendsPostsAdapter);
                    // Apart from the reset in onStart, pageIndexFollowing changes only here and in
                    // the following load-more task.
                    pageIndexFollowing++;

                } else {
                    mlst_data.setAdapter(null);
                    Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);

            }
        }

        @Override
        protected void onCancelled() {

            // Same cleanup as the friends first-page task: the load-more state is released and the
            // progress bar hidden, since onPostExecute will not run.
            mlst_data.onLoadMoreComplete();
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            this.cancel(true);
            super.onCancelled();
        }

    }


}
