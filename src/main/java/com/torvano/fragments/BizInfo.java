/*
 * Shows a business card in a fragment, loading it over HTTP as XML for either a profile id given
 * in the arguments or the logged-in user's own code. onAttach stores the host activity and its
 * top-bar listener, onCreate reads the profile id, onCreateView inflates the card and binds views,
 * and onStart launches the background load. The load's onPostExecute fills the text views and
 * keeps the response in mLoadBizCardByProfileId, which the edit action needs. The click listener
 * opens the customer-info, cost-list and edit screens, or saves a bitmap of the card to the
 * gallery.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadBizCardByProfileId;
import com.torvano.utils.LtrHelper;
import com.torvano.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

@SuppressLint("InflateParams")
public class BizInfo extends BaseFragment
{
    /**
     * The host activity must implement this, because onAttach throws otherwise, and onResume calls
     * UpdateTopBar on it to set back button, title and menu state.
     */
    public interface ListenerOnClick {
        public void UpdateTopBar(Boolean showBack, Boolean showMenu, int leftIcon,
                                 int rightIcon, String title, Boolean isBackPressed, Boolean isMenuPressed, Boolean showTitle);
    }

    /**
     * Set in onAttach and never null afterwards, since an activity that doesn't implement the
     * interface makes onAttach throw.
     */
    private ListenerOnClick Listener;

    /**
     * Both statics keep only the most recent newInstance call. onAttach sets act again to the
     * activity the fragment is attached to, so a recreated fragment uses the new activity.
     */
    static BizInfo fragment = null;
    RelativeLayout mainLayout;

    protected static final String TAG = "BizInfo";
    static FragmentActivity act;
    DisplayImageOptions options;

    /**
     * The last response from an HTTP OK reply; the edit click opens the editor only when this
     * holds at least one card entry.
     */
    LoadBizCardByProfileId mLoadBizCardByProfileId;
    LoadBizCardByProfileId_Task mLoadBizCardByProfileId_Task;

    TextView mtv_companyName, mtv_name, mtv_email, mtv_address, mtv_phone,
            mtv_aboutMyCompany, mtv_productInfo, mtv_userPosition, mtv_website, mtv_edit, mtv_saveAsPhoto, mtv_userCode;
    ImageView mimg_customrerInfo, mimg_costList;
    ProgressBar mloading;
    LinearLayout mlin_card, mlin_cardBg1, mlin_cardBg2;

    /**
     * This factory sets no arguments, so profileId stays empty unless setArguments is called on
     * the returned fragment before onCreate.
     */
    public static BizInfo newInstance(FragmentActivity activity) {
        fragment = new BizInfo();
        act = activity;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate: " + getArguments() + " ");

        // act is the activity set in onAttach, which runs before this.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
        // An absent key defaults to the empty string, which onStart treats like null and loads the
        // logged-in user's own card.
        if (getArguments() != null)
            profileId = getArguments().getString("com.torvano.bizbar.profileId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated without a parent, so the fragment manager attaches the returned view to the
            // container itself.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.biz_info, null);

            // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, and images are
            // cached both in memory and on disc.
            options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisc(true).build();

            initViews(mainLayout);

            return mainLayout;
        } catch (Exception e) {
            // On any failure the exception is reported and the fragment gets no view.
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reassigning the static here makes later callbacks and the click listener use the
        // activity this instance is actually attached to, not the one given to newInstance.
        act = (FragmentActivity) activity;

        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement ListenerOnClick");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int title;
        // A stored gender value of "1" selects the PERSONALInfo title, anything else the BizInfo
        // title; initViews uses the same test to relabel the sections.
        if (SessionManager.getUserData(act).get(0).getGender().equals("1"))
            title = R.string.PERSONALInfo;
        else
            title = R.string.BizInfo;
        // Arguments in order: back shown, menu hidden, no left or right icon, the chosen title,
        // back pressed and menu pressed both true, title shown.
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(title), true, true, true);
    }

    /**
     * Null or empty means the card shown is the logged-in user's own; otherwise it is the card of
     * this profile.
     */
    String profileId;

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from the edit or list screens reloads the card; for
        // another profile the edit text and both navigation images are hidden, and when no profile
        // is given and nobody is logged in nothing is loaded.
        if (!TextUtils.isEmpty(profileId)) {
            RequestParameters mRequestParameters = new RequestParameters();
            mRequestParameters.setParams("ProfileId", profileId);
            mLoadBizCardByProfileId_Task = new LoadBizCardByProfileId_Task();
            // The URL is the string resource followed by whatever getParams builds; the task reads
            // it as params[0].
            mLoadBizCardByProfileId_Task.execute(act.getString(R.string.LoadBizCardByProfileIdURL) + mRequestParameters.getParams());
            mtv_edit.setVisibility(View.INVISIBLE);
            mimg_customrerInfo.setVisibility(View.INVISIBLE);
            mimg_costList.setVisibility(View.INVISIBLE);
        } else {
            if (SessionManager.isLoggedIn(act)) {
                RequestParameters mRequestParameters = new RequestParameters();
                mRequestParameters.setParams("ProfileId", SessionManager.getUserCode(act));
                mLoadBizCardByProfileId_Task = new LoadBizCardByProfileId_Task();
                mLoadBizCardByProfileId_Task.execute(act.getString(R.string.LoadBizCardByProfileIdURL) + mRequestParameters.getParams());
            }
        }
    }

    /**
     * Looks up every card view, attaches the shared click listener and the activity's typeface;
     * any exception, for instance a view id missing from the layout, is reported and sends the
     * user back to the first activity.
     */
    private void initViews(RelativeLayout layout) {
        if (layout != null) {
            try {
                mimg_customrerInfo = (ImageView) layout.findViewById(R.id.img_customrerInfo);
                mimg_customrerInfo.setOnClickListener(clickListener);
                mimg_costList = (ImageView) layout.findViewById(R.id.img_costList);
                mimg_costList.setOnClickListener(clickListener);
                mtv_saveAsPhoto = (TextView) layout.findViewById(R.id.tv_saveAsPhoto);
                mtv_saveAsPhoto.setOnClickListener(clickListener);
                mtv_edit = (TextView) layout.findViewById(R.id.tv_edit);
                mtv_edit.setOnClickListener(clickListener);
                mlin_card = (LinearLayout) layout.findViewById(R.id.lin_card);
                mlin_card.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mlin_cardBg1 = (LinearLayout) layout.findViewById(R.id.lin_cardBg1);
                mlin_cardBg2 = (LinearLayout) layout.findViewById(R.id.lin_cardBg2);
                mtv_aboutMyCompany = (TextView) layout.findViewById(R.id.tv_aboutMyCompany);
                mtv_aboutMyCompany.setTypeface(ContentActivity.tf);
                mtv_productInfo = (TextView) layout.findViewById(R.id.tv_productInfo);
                mtv_productInfo.setTypeface(ContentActivity.tf);
                mtv_companyName = (TextView) layout.findViewById(R.id.tv_companyName);
                mtv_companyName.setTypeface(ContentActivity.tf);
                mtv_website = (TextView) layout.findViewById(R.id.tv_website);
                mtv_website.setTypeface(ContentActivity.tf);
                mtv_name = (TextView) layout.findViewById(R.id.tv_name);
                mtv_name.setTypeface(ContentActivity.tf);
                mtv_userCode = (TextView) layout.findViewById(R.id.tv_userCode);
                mtv_userCode.setTypeface(ContentActivity.tf);
                mtv_userPosition = (TextView) layout.findViewById(R.id.tv_userPosition);
                mtv_userPosition.setTypeface(ContentActivity.tf);

                mtv_email = (TextView) layout.findViewById(R.id.tv_email);
                mtv_email.setTypeface(ContentActivity.tf);
                mtv_address = (TextView) layout.findViewById(R.id.tv_address);
                mtv_address.setTypeface(ContentActivity.tf);
                mtv_phone = (TextView) layout.findViewById(R.id.tv_phone);
                mtv_phone.setTypeface(ContentActivity.tf);
                mloading = (ProgressBar) layout.findViewById(R.id.loading);

                TextView label1 = (TextView) layout.findViewById(R.id.label1);
                TextView label2 = (TextView) layout.findViewById(R.id.label2);

                // Only for gender value "1" are the two section labels replaced; otherwise they
                // keep their layout text.
                if (SessionManager.getUserData(act).get(0).getGender().equals("1")) {
                    label1.setText(R.string.about_me);
                    label2.setText(R.string.general_info);
                }

                //------ check LTR and RTL
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // setLayoutDirection exists only from API 17, hence the version check; these
                    // two labels are set right-to-left whatever the language.
                    label1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    label2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                // When the saved language is "ar", the LL_1 block and the two long text views are
                // also switched to right-to-left through LtrHelper.
                if (SharedPreferenceUtils.getLANGUAGE(getActivity()).equalsIgnoreCase("ar")) {
                    LtrHelper.setRtl(layout.findViewById(R.id.LL_1));
                    LtrHelper.setRtl(mtv_productInfo);
                    LtrHelper.setRtl(mtv_aboutMyCompany);
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    /**
     * Holds the array onCreate gets from GlobalFunctions.getScreenWidthAndHeight for act.
     */
    int[] XY;

    /**
     * Performs the GET on a background thread; a null result means a failure other than an HTTP
     * error status, which onPostExecute answers only by hiding the spinner.
     */
    private class LoadBizCardByProfileId_Task extends
            AsyncTask<String, Void, ResponseEntity<LoadBizCardByProfileId>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays visible until onPostExecute or onCancelled hides it.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadBizCardByProfileId> doInBackground(
                String... params) {
            try {
                // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so
                // this early null return is never shown to the user.
                if (isCancelled())
                    return null;

                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                // Asks for XML, and the added SimpleXmlHttpMessageConverter maps the reply body
                // onto LoadBizCardByProfileId.
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);

                HttpEntity<?> entity = new HttpEntity<Object>(requestHeaders);

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

                Log.d("XML", "URL : " + params[0]);
                // The entity carries only the Accept header, no body, as befits a GET.
                return restTemplate
                        .exchange(params[0], HttpMethod.GET, entity,
                                LoadBizCardByProfileId.class);
            } catch (HttpStatusCodeException e) {
                // A 4xx/5xx reply throws; its status goes on to the messages in onPostExecute.
                Crashlytics.logException(e);
                return new ResponseEntity<LoadBizCardByProfileId>(e.getStatusCode());
            } catch (Exception e) {
                // Network and parsing failures end here and yield null.
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadBizCardByProfileId> result) {
            super.onPostExecute(result);
            // Hidden first so the spinner disappears for every outcome, including a null result.
            mloading.setVisibility(View.GONE);
            if (result != null) {
                // OK with a body fills the card; OK without a body shows noDataExist; OK with an
                // empty card list changes nothing and shows no message; 500 and 404 get fixed
                // texts; every other status shows operationFailed.
                if (result.getStatusCode() == HttpStatus.OK) {
                    // Reset on every OK reply, so an earlier response no longer feeds the edit
                    // screen.
                    mLoadBizCardByProfileId = new LoadBizCardByProfileId();
                    if (result.getBody() != null) {
                        mLoadBizCardByProfileId = result.getBody();
                        if (mLoadBizCardByProfileId != null &&
                                mLoadBizCardByProfileId.getmBizInfoIphone() != null &&
                                mLoadBizCardByProfileId.getmBizInfoIphone().size() > 0) {
                            // Only the first entry of the list is displayed.
                            LoadBizCardByProfileId.BizInfoIphone info =
                                    mLoadBizCardByProfileId.getmBizInfoIphone().get(0);

                            // User type "1" selects card_front_bg2 as the card background; any
                            // other value selects card_front_bg.
                            if (info.getUserType().equals("1"))
                                mlin_card.setBackgroundResource(R.drawable.card_front_bg2);
                            else
                                mlin_card.setBackgroundResource(R.drawable.card_front_bg);

                            mtv_aboutMyCompany.setText(TextUtils.isEmpty(info.getAboutComapany()) ? "" : info.getAboutComapany());
                            mtv_address.setText(TextUtils.isEmpty(info.getAddress()) ? "" : info.getAddress());
                            mtv_companyName.setText(TextUtils.isEmpty(info.getCompanyName()) ? "" : info.getCompanyName());
                            mtv_email.setText(TextUtils.isEmpty(info.getEmail()) ? "" : info.getEmail());
                            mtv_name.setText(TextUtils.isEmpty(info.getOwnerName()) ? "" : info.getOwnerName());
                            mtv_productInfo.setText(TextUtils.isEmpty(info.getProductInfo()) ? "" : info.getProductInfo());
                            // The '#'-prefixed user code is shown only on the user's own card,
                            // e.g. code "A12" becomes "#A12"; for another profile the view keeps
                            // its layout text.
                            if (TextUtils.isEmpty(profileId))
                                mtv_userCode.setText(TextUtils.isEmpty(SessionManager.getUserData(act).get(0).getUserCode()) ? ""
                                        : '#' + SessionManager.getUserData(act).get(0).getUserCode());

                            mtv_userPosition.setText(TextUtils.isEmpty(info.getPosition()) ? "" : info.getPosition());
                            mtv_website.setText(TextUtils.isEmpty(info.getWebsite()) ? "" : info.getWebsite());
                            // Phone 1 "111" and phone 2 "222" give "111, 222"; a blank phone 2
                            // gives "111"; an empty phone 1 gives an empty text even when phone 2
                            // is set.
                            mtv_phone.setText(TextUtils.isEmpty(info.getPhone1()) ? "" : info.getPhone1() + (TextUtils.isEmpty(info.getPhone2().trim()) ? "" : (", " + info.getPhone2())));
                        }
                    } else
                        Toast.makeText(act, act.getString(R.string.noDataExist),
                                Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, act.getString(R.string.operationFailed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Hides the spinner if it is still on screen when the task is cancelled.
            if (mloading.isShown())
                mloading.setVisibility(View.GONE);
            this.cancel(true);
        }

    }

    /**
     * Shared by the four clickable views from initViews and dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle args;
            switch (v.getId()) {
                // Opens CustomerInfo_CostList in customer mode with slide animations; the
                // transaction goes on the back stack, so back returns here and onStart reloads the
                // card.
                case R.id.img_customrerInfo:
                    args = new Bundle();
                    args.putSerializable("com.torvano.bizbar.isCustomer", true);
                    args.putSerializable("com.torvano.bizbar.title", act.getString(R.string.CustomerInfo));
                    Fragment fragment = CustomerInfo_CostList.newInstance(act);
                    fragment.setArguments(args);
                    act.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.push_left_in,
                                    R.anim.push_left_out, R.anim.push_right_in,
                                    R.anim.push_right_out)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null).commit();

                    break;
                // Opens the same screen with isCustomer false and the cost-list title.
                case R.id.img_costList:
                    args = new Bundle();
                    args.putSerializable("com.torvano.bizbar.isCustomer", false);
                    args.putSerializable("com.torvano.bizbar.title", act.getString(R.string.CostList));
                    Fragment costFragment = CustomerInfo_CostList.newInstance(act);
                    costFragment.setArguments(args);
                    act.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.push_left_in,
                                    R.anim.push_left_out, R.anim.push_right_in,
                                    R.anim.push_right_out)
                            .replace(R.id.content_frame, costFragment)
                            .addToBackStack(null).commit();

                    break;
                case R.id.tv_edit:
                    // Editing is possible only after a card has loaded; putSerializable requires
                    // the whole response to be Serializable, and this transaction uses no custom
                    // animations.
                    if (mLoadBizCardByProfileId != null &&
                            mLoadBizCardByProfileId.getmBizInfoIphone() != null &&
                            mLoadBizCardByProfileId.getmBizInfoIphone().size() > 0) {
                        Bundle editArgs = new Bundle();
                        editArgs.putSerializable("com.torvano.bizbar.bizCardInfo", mLoadBizCardByProfileId);
                        Fragment editFragment = EditBizInfo.newInstance(act);
                        editFragment.setArguments(editArgs);

                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, editFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                    break;
                case R.id.tv_saveAsPhoto:
                    // The title is the cropper library's app_name string followed by the current
                    // time in milliseconds, and the description is that name plus "App".
                    Bitmap bitmap = takeScreenShotForView(mlin_card);
                    if (bitmap != null)
                        if (addImageToGallery(act, bitmap, act.getString(com.edmodo.cropper.R.string.app_name) + System.currentTimeMillis(), act.getString(com.edmodo.cropper.R.string.app_name) + "App")) {
                            Toast.makeText(act, act.getString(R.string.CardAddedToGallery), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(act, act.getString(R.string.CardFailedToBeAddedInGallery), Toast.LENGTH_SHORT).show();
                        }
                    break;
            }
        }

    };

    /**
     * createBitmap copies the drawing cache, so the returned bitmap remains valid after
     * destroyDrawingCache frees the cache.
     */
    private static Bitmap takeScreenShotForView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * insertImage returns the new image's URI as a string, or null when the insert fails, so null
     * or empty maps to false.
     */
    public static boolean addImageToGallery(FragmentActivity activity, Bitmap bmp, String title, String description) {
        String result = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, title, description);
        return !TextUtils.isEmpty(result);
    }
}
