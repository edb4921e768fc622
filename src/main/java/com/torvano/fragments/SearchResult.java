/*
 * Runs a remote XML search with the arguments Search passes and shows the matches in a
 * three-column grid. onCreate reads the keyword, the optional search type and the screen size.
 * onCreateView inflates the layout, wires the grid's clicks and sizes its columns. onStart then
 * runs one of two AsyncTasks: a profile search when keyword and type are both set, otherwise a
 * product search. Each task fetches off the main thread, then hides the spinner and either stores
 * the parsed model and sets an adapter or shows a toast. Clicks read that stored model, and
 * onDestroyView cancels any pending task.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.SearchProductAdapter;
import com.torvano.adapter.SearchResultAdapter;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.SearchProfiles;
import com.torvano.model.SearhProduct;
import com.restservice.RequestParameters;

import java.net.URI;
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

/**
 * InflateParams is suppressed because the layout is inflated with a null root in onCreateView.
 */
@SuppressLint("InflateParams")
public class SearchResult extends BaseFragment {
    protected static final String TAG = SearchResult.class.getSimpleName();
    static SearchResult fragment = null;
    static FragmentActivity act;
    // for getting parent view
    RelativeLayout mainLayout;
    // for callback
    private ListenerOnClick Listener;

    //Search Parameter
    String keyWord;
    /**
     * An empty or absent searchType selects the product search in onStart and the product branch
     * in onItemClick. Search sets it to "1" only for user searches.
     */
    String searchType;

    //Adapter
    SearchProfiles_Task mSearchProfiles_Task;
    /**
     * Each onStart creates only one of the two tasks. onDestroyView cancels whichever of them is
     * non-null.
     */
    SearchProduct_Task mSearchProduct_Task;
    ProgressBar mloading;
    GridView mlst_data;
    SearchResultAdapter mSearchResultAdapter;
    SearchProductAdapter mSearchProductAdapter;

    // For Dynamic Grid View
    int XY[];
    int columnWidth;
    /**
     * These models are filled by onPostExecute. onItemClick reads the one matching the branch
     * taken in onStart, and it stays null while its task is still running.
     */
    SearchProfiles mSearchProfiles;
    SearhProduct mSearhProduct;

