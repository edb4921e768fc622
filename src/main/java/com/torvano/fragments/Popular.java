/*
 * Shows a three-column grid of popular items, fetched as XML from the URL in a string resource,
 * under an auto-scrolling banner of ads loaded through a Retrofit service. onAttach stores the
 * host activity and its top-bar listener, onCreate reads the screen size, and onCreateView
 * inflates the layout, wires the grid clicks and sizes the columns. onViewCreated starts the ad
 * request. onStart either reuses the cached response or starts GetPopularList, whose onPostExecute
 * fills the cache and the grid adapter, and onDestroyView cancels that task. Tapping a grid item
 * or a banner image replaces content_frame with a detail or web fragment on the back stack.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.PopularAdapter;
import com.torvano.bizbar.AppConfiguration;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.CommercialAdsIphone;
import com.torvano.model.LoadAllTopShowRooms;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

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

@SuppressLint("InflateParams")
public class Popular extends BaseFragment {

    protected static final String TAG = "Popular";
    /**
     * The task started by onStart, kept so onDestroyView can cancel it; it stays null if onStart
     * found cached data.
     */
    GetPopularList mGetPopularList;
    static FragmentActivity act;
    static Popular fragment;
    RelativeLayout mainLayout;
    /**
     * Last parsed response. It outlives the view while this instance lives, so onStart rebuilds
     * the grid from it instead of fetching again.
     */
    LoadAllTopShowRooms mLoadAllTopShowRooms;
    GridView mlst_data;
    ProgressBar mloading;
    /**
     * XY comes from GlobalFunctions in onCreate, and only XY[0] is read, as the width. columnWidth
     * is set by InitializeGridLayout and passed to every PopularAdapter built here.
     */
    int XY[], columnWidth;
    PopularAdapter mPopularAdapter;
    AutoScrollViewPager viewPager;
    /**
     * Set in onAttach from the host activity; onResume calls it, so a host that does not implement
     * the interface fails at attach time.
     */
    private ListenerOnClick Listener;

    /**
     * act and fragment are static and set here; onAttach sets act again, so a recreated instance
     * reads the activity it is attached to. Every callback reads act.
     */
    public static Popular newInstance(FragmentActivity activity) {
        fragment = new Popular();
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
        // XY must be filled here because onCreate runs before onCreateView, which reads XY[0] when
        // sizing the grid. It depends on act having been set by onAttach.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);

    }

    /**
     * Instance flag so the banner's auto scroll is started by the first successful image load
     * only, not by every page Picasso fills.
     */
    private boolean isStartAutoScroll = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null root, so the view is returned to the framework unattached.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.popular, null);
            initViews(mainLayout);
            // Three columns, zero padding, and spacing taken from R.dimen.padding1.
            InitializeGridLayout(3, 0, act.getResources().getDimensionPixelSize(R.dimen.padding1));
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
            // Returning null leaves the fragment without a view; the error is logged to
            // Crashlytics and Logcat first.
            return null;
        }
        return mainLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (FragmentActivity) activity;
        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
        }
    }

    public interface ListenerOnClick {
        void UpdateTopBar(Boolean showTopBar, Boolean showBack, int leftIcon, int rightIcon, String Title, Boolean ShowSearch, Boolean showCart, Boolean showMenu);
    }

    @Override
    public void onResume() {
        // Shows the top bar with the Popular title and search, cart and menu visible, no back
        // button, and 0 for both icon arguments.
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.Popular), true, true, true);
        super.onResume();
    }


    private void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            try {
                mlst_data = (GridView) mainLayout.findViewById(R.id.lst_data);
                mlst_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clicks before any data has loaded, or on an empty list, do nothing.
                        if (mLoadAllTopShowRooms != null && mLoadAllTopShowRooms.getPopularList() != null && mLoadAllTopShowRooms.getPopularList().size() > 0) {
                            // A timeline type of "1" opens the product screen with the product id
                            // and the current user's code. Any other type opens the post comments
                            // screen with the post id.
                            if (mLoadAllTopShowRooms.getPopularList().get(position).getTimeLineType().equals("1")) {
                                Fragment nextFrag = ProductDetails.newInstance(act);
                                Bundle args = new Bundle();
                                args.putString("com.torvano.bizbar.productId", mLoadAllTopShowRooms.getPopularList().get(position).getId());
                                args.putString("com.torvano.bizbar.profileId", SessionManager.getUserCode(act));
                                nextFrag.setArguments(args);
                                // Added to the back stack so Back returns to this grid; onStart
                                // then refills it from the cache.
                                act.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, nextFrag).addToBackStack(null).commit();
                            } else {
                                Fragment nextFrag = PostDetails_Comments.newInstance(act);
                                Bundle args = new Bundle();
                                args.putString("com.torvano.bizbar.postId", mLoadAllTopShowRooms.getPopularList().get(position).getId());
                                nextFrag.setArguments(args);
                                act.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, nextFrag).addToBackStack(null).commit();
                            }
                        }
                    }
                });
                mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure while wiring the views sends the user back to the first activity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Having a cached non-empty list skips the network: e.g. returning from a detail screen
        // rebuilds the adapter on the new GridView.
        if (mLoadAllTopShowRooms != null && mLoadAllTopShowRooms.getPopularList() != null && mLoadAllTopShowRooms.getPopularList().size() > 0) {
            mPopularAdapter = new PopularAdapter(act, columnWidth, mLoadAllTopShowRooms);
            mlst_data.setAdapter(mPopularAdapter);
        } else {
            mGetPopularList = new GetPopularList();
            mGetPopularList.execute(act.getString(R.string.LoadAllTopShowRoomsURL));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mGetPopularList != null) {
            // Cancelling stops onPostExecute from touching the destroyed layout; AsyncTask calls
            // onCancelled instead.
            mGetPopularList.cancel(true);
        }
    }

    private class GetPopularList extends AsyncTask<String, Void, ResponseEntity<LoadAllTopShowRooms>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for the whole request; onPostExecute or onCancelled hides it
            // again.
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<LoadAllTopShowRooms> doInBackground(String... params) {
            try {
                // A task cancelled before it ran returns null without any request.
                if (isCancelled())
                    return null;

                // Set the Accept header for "application/xml"
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
                acceptableMediaTypes.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(acceptableMediaTypes);
                HttpEntity<?> entity = new HttpEntity<Object>(requestHeaders);
                RestTemplate restTemplate = new RestTemplate();
                // Added so the XML body can be unmarshalled into LoadAllTopShowRooms.
                restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // Make the HTTP GET request, marshaling the response to a LoadAllTopShowRooms
                return restTemplate.exchange(params[0], HttpMethod.GET, entity, LoadAllTopShowRooms.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }
            // Reached after any exception; onPostExecute then hides the spinner and shows no
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(ResponseEntity<LoadAllTopShowRooms> response) {
            super.onPostExecute(response);
            mloading.setVisibility(View.GONE);
            // A null response means the request failed or was skipped, and nothing else is shown.
            if (response != null) {
                if (response.getStatusCode() == HttpStatus.OK) {
                    // If the body is null, the cache keeps this empty instance and a no-data toast
                    // appears.
                    mLoadAllTopShowRooms = new LoadAllTopShowRooms();
                    if (response.getBody() != null) {
                        mLoadAllTopShowRooms = response.getBody();
                        mPopularAdapter = new PopularAdapter(act, columnWidth, mLoadAllTopShowRooms);
                        mlst_data.setAdapter(mPopularAdapter);
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.getStatusCode() == HttpStatus.NOT_FOUND) {
                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(act, act.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // The spinner is hidden only if it is currently shown.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

    @SuppressWarnings("deprecation")
    private void InitializeGridLayout(int NO_OF_COLUMNS, int Padding, int Spacing) {
        // The screen width minus four margin1 amounts, two spacings and (columns + 1) paddings,
        // divided by the column count with integer division. E.g. width 1080, margin1 16, spacing
        // 8, padding 0: (1080 - 32 - 32 - 16 - 0) / 3 = 333.
        columnWidth = (XY[0] - (getResources().getDimensionPixelSize(R.dimen.margin1)) * 2 - (getResources().getDimensionPixelSize(R.dimen.margin1)) * 2 - Spacing * 2 - (NO_OF_COLUMNS + 1) * Padding) / NO_OF_COLUMNS;
        mlst_data.setNumColumns(NO_OF_COLUMNS);
        mlst_data.setColumnWidth(columnWidth);
        mlst_data.setPadding(Padding, Padding, Padding, Padding);
        mlst_data.setHorizontalSpacing(Spacing);
        mlst_data.setVerticalSpacing(Spacing);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so each return from the back stack issues a new ad request
        // and builds a new pager.
        loadAds();
    }

    private void loadAds() {
        // Enqueued asynchronously; Retrofit on Android delivers onResponse and onFailure on the
        // main thread.
        Call<CommercialAdsIphone> getCommericalAdsCall = AppConfiguration.getService().GetCommericalAds();
        getCommericalAdsCall.enqueue(new Callback<CommercialAdsIphone>() {
            @Override
            public void onResponse(Call<CommercialAdsIphone> call, Response<CommercialAdsIphone> response) {
                try {
                    // A null body throws here and is caught below, leaving the banner unset.
                    final ArrayList<CommercialAdsIphone.CommericalAdsIphone> commericalAdsIphones = response.body().getCommericalAdsIphones();
                    // Looked up in mainLayout, the layout held when the response arrives.
                    viewPager = (AutoScrollViewPager) mainLayout.findViewById(R.id.viewPager);
                    PagerAdapter pagerAdapter = new PagerAdapter() {
                        @Override
                        public int getCount() {
                            try {
                                // A null ad list throws here, so getCount reports 0 pages.
                                return commericalAdsIphones.size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, final int position) {
                            ImageView imageView = new ImageView(container.getContext());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setBackgroundColor(0xFFFF0000 * position);
                            // The image URL comes from the ad at this page position.
                            Picasso.with(getActivity()).load(commericalAdsIphones.get(position).getImage()).into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (isStartAutoScroll) {
                                        // Called with 5000 as its argument, only on the first
                                        // image that loads successfully.
                                        viewPager.startAutoScroll(5000);
                                        isStartAutoScroll = false;
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Fragment fragment = WebView.newInstance(act);
                                    Bundle args = new Bundle();
                                    // Each page opens the URL of the ad at its own position.
                                    args.putString("URL", commericalAdsIphones.get(position).getUrl());
                                    fragment.setArguments(args);
                                    act.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).replace(R.id.content_frame, fragment).addToBackStack(null).commit();

                                }
                            });
                            // The ImageView is both the page view and the key object, which is
                            // what isViewFromObject compares and destroyItem removes.
                            container.addView(imageView);
                            return imageView;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }
                    };
                    viewPager.setAdapter(pagerAdapter);
                    // An empty or missing ad list hides the pager after its adapter is set.
                    if (commericalAdsIphones == null || commericalAdsIphones.size() == 0) {
                        viewPager.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommercialAdsIphone> call, Throwable t) {
                // A failed ad request is only printed; the grid does not depend on it.
                t.printStackTrace();
            }
        });
    }
}
