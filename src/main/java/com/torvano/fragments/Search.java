/*
 * Shows two search fields, one by user and one by product, that clear each other, and opens
 * SearchResult for whichever one holds text when the search image is tapped. onCreateView inflates
 * the layout, and initViews wires the two text watchers and the click handler. onAttach requires
 * the host activity to implement ListenerOnClick, and onResume uses it to set the top bar and the
 * navigation type. The static act field serves the click handler for fragment transactions. A user
 * search adds a searchType of "1" to the arguments, while a product search sends only the keyword.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;

import org.apache.http.util.TextUtils;

/**
 * InflateParams is suppressed because the layout is inflated with a null root in onCreateView.
 */
@SuppressLint("InflateParams")
public class Search extends BaseFragment {
    protected static final String TAG = Search.class.getSimpleName();
    static Search fragment = null;
    static FragmentActivity act;
    // for getting parent view
    LinearLayout mainLayout;

    //Search Parameter
    EditText med_byUser;
    /**
     * The two fields are cleared against each other in initViews, so after any edit at most one of
     * them holds text.
     */
    EditText med_byProduct;
    ImageView mimg_search;

    // for callback
    private ListenerOnClick Listener;

    /**
     * Create fragment instance.
     */
    public static Search newInstance(FragmentActivity activity) {
        // Each call replaces both static fields; onAttach sets act again to the activity the
        // fragment is attached to.
        fragment = new Search();
        act = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // With a null root, the container does not resolve layout parameters declared on the
            // layout's root element.
            mainLayout = (LinearLayout) inflater.inflate(R.layout.search, null);
            initViews(mainLayout);
            return mainLayout;
        } catch (Exception e) {
            // Any failure while inflating or wiring views is reported and logged, and null is
            // returned, so the fragment shows no view.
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
        // act is set again on each attach, so onResume and the click handler use the current host
        // rather than the activity given to newInstance.
        act = (FragmentActivity) activity;
        // A host without ListenerOnClick fails here at attach time, not later in onResume.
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
        // Arguments by position: back button shown, right button hidden, no icon resources (0, 0),
        // SearchCapital as title, and logo, search and menu all shown.
        Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.SearchCapital), true, true,
                true);
        Listener.updateNavigationType(ContentActivity.NavigationType.Search.getNavigationType());

    }

    //************ Initialize Views Start *************//
    private void initViews(LinearLayout objLinearLayout) {
        if (objLinearLayout != null) {
            try {
                med_byUser = (EditText) objLinearLayout.findViewById(R.id.ed_byUser);
                // Typing in the user field clears the product field. Clearing fires the product
                // watcher with empty text, whose length check stops it from clearing back, so the
                // watchers never loop. med_byProduct is looked up just below, before any text
                // event can reach this watcher.
                med_byUser.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            med_byProduct.getText().clear();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable ed) {
                    }
                });
                med_byProduct = (EditText) objLinearLayout.findViewById(R.id.ed_byProduct);
                // This mirrors the user watcher: text in the product field clears the user field.
                med_byProduct.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            med_byUser.getText().clear();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable ed) {
                    }
                });
                mimg_search = (ImageView) objLinearLayout.findViewById(R.id.img_search);
                mimg_search.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Fragment fragment;
                        Bundle extra = new Bundle();
                        // The user field is checked first, so it wins if both hold text. If both
                        // are empty, the tap does nothing.
                        if (!TextUtils.isEmpty(med_byUser.getText())) {
                            extra.putString("com.torvano.bizbar.keyWord", med_byUser.getText().toString());
                            // searchType "1" makes SearchResult.onStart run the profile search
                            // instead of the product search.
                            extra.putString("com.torvano.bizbar.searchType", "1");
                            fragment = SearchResult.newInstance(act);
                            fragment.setArguments(extra);
                            // The result replaces the content frame and is added to the back
                            // stack, so Back returns to this screen.
                            act.getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                                            R.anim.push_right_out).replace(R.id.content_frame, fragment)
                                    .addToBackStack(null).commit();
                        } else if (!TextUtils.isEmpty(med_byProduct.getText())) {
                            // No searchType is set, so SearchResult takes its product branch in
                            // onStart and in its click handler.
                            extra.putString("com.torvano.bizbar.keyWord", med_byProduct.getText().toString());
                            fragment = SearchResult.newInstance(act);
                            fragment.setArguments(extra);
                            act.getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                                            R.anim.push_right_out).replace(R.id.content_frame, fragment)
                                    .addToBackStack(null).commit();
                        }
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // If a view is missing or wiring fails, the error is reported and the user is sent
                // back through returnToFirstActivity.
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }

    //************ Initialize Views End *************//

    // Container Activity must implement this interface
    public interface ListenerOnClick {
        /**
         * Search and SearchResult both call this from onResume with back and right button
         * visibility, their icon resources, a title and three display flags.
         */
        void UpdateTopBar(Boolean BtnBackVis, Boolean BtnRightVis, int ResBtnLeft,
                          int ResBtnRight, String Title, Boolean isShowLogo, Boolean isSearch,
                          Boolean ShowMenu);

        void updateNavigationType(int NavigationValue);
    }
}
