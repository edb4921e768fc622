/*
 * Shows a grid of showroom items for one profile: the profile given in the arguments, or the
 * logged-in user's own when no profileId is passed. onAttach stores the host activity in the
 * static act and as the top bar listener, and onResume sets the top bar. onStart reads the
 * arguments, sizes the header photo and the grid, then calls setDatas, which fills the header and
 * starts GetShowRoomsByProfileId. That task GETs an XML list off the UI thread. Its onPostExecute
 * swaps the grid adapter and wires item clicks to open ProductDetails, sharing
 * mLoadAllShowRoomsByProfileId and pageIndex with the rest of the fragment.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.GetAllShowroomsAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadAllShowRoomsByProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * The lint suppression covers the inflate call in onCreateView, which passes a null parent.
 */
@SuppressLint("InflateParams")
public class ShowRoom extends BaseFragment {
    /**
     * Log tag for the fragment and its task; the request URL alone is logged under "XML".
     */
    private static final String TAG = "ShowRoom";
    /**
     * Holds the instance most recently created by newInstance; every call overwrites it.
     */
    static ShowRoom fragment;
    /**
     * Shared by all instances. It is used for resources, the session, toasts and fragment
     * transactions, so it must point at the current host before onStart runs.
     */
    static FragmentActivity act;
    /**
     * Set in onAttach and cleared in onDetach. onResume calls it without a null check, so it
     * relies on onAttach having run first.
     */
    private ListenerOnClick Listener;

    // UI elements
    RelativeLayout mainLayout;
    /**
     * The photo view is sized to a square in initViews; the logo view shows a person or company
     * icon.
     */
    ImageView mimg_profilePhoto, mimg_profilelogo;
    TextView mtv_userName, mtv_userCode;
    /**
     * Three-column grid of showroom items; its adapter is replaced after each OK reply.
     */
    GridView mlst_data;
    /**
     * Spinner shown while the request runs and hidden when it ends or is cancelled.
     */
    ProgressBar mloading;

    // showroom adapter
    GetAllShowroomsAdapter mGetAllShowroomsAdapter;

    // async task
    GetShowRoomsByProfileId mGetShowRoomsByProfileId;

    // argument data variables
    String profileId, userType, userName, userCode, userProfilePhoto, gender;

    /**
     * Null until the first OK reply. setDatas hands it to the adapter as it is, and the click
     * listener reads it at click time, so a position always indexes the list last loaded.
     */
    LoadAllShowRoomsByProfileId mLoadAllShowRoomsByProfileId;

    // screen size
    int[] XY;
    /**
     * Built in onStart with exact scaling, RGB_565 bitmaps and memory and disk caching, and used
     * for both header photo loads.
     */
    DisplayImageOptions options;
    /**
     * columnWidth comes from InitializeGridLayout. pageIndex is sent as StartIndex, reset to 0 on
     * every start and raised after each non-empty reply.
     */
    int columnWidth, pageIndex, pageIndex1;

    /**
     * The fragment and the activity go into static fields, so each call replaces them. onAttach
     * sets act again to the activity the fragment is attached to, so a fragment that the system
     * recreates uses the new activity. The rest of the class uses act.
     */
    public static ShowRoom newInstance(FragmentActivity act) {
        fragment = new ShowRoom();
        ShowRoom.act = act;
        return fragment;
    }