    /**
     * Create fragment instance.
     */
    public static SearchResult newInstance(FragmentActivity activity) {
        // Each call replaces both static fields; onAttach sets act again to the activity the
        // fragment is attached to, which strings, toasts and transactions use.
        fragment = new SearchResult();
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
        // XY is filled here because onCreate runs before onCreateView, where InitializeGridLayout
        // divides XY[0] into column widths.
        XY = GlobalFunctions.getScreenWidthAndHeight(act);
        // Without arguments, keyWord and searchType stay null. TextUtils.isEmpty counts null as
        // empty, so onStart then takes the product branch.
        if (getArguments() != null) {
            keyWord = getArguments().getString("com.torvano.bizbar.keyWord", "");
            searchType = getArguments().getString("com.torvano.bizbar.searchType", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflated layout must contain lst_data as a GridView and loading as a
            // ProgressBar, or initViews and the tasks fail.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.popular, null);
            // initViews must run before InitializeGridLayout, because it looks up mlst_data, which
            // the grid setup configures.
            initViews(mainLayout);
            // The grid gets three columns and no padding, with padding1 used as both horizontal
            // and vertical spacing.
            InitializeGridLayout(3, 0, act.getResources().getDimensionPixelSize(R.dimen.padding1));
            return mainLayout;
        } catch (Exception e) {
            // Failures are reported and logged, and returning null leaves the fragment without a
            // view.
            Crashlytics.logException(e);
            Log.e(TAG + "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
            return null;
        }
    }

    /**
     * On attached to activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // act is set again on attach, so strings, toasts and transactions use the current host.
        act = (FragmentActivity) activity;
        if (!(activity instanceof ListenerOnClick)) {
            throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
        }
        Listener = (ListenerOnClick) activity;
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This uses the same top bar settings as Search but with ResultLabel as the title. Unlike
        // Search, it does not update the navigation type.
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.ResultLabel), true, true,
                true);

    }

    //************ Initialize Views Start *************//
    private void initViews(RelativeLayout objLayout) {
        if (objLayout != null) {
            try {
                mlst_data = (GridView) objLayout.findViewById(R.id.lst_data);
                mlst_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Fragment fragment;
                        Bundle extra;
                        // This is the same condition as in onStart, so a click reads the model
                        // filled by the task that onStart chose. Clicks are ignored until that
                        // model has a non-empty list.
                        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(searchType)) {
                            if (mSearchProfiles != null && mSearchProfiles.getmSearchIphone() != null
                                    && mSearchProfiles.getmSearchIphone().size() > 0) {
                                extra = new Bundle();
                                // position is the clicked grid position. It is used directly as an
                                // index into the list the adapter was built from.
                                extra.putString("com.torvano.bizbar.friendId", mSearchProfiles.getmSearchIphone()
                                        .get(position).getProfileId());

                                fragment = UserProfile.newInstance(act);
                                fragment.setArguments(extra);
                                act.getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                                                R.anim.push_right_in, R.anim.push_right_out)
                                        .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                            }
                        } else {
                            // In the product branch, ProductDetails receives the product id and
                            // the code from SessionManager.getUserCode.
                            if (mSearhProduct != null && mSearhProduct.getmShowRoomIphone() != null
                                    && mSearhProduct.getmShowRoomIphone().size() > 0) {
                                extra = new Bundle();
                                extra.putString("com.torvano.bizbar.productId", mSearhProduct.getmShowRoomIphone()
                                        .get(position).getId());
                                extra.putString("com.torvano.bizbar.profileId", SessionManager.getUserCode(act));
                                fragment = ProductDetails.newInstance(act);
                                fragment.setArguments(extra);
                                act.getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                                                R.anim.push_right_in, R.anim.push_right_out)
                                        .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                            }
                        }
                    }
                });
                // mloading must be set before onStart runs a task, because each task's
                // onPreExecute shows it at once.
                mloading = (ProgressBar) objLayout.findViewById(R.id.loading);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure wiring the grid or spinner is reported, and the user is sent back
                // through returnToFirstActivity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    //************ Initialize Views End *************//

    //************ Get Data on Start Start *************//
    @Override
    public void onStart() {
        // This runs on every start, so returning to this screen from the back stack or from the
        // background sends the request again. On success, the adapter is replaced.
        super.onStart();
        RequestParameters mBasicParameters;
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(searchType)) {
            mBasicParameters = new RequestParameters();
            // The profile search sends the keyword, the user code and the type. The string that
            // getParams builds is appended directly to the SearchProfilesURL resource.
            mBasicParameters.setParams("Key", keyWord);
            mBasicParameters.setParams("MyProfileId", SessionManager.getUserCode(act));
            mBasicParameters.setParams("Type", searchType);
            mSearchProfiles_Task = new SearchProfiles_Task();
            mSearchProfiles_Task.execute(act.getString(R.string.SearchProfilesURL) + mBasicParameters.getParams());
        } else {
            mBasicParameters = new RequestParameters();
            // The product search sends only the keyword, appended to the SearhProductURL resource.
            mBasicParameters.setParams("Key", keyWord);
            mSearchProduct_Task = new SearchProduct_Task();
            mSearchProduct_Task.execute(act.getString(R.string.SearhProductURL) + mBasicParameters.getParams());
        }
    }
    //************ Get Data on Start End *************//


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a late response does
        // not set an adapter on a grid whose view is gone.
        if (mSearchProfiles_Task != null)
            mSearchProfiles_Task.cancel(true);
        if (mSearchProduct_Task != null)
            mSearchProduct_Task.cancel(true);
    }

    //************ To Initialize Grid Layout Start *************//
    private void InitializeGridLayout(int Column, int Padding, int Spacing) {
        // This subtracts margin1 four times, Spacing twice and one Padding per column gap plus
        // one, then splits the rest evenly. For example, a width of 1080, margin1 16, Spacing 8,
        // Padding 0 and 3 columns give (1080 - 64 - 16 - 0) / 3 = 333. Integer division drops any
        // leftover pixel.
        columnWidth = (XY[0] - getResources().getDimensionPixelSize(R.dimen.margin1) * 2
                - getResources().getDimensionPixelSize(R.dimen.margin1) * 2 - Spacing * 2 - (Column + 1)
                * Padding)
                / Column;
        mlst_data.setNumColumns(Column);
        mlst_data.setColumnWidth(columnWidth);
        mlst_data.setPadding(Padding, Padding, Padding, Padding);
        mlst_data.setHorizontalSpacing(Spacing);
        mlst_data.setVerticalSpacing(Spacing);
    }
    //************ To Initialize Grid Layout End *************//

    // Container Activity must implement this interface
    public interface ListenerOnClick {
        /**
         * onAttach checks that the host implements this. onResume passes button visibility, icon
         * resources, the title and three display flags.
         */
        void UpdateTopBar(Boolean BtnBackVis, Boolean BtnRightVis, int ResBtnLeft,
                          int ResBtnRight, String Title, Boolean isShowLogo, Boolean isSearch,
                          Boolean ShowMenu);
    }

    /**
     * Fetches profile matches for the URL that onStart passes as params[0]. The whole
     * ResponseEntity is returned so that onPostExecute can branch on the status code.
     */
    private class SearchProfiles_Task extends AsyncTask<String, Void, ResponseEntity<SearchProfiles>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            // The spinner is shown on the main thread before the request starts. onPostExecute and
            // onCancelled hide it again.
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<SearchProfiles> doInBackground(String... params) {
            try {
                // A task cancelled before reaching this point returns null without making the
                // request.
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> accepts = new ArrayList<>();
                // Only XML is accepted. SimpleXmlHttpMessageConverter is added to the template's
                // converters so the body can be parsed into SearchProfiles.
                accepts.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(accepts);
                HttpEntity<String> requestEntity = new HttpEntity<>(requestHeaders);
                RestTemplate template = new RestTemplate();
                template.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // exchange blocks this background thread until the GET finishes. URI.create throws
                // IllegalArgumentException for a malformed URL, and the catch turns that into a
                // null result.
                return template.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity, SearchProfiles.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                // null stands for any failure, such as a network error or a body that cannot be
                // parsed. onPostExecute then only hides the spinner and shows no toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<SearchProfiles> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            if (result == null) {
                return;
            }

            // Only a 200 response is parsed. 500 and 404 each get their own message, and any other
            // status gets the operationFailed toast.
            if (result.getStatusCode() == HttpStatus.OK) {
                // When the body is null, mSearchProfiles keeps this freshly created object and
                // noDataExist is shown.
                mSearchProfiles = new SearchProfiles();
                if (result.getBody() != null) {
                    mSearchProfiles = result.getBody();
                    // A missing or empty list does not call setAdapter, so the grid keeps any
                    // earlier adapter, and noDataExist is shown.
                    if (mSearchProfiles != null && mSearchProfiles.getmSearchIphone() != null
                            && mSearchProfiles.getmSearchIphone().size() > 0) {
                        // The adapter receives columnWidth so its cells match the width computed
                        // in InitializeGridLayout.
                        mSearchResultAdapter = new SearchResultAdapter(act, columnWidth, mSearchProfiles);
                        mlst_data.setAdapter(mSearchResultAdapter);
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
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

        @Override
        protected void onCancelled() {
            // The spinner is hidden only if it is currently showing.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * Follows the same flow as SearchProfiles_Task, but parses the body into SearhProduct and
     * shows it with SearchProductAdapter.
     */
    private class SearchProduct_Task extends AsyncTask<String, Void, ResponseEntity<SearhProduct>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mloading.setIndeterminate(false);
            mloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResponseEntity<SearhProduct> doInBackground(String... params) {
            try {
                // A task cancelled before the request returns null and makes no network call.
                if (isCancelled())
                    return null;
                HttpHeaders requestHeaders = new HttpHeaders();
                List<MediaType> accepts = new ArrayList<>();
                accepts.add(MediaType.APPLICATION_XML);
                requestHeaders.setAccept(accepts);
                HttpEntity<String> requestEntity = new HttpEntity<>(requestHeaders);
                RestTemplate template = new RestTemplate();
                // The converter is added so the XML body can be parsed into SearhProduct.
                template.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
                Log.d("XML", "URL : " + params[0]);
                // The URL holds only the Key parameter, as built in onStart's product branch.
                return template.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity, SearhProduct.class);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, e.getMessage(), e);
                // Any failure becomes null, which onPostExecute treats as nothing to show beyond
                // hiding the spinner.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseEntity<SearhProduct> result) {
            super.onPostExecute(result);
            mloading.setVisibility(View.GONE);
            if (result == null) {
                return;
            }

            // Status handling matches the profile task: 200 is parsed, 500 and 404 get fixed
            // messages, and anything else gets operationFailed.
            if (result.getStatusCode() == HttpStatus.OK) {
                // When the body is null, this empty object stays in place, and onItemClick's list
                // checks keep clicks from using it.
                mSearhProduct = new SearhProduct();
                if (result.getBody() != null) {
                    mSearhProduct = result.getBody();
                    if (mSearhProduct != null && mSearhProduct.getmShowRoomIphone() != null
                            && mSearhProduct.getmShowRoomIphone().size() > 0) {
                        // SearchProductAdapter gets the same columnWidth, so product cells match
                        // the three-column grid.
                        mSearchProductAdapter = new SearchProductAdapter(act, columnWidth, mSearhProduct);
                        mlst_data.setAdapter(mSearchProductAdapter);
                    } else {
                        Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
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

        @Override
        protected void onCancelled() {
            // The spinner is hidden only if it is showing, as in the profile task.
            if (mloading.isShown()) {
                mloading.setVisibility(View.GONE);
            }
            cancel(true);
            super.onCancelled();
        }
    }
}
