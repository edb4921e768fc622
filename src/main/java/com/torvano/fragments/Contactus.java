/*
 * Shows a contact form and sends the signed-in user's name with the typed email and message to a
 * feedback URL. Clicking the send control starts a SentFeedbackTask. The task fetches an XML reply
 * through XMLParser and turns each <string> element into a one-entry map. onPostExecute reads only
 * the first map: "1" shows a thanks toast, clears the back stack and opens Setting. The hosting
 * activity must implement ListenerOnClick, because onAttach throws otherwise and onResume calls it
 * to set the top bar and navigation type.
 */
package com.torvano.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.model.LoadProfileById;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Contactus extends BaseFragment {
    protected static final String TAG = Setting.class.getSimpleName();
    static Contactus fragment;
    static FragmentActivity act;
    private RelativeLayout mainLayout;
    /**
     * Set only in onAttach; onResume calls it without a null check, so it relies on onAttach
     * having run first.
     */
    private ListenerOnClick Listener;
    ProgressBar loading;
    private TextView img_send;
    private SessionManager sessionManager;
    private EditText ed_email;
    private EditText ed_message;
    /**
     * Each click replaces this with a new task, so onDestroyView cancels only the most recently
     * started one.
     */
    private SentFeedbackTask mSentFeedbackTask;

    /**
     * The instance and activity are kept in static fields, so the latest call overwrites them for
     * every Contactus; onAttach sets act again to the activity the fragment is attached to.
     */
    public static Contactus newInstance(FragmentActivity act) {
        fragment = new Contactus();
        Contactus.act = act;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // With a null root the inflated layout's own layout_ attributes have no parent to
            // apply to; on any failure the method falls through and returns null, leaving the
            // fragment without a view.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.contactus, null);
            initViews(mainLayout);
            return mainLayout;
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG
                    + "  onCreateView>>LineNumber: "
                    + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());

        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshed on every attach so the shared static field points at the current activity; the
        // cast throws ClassCastException if the activity is not a FragmentActivity.
        act = (FragmentActivity) activity;
        if (activity instanceof ListenerOnClick) {
            Listener = (ListenerOnClick) activity;
        } else
            throw new ClassCastException(activity.toString()
                    + " must implement ListenerOnClick");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Top bar for this screen: two-image mode, no back button, no left or right resource (0),
        // the ContactusCapital title, and refresh, create-post and home flags all true.
        Listener.UpdateTopBar(true, false, 0, 0,
                act.getString(R.string.ContactusCapital), true, true, true);
        Listener.updateNavigationType(ContentActivity.NavigationType.Settings
                .getNavigationType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a reply that comes
        // after the form is gone changes no screen.
        if (mSentFeedbackTask != null)
            mSentFeedbackTask.cancel(true);
    }

    private void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            try {
                ed_email = (EditText) mainLayout.findViewById(R.id.ed_email);
                ed_message = (EditText)mainLayout.findViewById(R.id.ed_message);
                loading = (ProgressBar) mainLayout.findViewById(R.id.loading);

                img_send = (TextView) mainLayout.findViewById(R.id.img_send);
                img_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner is hidden again in the task's onPostExecute or onCancelled.
                        loading.setVisibility(View.VISIBLE);
                        try {
                            mSentFeedbackTask = new SentFeedbackTask();
                            mSentFeedbackTask.execute(act.getString(R.string.ContactusURL)+"?name="+ URLEncoder.encode(SessionManager.getUserData(act).get(0).getName(),"utf-8")+"&email="+ URLEncoder.encode(ed_email.getText().toString(), "utf-8") +"&message="+ URLEncoder.encode(ed_message.getText().toString(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while finding the views is logged and sends the user back through
                // GlobalFunctions.returnToFirstActivity.
                Crashlytics.logException(e);
                e.printStackTrace();
                GlobalFunctions.returnToFirstActivity(act);
            }
        }
    }


    /**
     * The contract that onAttach requires from the hosting activity.
     */
    public interface ListenerOnClick {
        public void UpdateTopBar(Boolean isTwoImg, Boolean isBack,
                                 int mResourceTopLeft, int mResourceTopRight, String mTitle,
                                 Boolean isRefresh,Boolean isCreatePost, Boolean isHome);

        public void updateNavigationType(int navigation);
    }


    /**
     * Produces one map per <string> element, each with the single key "string", or null when an
     * exception occurs.
     */
    private class SentFeedbackTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Use XMLParser class
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            try {

                // Stops before the network call if the task was cancelled while it was still
                // queued.
                if (isCancelled()) {
                    return null;
                } else {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(params[0]); // getting XML from URL
                    ArrayList<HashMap<String, String>> menuItems = new ArrayList<>();
                    // When no XML comes back, the empty list is returned and onPostExecute shows
                    // noDataExist.
                    if (xml != null) {
                        Document doc = parser.getDomElement(xml); // getting DOM element
                        NodeList nl = doc.getElementsByTagName("string");
                        // looping through all <string> nodes
                        for (int i = 0; i < nl.getLength(); i++) {
                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<>();
                            // adding each child node to HashMap key => value
                            Node n = nl.item(i);
                            map.put("string", parser.getElementValue(n));
                            // adding HashList to ArrayList
                            menuItems.add(map);
                        }
                    }
                    return menuItems;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e("Exception", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
            super.onPostExecute(list);
            loading.setVisibility(View.GONE);
            // A null or empty list shows noDataExist; if the first map has no "string" value, the
            // nested check below shows no toast at all.
            if (list != null && !list.equals("") && list.size() > 0) {
                if(list.get(0) != null && list.get(0).get("string")!=null) {
                    // Only the exact text "1" counts as success; any other value, e.g. "0", shows
                    // ServerError.
                    if (list.get(0).get("string").equals("1")) {
                        Toast.makeText(act, act.getString(R.string.ThanksForSendingEmail),
                                Toast.LENGTH_LONG).show();
                        // In the background the activity has saved its state and takes no
                        // transaction, so the form stays.
                        if (isStateSaved()) return;
                        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry,
                        // so Setting is then pushed as the only entry on a cleared stack.
                        act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Setting setting = Setting.newInstance(act);
                        act.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, setting)
                                .addToBackStack(null)
                                .commit();
                    }else{
                        Toast.makeText(act, act.getString(R.string.ServerError),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(act, act.getString(R.string.noDataExist),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Hides the spinner if the task is cancelled before it finishes.
            if (loading.isShown()) {
                loading.setVisibility(View.GONE);
            }
            cancel(true);
        }
    }


}