    /**
     * Only logs; all setup happens in onStart, once the view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated() called with: " + "savedInstanceState = [" + savedInstanceState + "]");
    }

    /**
     * Inflates the showroom layout.
     *
     * @param inflater           LayoutInflater instance to do the inflating from
     * @param container          container view
     * @param savedInstanceState saved state bundle
     * @return root ViewGroup of the fragment, or null if inflating failed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() called with: " + "inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");

        // On failure the exception goes to Crashlytics and the log, and null is returned.
        // initViews then skips its lookups because it receives a null layout.
        try {
            // With a null parent, the layout_ attributes on the XML root are not applied to the
            // returned view.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.show_room, null);
            return mainLayout;
        } catch (Exception e) {
            Crashlytics.logException(e);
            // The tag gets a line number read from element 2 of the current thread's stack trace.
            Log.e(TAG + "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }

        return null;
    }

    /**
     * Keeps the parent activity as the top bar listener.
     *
     * @param activity the parent activity, which must implement {@link ListenerOnClick}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the static act, so code that runs after a recreation uses the live activity
        // rather than the one passed to newInstance.
        act = (FragmentActivity) activity;
        Log.d(TAG, "onAttach() called with: " + "activity = [" + activity + "]");
        // A host without the interface fails here at attach time, not later in onResume.
        if (activity instanceof ListenerOnClick)
            Listener = (ListenerOnClick) activity;
        else
            throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
    }

    /**
     * Releases the listener reference to the parent activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Listener = null;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated() called with: " + "view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
    }

    /**
     * Updates the top bar; the add product button is shown only for the own showroom.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume() called");
        // profileId is read in onStart, which runs before onResume. An empty id means the own
        // showroom, which gets the add product icon on the right. Another profile gets no right
        // icon and drawable 0.
        if (!TextUtils.isEmpty(profileId)) {
            Listener.UpdateTopBar(true, false, 0, 2, act.getString(R.string.ShowRoom), true, true, true);
        } else {
            Listener.UpdateTopBar(true, true, R.drawable.add_product_btn, 2, act.getString(R.string.ShowRoom), true, true, true);


        }
        super.onResume();
    }

    /**
     * These two overrides only log and defer to the superclass.
     */
    @Override
    public boolean getUserVisibleHint() {
        boolean userVisibleHint = super.getUserVisibleHint();
        Log.d(TAG, "getUserVisibleHint() returned: " + userVisibleHint);
        return userVisibleHint;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint() called with: " + "isVisibleToUser = [" + isVisibleToUser + "]");
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reads the arguments, sets up the views and grid and starts loading the showroom.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Each start requests from the first page again.
        pageIndex = 0;
        // XY[0] feeds the grid width calculation and XY[1] the header photo size.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
        // A missing key yields "". Without arguments the fields keep their earlier values, which
        // are null on the first start. TextUtils.isEmpty treats null as empty, so that case shows
        // the own showroom.
        if (getArguments() != null) {
            profileId = getArguments().getString("com.torvano.bizbar.profileId", "");
            userType = getArguments().getString("com.torvano.bizbar.userType", "");
            userName = getArguments().getString("com.torvano.bizbar.userName", "");
            userCode = getArguments().getString("com.torvano.bizbar.userCode", "");
            userProfilePhoto = getArguments().getString("com.torvano.bizbar.profilePhoto", "");
            gender = getArguments().getString("com.torvano.bizbar.gender", "");
        }

        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();


        // Order matters here: initViews reads XY[1] and the inflated layout, InitializeGridLayout
        // needs XY[0] and the grid found by initViews, and setDatas needs the columnWidth computed
        // by InitializeGridLayout.
        initViews(mainLayout);
        // Three columns, no padding, and the padding1 dimension used as the spacing between cells.
        InitializeGridLayout(3, 0, act.getResources().getDimensionPixelSize(R.dimen.padding1));
        setDatas();
    }

    @SuppressWarnings({"deprecation"})
    private void setDatas() {
        try {
            // The adapter is built before the request with the current data, which is null on the
            // first start. On a restart it shows the previous list until the reply arrives. A
            // failure here is only printed.
            mGetAllShowroomsAdapter = new GetAllShowroomsAdapter(act, columnWidth, mLoadAllShowRoomsByProfileId);
            mlst_data.setAdapter(mGetAllShowroomsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onStart() called");

        // Another profile: the header comes from the arguments instead of the session.
        if (!TextUtils.isEmpty(profileId)) {

            mtv_userCode.setText("#" + userCode);
            mtv_userName.setText(userName);
            // The placeholder is cleared when loading starts and again if it fails, so a stale
            // photo is not left showing.
            ContentActivity.mImageLoader.displayImage(userProfilePhoto, mimg_profilePhoto, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mimg_profilePhoto.setImageBitmap(null);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mimg_profilePhoto.setImageBitmap(null);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });

            // The icon is set only when both userType and gender are present. Type "1" shows
            // female for gender "2" and male otherwise, type "2" shows the company icon, and any
            // other type shows male.
            if (!TextUtils.isEmpty(userType) && !TextUtils.isEmpty(gender)) {

                if (userType.equals("1")) {
                    if (gender.equals("1")) {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    } else if (gender.equals("2")) {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_female);
                    } else {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    }
                } else if (userType.equals("2")) {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.company);
                } else {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                }


            }


            // Requests this profile's items starting at pageIndex, which is 0 here. The query text
            // comes from RequestParameters, appended to the URL string resource.
            RequestParameters parameters = new RequestParameters();
            parameters.setParams("ProfileId", profileId);
            parameters.setParams("StartIndex", pageIndex);
            mGetShowRoomsByProfileId = new GetShowRoomsByProfileId();
            mGetShowRoomsByProfileId.execute(act.getString(R.string.LoadAllShowRoomsByProfileIdURL) + parameters.getParams());

        } else {


            // Own showroom: the header is filled from the first session user entry, but only when
            // logged in.
            if (SessionManager.isLoggedIn(act)) {

                ContentActivity.mImageLoader.displayImage(SessionManager.getUserData(act).get(0).getProfilePhoto(), mimg_profilePhoto, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap on completion clears the image instead of leaving the
                        // previous one.
                        if (loadedImage == null) {
                            mimg_profilePhoto.setImageResource(0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });


                mtv_userName.setText(SessionManager.getUserData(act).get(0).getName());
                mtv_userCode.setText("#" + SessionManager.getUserData(act).get(0).getUserCode());

                // Same icon mapping as above, without the empty checks on type and gender.
                if (SessionManager.getUserData(act).get(0).getUserType().equals("1")) {
                    if (SessionManager.getUserData(act).get(0).getGender().equals("1")) {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    } else if (SessionManager.getUserData(act).get(0).getGender().equals("2")) {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_female);
                    } else {
                        mimg_profilelogo.setVisibility(View.VISIBLE);
                        mimg_profilelogo.setImageResource(R.drawable.user_male);
                    }
                } else if (SessionManager.getUserData(act).get(0).getUserType().equals("2")) {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.company);
                } else {
                    mimg_profilelogo.setVisibility(View.VISIBLE);
                    mimg_profilelogo.setImageResource(R.drawable.user_male);
                }
            }

