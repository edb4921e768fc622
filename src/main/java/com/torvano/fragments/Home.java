/*
 * Shows the signed-in user's home dashboard: a header with profile photo, name, code and badge
 * counts, plus image buttons that open other screens. The fragment lifecycle drives it in order.
 * onAttach stores the host and requires it to implement ListenerOnClick, onCreate reads the screen
 * size, and onCreateView inflates the layout and has initViews bind the views and size the photo.
 * onStart then launches two AsyncTasks that write into those views. LoadUserById_Task fetches the
 * profile as XML through RestTemplate and fills the header, falling back to session data.
 * GetCountsTask parses count XML into the inbox and notification badges. Both tasks share the
 * mloading spinner.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.model.GetNotificationsCount;
import com.torvano.model.LoadUserById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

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
 * Lint is silenced here because onCreateView inflates the layout with a null root instead of the
 * container.
 */
@SuppressLint("InflateParams")
public class Home extends BaseFragment implements ISimpleDialogListener {

    private static final String TAG = "Home";

    /**
     * One listener serves every image button and dispatches on the view id. The four fragment
     * cases build the same transaction: replace content_frame with push animations and
     * addToBackStack(null), so Back pops to Home. Any exception thrown while handling a click is
     * logged to Crashlytics and swallowed, so a failed click leaves the screen unchanged.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {

                Inbox mInbox;
                Notifications mNotifications;
                ShowRoom mShowRoom;
                TimeLine mtimeLine;
                Fragment mbizInfo;
                Bundle bundle;

                switch (view.getId()) {
                    case R.id.img_profilePhoto:

                        // Opens RegisterActivity in edit mode. The isUser extra is true only when
                        // the first stored session record has user type "1". An empty session list
                        // throws here, and the catch below absorbs it.
                        startActivity(
                                new Intent(act, RegisterActivity.class).putExtra(
                                        "com.torvano.bizbar.isEdit", true).putExtra(
                                        "com.torvano.bizbar.isUser",
                                        SessionManager.getUserData(act).get(0)
                                                .getUserType().equals("1")));
                        // overridePendingTransition must come right after startActivity to apply
                        // to that transition.
                        act.overridePendingTransition(R.anim.slide_in_right1,
                                R.anim.scale_2);

                        break;

                    case R.id.img_inbox:

                        mInbox = Inbox.newInstance(act);

                        // Without addToBackStack, pressing Back would not return to Home after
                        // this replacement.
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, mInbox)
                                .addToBackStack(null).commit();

                        break;

                    case R.id.img_notification:

                        mNotifications = Notifications.newInstance(act);

                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, mNotifications)
                                .addToBackStack(null).commit();

                        break;

                    case R.id.img_showRoom:

                        mShowRoom = ShowRoom.newInstance(act);

                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, mShowRoom)
                                .addToBackStack(null).commit();

                        break;

                    case R.id.img_timeLine:

                        mtimeLine = TimeLine.newInstance(act);

                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, mtimeLine)
                                .addToBackStack(null).commit();

                        break;

                    case R.id.img_bizInfo:

                        // BizInfo is given the signed-in user's own code as friendId, so it opens
                        // on the current user. The arguments are set before the commit so the new
                        // fragment has them when it is created.
                        mbizInfo = BizInfo.newInstance(act);

                        bundle = new Bundle();
                        bundle.putString("com.torvano.bizbar.friendId", SessionManager.getUserCode(getActivity()));
                        mbizInfo.setArguments(bundle);

                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.push_left_in,
                                        R.anim.push_left_out,
                                        R.anim.push_right_in,
                                        R.anim.push_right_out)
                                .replace(R.id.content_frame, mbizInfo)
                                .addToBackStack(null).commit();

                        break;

                    case R.id.img_signOut:

                        // Asks for confirmation first. Yes clears the session, starts
                        // LoginActivity and finishes the host so Back cannot reach signed-in
                        // screens; No only dismisses the dialog.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.Logout)
                                .setPositiveButton(getString(R.string.Yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SessionManager.logoutUser(act);

                                                Intent mIntent = new Intent(
                                                        getActivity(), LoginActivity.class);
                                                startActivity(mIntent);
                                                getActivity().finish();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.No),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                // Logged to both Crashlytics and the stack trace, then dropped.
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    };
    /**
     * Kept in a field so onDestroyView can cancel it; a new instance is created on every onStart.
     */
    GetCountsTask mGetCountsTask;
    LoadUserById mLoadUserById;
    /**
     * Written by GetCountsTask on its background thread and then handed to onPostExecute as the
     * result.
     */
    ArrayList<GetNotificationsCount> mGetNotificationsCount;
    RelativeLayout mainLayout;
    DisplayImageOptions options;
    ImageView mimg_profilePhoto, mimg_profilelogo, mimg_inbox,
            mimg_notification, mimg_showRoom, mimg_timeLine, mimg_bizInfo,
            mimg_signOut;
    /**
     * Shared by both tasks: each shows it in onPreExecute and hides it in onPostExecute or
     * onCancelled, so whichever task ends first hides it.
     */
    ProgressBar mloading;