            // The request is sent whether or not the user is logged in, with the session user code
            // as ProfileId.
            RequestParameters parameters = new RequestParameters();
            parameters.setParams("ProfileId", SessionManager.getUserCode(act));
            parameters.setParams("StartIndex", pageIndex);
            mGetShowRoomsByProfileId = new GetShowRoomsByProfileId();
            mGetShowRoomsByProfileId.execute(act.getString(R.string.LoadAllShowRoomsByProfileIdURL) + parameters.getParams());

        }

    }

    private void initViews(RelativeLayout layout) {

        // A null layout, from a failed inflate, leaves every view field unset.
        if (layout != null) {
            try {
                // user details layout
                mimg_profilePhoto = (ImageView) layout.findViewById(R.id.img_profilePhoto);
                mimg_profilelogo = (ImageView) layout.findViewById(R.id.img_profilelogo);
                // For example, XY[1] = 1920 gives 1920 * 0.11 = 211.2, floored to 211 pixels for
                // both width and height.
                int photoSize = (int) Math.floor(XY[1] * 0.11f);
                mimg_profilePhoto.getLayoutParams().width = photoSize;
                mimg_profilePhoto.getLayoutParams().height = photoSize;
                mtv_userName = (TextView) layout.findViewById(R.id.tv_userName);
                mtv_userName.setTypeface(ContentActivity.tf);
                mtv_userCode = (TextView) layout.findViewById(R.id.tv_userCode);
                mtv_userCode.setTypeface(ContentActivity.tf);

                mlst_data = (GridView) layout.findViewById(R.id.lst_data);

                mloading = (ProgressBar) layout.findViewById(R.id.loading);


            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure while binding the views is reported and control goes to
                // GlobalFunctions.returnToFirstActivity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    /**
     * Example with XY[0] = 1080, margin1 = 10, spacing = 8 and padding 0 for 3 columns: 1080 - 20
     * - 20 - 16 - 0 = 1024, so each column is 1024 / 3 = 341. The padding goes around the grid and
     * the spacing between cells.
     */
    private void InitializeGridLayout(int numColumn, int padding, int spacing) {

        // Both margins read the same margin1 dimension, and each is subtracted twice.
        int dimensionForVerticalMargin = getResources().getDimensionPixelSize(R.dimen.margin1);
        int dimensionForHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.margin1);

        // screen width minus margins, paddings and spacing, shared by the columns
        int width = XY[0] - dimensionForHorizontalMargin * 2
                - dimensionForVerticalMargin * 2
                - spacing * 2
                - (numColumn + 1) * padding;

        // Integer division drops the remainder; in the 1024 / 3 case one pixel is left unassigned.
        columnWidth = (width) / numColumn;


        mlst_data.setNumColumns(numColumn);
        mlst_data.setColumnWidth(columnWidth);
        // Padding is applied on all four sides, and spacing is used both horizontally and
        // vertically.
        mlst_data.setPadding(padding, padding, padding, padding);
        mlst_data.setHorizontalSpacing(spacing);
        mlst_data.setVerticalSpacing(spacing);


    }

    /**
     * Takes the request URL as its only parameter. doInBackground runs on a worker thread, while
     * onPreExecute, onPostExecute and onCancelled run on the UI thread and touch the fragment's
     * views and fields directly.
     */
    private class GetShowRoomsByProfileId extends AsyncTask<String, Void, ResponseEntity<LoadAllShowRoomsByProfileId>> {

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "GetShowRoomsByProfileId onPreExecute: ");
            super.onPreExecute();
            // Shows the spinner in its non-indeterminate mode before the request starts.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadAllShowRoomsByProfileId> doInBackground(String... params) {
            try {
                // A task cancelled before it starts returns null without sending anything.
                if (isCancelled()) {
                    return null;
                }
                // The Accept header asks for application/xml only.
                HttpHeaders headers = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                headers.setAccept(acceptableMediaTypes);

                HttpEntity<?> entity = new HttpEntity<Object>(headers);

                RestTemplate restTemplate = new RestTemplate();
                // The Simple XML converter is added to RestTemplate's default list and maps the
                // XML reply onto LoadAllShowRoomsByProfileId.
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

                Log.d("XML", "URL : " + params[0]);
                // A 4xx/5xx reply goes on with its status. Any other exception thrown by the
                // request is caught below, logged, and turned into a null result.
                return restTemplate.exchange(params[0], HttpMethod.GET, entity, LoadAllShowRoomsByProfileId.class);
            } catch (HttpStatusCodeException e) {
                Crashlytics.logException(e);
                // The status is kept without a body, so onPostExecute picks the toast for that
                // status.
                return new ResponseEntity<LoadAllShowRoomsByProfileId>(e.getStatusCode());
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadAllShowRoomsByProfileId> result) {
            super.onPostExecute(result);
            // The spinner is hidden for every result, including null.
            mloading.setVisibility(View.GONE);

            // A null result comes from a cancelled task or from any exception in doInBackground
            // other than a 4xx/5xx reply. The spinner is hidden and no message is shown.
            if (result != null) {
                if (result.getStatusCode() == HttpStatus.OK) {
                    // An empty object is assigned first. If the body is null it stays assigned, so
                    // later clicks see an empty list.
                    mLoadAllShowRoomsByProfileId = new LoadAllShowRoomsByProfileId();
                    if (result.getBody() != null) {
                        mLoadAllShowRoomsByProfileId = result.getBody();

                        // The adapter is replaced for a non-empty list. An empty list (e.g. after
                        // the last product was deleted) empties the grid. The no-data toast
                        // appears only when the body itself is null.
                        if (mLoadAllShowRoomsByProfileId != null && mLoadAllShowRoomsByProfileId.getShowRoomIphone() != null && mLoadAllShowRoomsByProfileId.getShowRoomIphone().size() > 0) {

                            mGetAllShowroomsAdapter = new GetAllShowroomsAdapter(act, columnWidth, mLoadAllShowRoomsByProfileId);
                            mlst_data.setAdapter(mGetAllShowroomsAdapter);

                            // The listener is set again on each non-empty reply; it is never
                            // removed when a later reply is empty.
                            mlst_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                                    // Re-checked at click time because the data field may have
                                    // been replaced since the listener was set.
                                    if (mLoadAllShowRoomsByProfileId != null && mLoadAllShowRoomsByProfileId.getShowRoomIphone() != null && mLoadAllShowRoomsByProfileId.getShowRoomIphone().size() > 0) {
                                        Bundle bundle = new Bundle();
                                        // The position indexes getShowRoomIphone, the same list
                                        // this adapter was built from.
                                        bundle.putString("com.torvano.bizbar.productId", mLoadAllShowRoomsByProfileId.getShowRoomIphone().get(position).getId());
                                        // The viewer's id, as the other screens that open
                                        // product details pass it (likes and comments are the viewer's).
                                        bundle.putString("com.torvano.bizbar.profileId", SessionManager.getUserCode(act));
                                        // ProductDetails opens with deletion enabled for every
                                        // item in this grid.
                                        bundle.putBoolean("com.torvano.bizbar.isDeleteVisible", true);

                                        Fragment detailsFragment = ProductDetails.newInstance(act);
                                        detailsFragment.setArguments(bundle);
                                        // Replaces content_frame with slide animations and adds
                                        // the transaction to the back stack, so Back returns to
                                        // this grid.
                                        act.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, detailsFragment).addToBackStack(null).commit();


                                    }
                                }
                            });
                            // Raised only after a non-empty page; the next onStart resets it to 0.
                            pageIndex++;


                        } else {
                            // An empty list still gets a fresh adapter, which clears any items
                            // shown before.
                            mGetAllShowroomsAdapter = new GetAllShowroomsAdapter(act, columnWidth, mLoadAllShowRoomsByProfileId);
                            mlst_data.setAdapter(mGetAllShowroomsAdapter);
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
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
         * After cancel, this runs on the UI thread instead of onPostExecute, so the spinner is
         * hidden here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            cancel(true);
        }
    }

    /**
     * Implemented by the host activity and called from onResume. The arguments set the back icon,
     * whether a right icon is shown and its drawable, the title type and text, and the search,
     * menu and cart count flags.
     */
    public interface ListenerOnClick {
        void UpdateTopBar(Boolean bBackIcon, Boolean bRightIcon, int nameRightIcon, int TitleType, String sTitleText, Boolean bSearchIcon, Boolean bMenuIcon, Boolean bCartCount);
    }
}