    TextView mtv_userName, mtv_userCode, mtv_notificationNo, mtv_inboxNo;

    private ListenerOnClick Listener;
    /**
     * Held in a static field, set by newInstance() and again by onAttach(), so a Home the system
     * recreates (rotation, process restore) reads the activity it is attached to. Every lifecycle
     * method here reads act rather than getActivity().
     */
    static FragmentActivity act;
    /**
     * Holds the last instance created by newInstance.
     */
    static Home fragment;

    /**
     * Filled in onCreate from GlobalFunctions.getScreenWidthAndHeight. initViews reads index 1 to
     * size the profile photo.
     */
    int[] XY;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public Home() {
        // Required empty public constructor
    }

    @SuppressWarnings("static-access")
    public static Home newInstance(FragmentActivity mActivity) {

        fragment = new Home();
        act = mActivity;

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so act is already set here. onCreate runs before
        // onCreateView, so XY is ready when initViews reads it.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // The fragment manager attaches the returned view itself, so no container is passed.
            // If inflation or binding throws, null is returned and the fragment has no view.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.home,
                    null);

            options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();

            // Must follow inflation because it looks up children of mainLayout.
            initViews(mainLayout);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
        return mainLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing at attach time makes a host without ListenerOnClick fail at once, instead of
        // failing later when onResume calls Listener.
        act = (FragmentActivity) activity;

        if (!(activity instanceof ListenerOnClick)) {

            throw new ClassCastException(
                    activity.toString()
                            + " must implement ListenerOnClick");

        }

        Listener = (ListenerOnClick) activity;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt the worker thread. After cancelling, onCancelled runs instead
        // of onPostExecute, so the counts task does not write to views that are being torn down.
        if (mGetCountsTask != null)
            mGetCountsTask.cancel(true);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the top bar on every resume. The arguments are positional: the menu and action
        // flags, the refresh drawable, action id 3, the ManagerOffice title, then the title,
        // popular and contacts flags.
        Listener.UpdateTopBar(true, true, R.drawable.refresh_btn,
                3, act.getString(R.string.ManagerOffice), true, true, true);
        // Tells the host that the MyOffice navigation entry is active.
        Listener.updateNavigationType(ContentActivity.NavigationType.MyOffice.getNavigationType()); }

    @Override
    public void onStart() {
        super.onStart();

        // Both requests run only for a logged-in session and run again on every start, so
        // returning to Home refreshes the header and badges. Each URL appends the user code as a
        // query parameter, so code 1234 gives "<base URL>?ProfileId=1234".
        if (SessionManager.isLoggedIn(act)) {

            new LoadUserById_Task()
                    .execute(act
                            .getString(R.string.LoadProfileByIdURL)
                            + "?ProfileId="
                            + SessionManager.getUserCode(act));

            // A new task is needed because an AsyncTask instance can be executed only once.
            mGetCountsTask = new GetCountsTask();

            mGetCountsTask
                    .execute(act
                            .getString(R.string.GetNotificationsCountURL)
                            + "?ProfileId="
                            + SessionManager.getUserCode(act));
        }
    }

    private void initViews(RelativeLayout mRelativeLayout) {

        try {

            if (mRelativeLayout != null) {

                mimg_profilePhoto = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_profilePhoto);

                mimg_profilePhoto.setOnClickListener(clickListener);

                mimg_profilelogo = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_profilelogo);

                mimg_inbox = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_inbox);

                mimg_inbox.setOnClickListener(clickListener);

                mimg_notification = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_notification);

                mimg_notification.setOnClickListener(clickListener);

                mimg_showRoom = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_showRoom);

                mimg_showRoom.setOnClickListener(clickListener);

                mimg_timeLine = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_timeLine);

                mimg_timeLine.setOnClickListener(clickListener);

                mimg_bizInfo = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_bizInfo);

                // The bizInfo button shows the myinfo drawable when the stored user type is "1".
                // If there is no session record this throws, and the catch sends the user back
                // through returnToFirstActivity.
                if (SessionManager.getUserData(act).get(0).getUserType().equals("1")) {
                    mimg_bizInfo.setImageResource(R.drawable.myinfo);
                }

                mimg_bizInfo.setOnClickListener(clickListener);

                mimg_signOut = (ImageView) mRelativeLayout
                        .findViewById(R.id.img_signOut);

                mimg_signOut.setOnClickListener(clickListener);

                // The photo is made square with a side of 11% of XY[1], rounded down. With 1920,
                // floor(211.2) gives 211 px. The sizes are written into the existing LayoutParams
                // before the first layout pass, so they take effect without a relayout call.
                int h = (int) Math.floor(XY[1] * 0.11f);

                mimg_profilePhoto.getLayoutParams().width = h;
                mimg_profilePhoto.getLayoutParams().height = h;

                mtv_userName = (TextView) mRelativeLayout
                        .findViewById(R.id.tv_userName);

                // Every text view uses the shared static ContentActivity.tf, which must already be
                // set when this runs.
                mtv_userName.setTypeface(ContentActivity.tf);

                mtv_userCode = (TextView) mRelativeLayout
                        .findViewById(R.id.tv_userCode);

                mtv_userCode.setTypeface(ContentActivity.tf);

                mtv_notificationNo = (TextView) mRelativeLayout
                        .findViewById(R.id.tv_notificationNo);

                mtv_notificationNo.setTypeface(ContentActivity.tf);

                mtv_inboxNo = (TextView) mRelativeLayout
                        .findViewById(R.id.tv_inboxNo);

                mtv_inboxNo.setTypeface(ContentActivity.tf);

                mloading = (ProgressBar) mRelativeLayout.findViewById(R.id.loading);

            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            // Any failure while binding views sends the user back through
            // GlobalFunctions.returnToFirstActivity.
            GlobalFunctions.returnToFirstActivity(act);
        }

    }

    /**
     * Performs a GET for the profile XML. SimpleXmlHttpMessageConverter maps the body into
     * LoadUserById, and the task returns the ResponseEntity, or null on any exception.
     */
    private class LoadUserById_Task extends AsyncTask<String, Void, ResponseEntity<LoadUserById>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadUserById> doInBackground(String... params) {

            try {
                // If the task was cancelled before starting, it skips the network call.
                if (isCancelled())
                    return null;

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<String> requestEntity = new HttpEntity<String>(
                        requestHeaders);

                RestTemplate restTemplate = new RestTemplate();
                // The XML converter is appended to RestTemplate's default converters so an XML
                // body can be read into LoadUserById.
                restTemplate.getMessageConverters().add(
                        new SimpleXmlHttpMessageConverter());

                Log.d("XML", "URL : " + params[0]);

                // Any exception from the request is logged, and null is returned. onPostExecute
                // then only hides the spinner.
                return restTemplate.exchange(
                        params[0], HttpMethod.GET, requestEntity,
                        LoadUserById.class);

            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadUserById> result) {
            super.onPostExecute(result);

            try {

                // Hidden before anything else, so the spinner disappears even if the code below
                // throws.
                mloading.setVisibility(View.GONE);

                if (result != null) {

                    if (result.getStatusCode() == HttpStatus.OK) {
                        mLoadUserById = new LoadUserById();

                        if (result.getBody() != null) {

                            // The first profile entry is saved into the session before the views
                            // are filled, so later session reads such as the click handler's see
                            // the fresh data.
                            mLoadUserById = result.getBody();

                            SessionManager.SetUserData(
                                    mLoadUserById.getmProfileIphone()
                                            .get(0), act);

                            if (mLoadUserById != null
                                    && mLoadUserById.getmProfileIphone() != null
                                    && mLoadUserById.getmProfileIphone().size() > 0) {

                                // Glide shows the user_male placeholder until the photo URL loads.
                                Glide.with(mimg_profilePhoto).load(mLoadUserById.getmProfileIphone().get(0).getProfilePhoto()).apply(new RequestOptions().placeholder(R.drawable.user_male)).into(mimg_profilePhoto);

                                mtv_userName.setText(mLoadUserById
                                        .getmProfileIphone().get(0)
                                        .getName());

                                // The code is shown with a "#" prefix, so user code 1234 displays
                                // as "#1234".
                                mtv_userCode.setText("#" + mLoadUserById
                                        .getmProfileIphone().get(0)
                                        .getUserCode());

                                // The logo is chosen by type and gender. Type "1" gets user_female
                                // when gender is "2", and user_male for gender "1", null or
                                // anything else. Type "2" gets company, and any other type gets
                                // user_male. In every case the logo is made visible.
                                if (mLoadUserById.getmProfileIphone()
                                        .get(0).getUserType()
                                        .equals("1")) {

                                    if (mLoadUserById.getmProfileIphone()
                                            .get(0).getGender() != null
                                            && !mLoadUserById
                                            .getmProfileIphone()
                                            .get(0)
                                            .getGender().equals("1")) {

                                        if (mLoadUserById
                                                .getmProfileIphone()
                                                .get(0).getGender()
                                                .equals("2")) {
                                            mimg_profilelogo
                                                    .setVisibility(View.VISIBLE);
                                            mimg_profilelogo
                                                    .setImageResource(R.drawable.user_female);
                                        }

                                        else {
                                            mimg_profilelogo
                                                    .setVisibility(View.VISIBLE);
                                            mimg_profilelogo
                                                    .setImageResource(R.drawable.user_male);
                                        }

                                    }

                                    else {
                                        mimg_profilelogo
                                                .setVisibility(View.VISIBLE);
                                        mimg_profilelogo
                                                .setImageResource(R.drawable.user_male);
                                    }

                                }

                                else if (mLoadUserById.getmProfileIphone()
                                        .get(0).getUserType()
                                        .equals("2")) {

                                    mimg_profilelogo
                                            .setVisibility(View.VISIBLE);
                                    mimg_profilelogo
                                            .setImageResource(R.drawable.company);
                                }

                                else {
                                    mimg_profilelogo
                                            .setVisibility(View.VISIBLE);
                                    mimg_profilelogo
                                            .setImageResource(R.drawable.user_male);
                                }
                            }

                        } else {

                            // When the response is OK but has no body, the header is filled from
                            // the stored session record, using the same type and gender rules.
                            Glide.with(mimg_profilePhoto).load(SessionManager.getUserData(act).get(0).getProfilePhoto()).apply(new RequestOptions().placeholder(R.drawable.user_male)).into(mimg_profilePhoto);

                            mtv_userName.setText(SessionManager
                                    .getUserData(act).get(0).getName());

                            mtv_userCode.setText("#" + SessionManager
                                    .getUserData(act).get(0).getUserCode());

                            if (SessionManager.getUserData(act).get(0)
                                    .getUserType().equals("1")) {

                                if (SessionManager.getUserData(act).get(0)
                                        .getGender().equals("1")) {
                                    mimg_profilelogo
                                            .setVisibility(View.VISIBLE);
                                    mimg_profilelogo
                                            .setImageResource(R.drawable.user_male);
                                }

                                else if (SessionManager.getUserData(act)
                                        .get(0).getGender().equals("2")) {
                                    mimg_profilelogo
                                            .setVisibility(View.VISIBLE);
                                    mimg_profilelogo
                                            .setImageResource(R.drawable.user_female);
                                }

                                else {
                                    mimg_profilelogo
                                            .setVisibility(View.VISIBLE);
                                    mimg_profilelogo
                                            .setImageResource(R.drawable.user_male);
                                }

                            }

                            else if (SessionManager.getUserData(act).get(0)
                                    .getUserType().equals("2")) {
                                mimg_profilelogo
                                        .setVisibility(View.VISIBLE);
                                mimg_profilelogo
                                        .setImageResource(R.drawable.company);
                            }

                            else {
                                mimg_profilelogo
                                        .setVisibility(View.VISIBLE);
                                mimg_profilelogo
                                        .setImageResource(R.drawable.user_male);
                            }
                        }

                    }

                    else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                        // For non-OK results, 500 and 404 get fixed English messages, and every
                        // other status gets the operationFailed string.
                        Toast.makeText(act, "Sorry, Internal Server Error",
                                Toast.LENGTH_SHORT).show();
                    }

                    else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                        Toast.makeText(act, "Sorry, Not Found",
                                Toast.LENGTH_SHORT).show();
                    }

                    else {
                        Toast.makeText(act,
                                act.getString(R.string.operationFailed),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // Failures in this handler are only printed, not sent to Crashlytics, and the
                // views keep whatever was already set.
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Hides the shared spinner only if it is still visible.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }

            this.cancel(true);
        }
    }

    /**
     * Reads the counts with XMLParser and DOM, not RestTemplate, and always hands a list to
     * onPostExecute, possibly an empty one.
     */
    public class GetCountsTask extends
            AsyncTask<String, Void, ArrayList<GetNotificationsCount>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<GetNotificationsCount> doInBackground(String... params) {

            try {

                if (isCancelled())
                    return null;

                NodeList objectlist;

                XMLParser parser = new XMLParser();

                // When getXmlFromUrl yields null, the loop is skipped and an empty list is
                // returned.
                String xml = parser.getXmlFromUrl(params[0]);

                // Recreated on each run, so counts from an earlier run never mix with new ones.
                mGetNotificationsCount = new ArrayList<GetNotificationsCount>();

                if (xml != null) {

                    Document doc = parser.getDomElement(xml);

                    // Each NotificationsIphone element becomes one entry holding the InboxCount
                    // and NotificationsCount text, but only the first entry is read later.
                    objectlist = doc.getElementsByTagName("NotificationsIphone");

                    for (int i = 0; i < objectlist.getLength(); i++) {
                        Element element = (Element) objectlist.item(i);
                        GetNotificationsCount mGetNotificationsCountItem = new GetNotificationsCount();
                        mGetNotificationsCountItem.setInboxCount(parser
                                .getValue(element, "InboxCount"));

                        mGetNotificationsCountItem.setNotificationsCount(parser
                                .getValue(element, "NotificationsCount"));

                        mGetNotificationsCount.add(mGetNotificationsCountItem);
                    }
                }

            } catch (Exception e) {

                Crashlytics.logException(e);

                e.printStackTrace();

                // On failure it returns an empty list rather than null, so onPostExecute skips the
                // badges.
                return new ArrayList<GetNotificationsCount>();
            }

            return mGetNotificationsCount;
        }

        @Override
        protected void onPostExecute(
                ArrayList<GetNotificationsCount> result) {
            super.onPostExecute(result);

            try {

                mloading.setVisibility(View.GONE);

                // Counts arrive as strings and are parsed with Integer.valueOf. A badge is set and
                // shown only when its count is above zero: "3" shows 3, and "0" leaves the badge
                // unchanged. A non-numeric value throws NumberFormatException, which the catch
                // below handles.
                if (result != null && result.size() > 0) {



                    if (Integer.valueOf(result.get(0)
                            .getInboxCount()) > 0) {

                        mtv_inboxNo.setText(result.get(0).getInboxCount());
                        mtv_inboxNo.setVisibility(View.VISIBLE);

                    }

                    if (Integer.valueOf(result.get(0)
                            .getNotificationsCount()) > 0) {

                        mtv_notificationNo.setText(result.get(0)
                                .getNotificationsCount());

                        mtv_notificationNo.setVisibility(View.VISIBLE);
                    }

                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure here, including a count that cannot be parsed, sends the user back
                // through returnToFirstActivity.
                GlobalFunctions.returnToFirstActivity(act);
            }

        }

        @Override
        protected void onCancelled() {
            // Hides the shared spinner if it is still visible before the superclass handling runs.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }

            this.cancel(true);

            super.onCancelled();
        }

    }

    /**
     * No action is taken for the positive button.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

        // For request code 100, the negative button logs out exactly as the sign-out dialog's Yes
        // does: clear the session, open LoginActivity, and finish the host.
        if (requestCode == 100) {

            SessionManager.logoutUser(act);

            startActivity(new Intent(act, LoginActivity.class));

            act.finish();
        }

    }

    /**
     * No action is taken for the neutral button.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * The host activity must implement this contract: onAttach checks for it, and onResume calls
     * both methods on every resume.
     */
    public interface ListenerOnClick {
        /**
         * Configures the host's top bar: menu and action visibility, the action image and id, the
         * title with its visibility flag, and the popular and contacts toggles.
         */
        void UpdateTopBar(Boolean showMenu, Boolean showActions, int actionImageID, int actionID, String title, Boolean showTitle, Boolean showPopular, Boolean showContacts);

        void updateNavigationType(int navigationType);
    }

}
