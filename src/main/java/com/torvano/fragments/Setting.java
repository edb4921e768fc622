/*
 * Shows the settings screen: it inflates the layout, hooks the rows to one shared click listener
 * and hides profile rows when no user is logged in. A click opens another fragment in
 * content_frame on the back stack, starts an activity, logs out, or runs EditProfileStatusTask,
 * which calls a URL and, when the server answers "1", flips the stored profile status and redraws
 * its label. The host activity must implement ListenerOnClick; onAttach enforces this and onResume
 * relies on it. The static act field, the views found in initViews and the user record in
 * SessionManager are the state the listener and task share.
 */
package com.torvano.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.LoginActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.RegisterActivity;
import com.torvano.bizbar.UserGuideActivity;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.model.LoadProfileById;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NodeList;

public class Setting extends BaseFragment {

	private LinearLayout mainLayout;

	private ListenerOnClick Listener;
	LinearLayout rel_Logout, rel_guide, mrel_help, mrel_notification,
			mrel_language, mrel_privacyPolicy, rel_terms, rel_contactus, rel_edit_profile, rel_profile_status;
	TextView tv_Logout;
	/**
	 * Shared by every instance and read by the click listener and the task; set by newInstance and
	 * again by onAttach.
	 */
	static FragmentActivity act;
	static Setting fragment;
	private TextView tv_profile_status;
	View rel_profile_status_line;

	/**
	 * The activity and fragment are held in static fields. Every later call uses act rather than
	 * getActivity(); onAttach sets act again to the activity the fragment is attached to.
	 */
	public static Setting newInstance(FragmentActivity ctx) {
		fragment = new Setting();
		act = ctx;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Inflated with no parent, so container adds no layout params; on any failure the
			// exception is logged and the fragment gets no view.
			mainLayout = (LinearLayout) inflater.inflate(R.layout.setting_layout, null);
			initViews(mainLayout);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			return null;
		}
		return mainLayout;
	}

	/**
	 * Handles clicks on the settings rows
	 */

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Fragment fragment;
			Bundle bundle = new Bundle();
			// Built on every click, but only the help, privacy policy and terms rows use it, each
			// giving it a different type string ("1", "2", "3") under the same bundle key.
			fragment = WebView.newInstance(act);
			switch (v.getId()) {
			case R.id.rel_Logout:
				// A logged-in user must confirm in a dialog; otherwise the row reads as login (set
				// in initViews) and goes straight to LoginActivity.
				if (SessionManager.isLoggedIn(act)) {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.Logout)
							.setPositiveButton(getString(R.string.Yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											SessionManager.logoutUser(act);
											Intent iLogout = new Intent(
													getActivity(),
													LoginActivity.class);
											startActivity(iLogout);
											// Finishing the host activity keeps Back from
											// returning to the signed-out screen.
											getActivity().finish();
										}

									})
							.setNegativeButton(getString(R.string.No),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).show();
				} else {
					SessionManager.logoutUser(act);
					Intent iLogout = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(iLogout);
					getActivity().finish();
				}
				break;
			case R.id.rel_contactus:
				fragment = Contactus.newInstance(act);
				// Added to the back stack, so Back pops it and shows settings again, with the
				// reverse animations.
				act.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in,
				           R.anim.push_left_out, 
				         R.anim.push_right_in, 
				         R.anim.push_right_out)
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
				break;
			case R.id.rel_guide:
				Intent iOpenGuide = new Intent(getActivity(),
						UserGuideActivity.class);
				startActivity(iOpenGuide);
				break;
			case R.id.rel_edit_profile:
				// isUser is true only when the stored user's type is "1"; this throws if
				// getUserData holds no entry.
				Intent RegisterIntent = new Intent(act,
						RegisterActivity.class).putExtra(
						"com.torvano.bizbar.isEdit", true).putExtra(
						"com.torvano.bizbar.isUser",
						(SessionManager.getUserData(act).get(0).getUserType().equals("1"))); 
				
				startActivity(RegisterIntent);
				act.overridePendingTransition(R.anim.slide_in_right1, R.anim.scale_2);
				break;
			case R.id.rel_language:
				Fragment mfragment = new LanguageFragment();
				act.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in,
				           R.anim.push_left_out, 
				           R.anim.push_right_in, 
				           R.anim.push_right_out)   .replace(R.id.content_frame, mfragment)
				.addToBackStack(null).commit();
				break;
			case R.id.rel_profile_status:
				// The query Status and the task's second parameter both come from the stored
				// status: "1" sends Status=true with "true", any other value sends Status=false
				// with "false".
				if(SessionManager.getUserData(act).get(0).getProfileStatus().equals("1")){
					new EditProfileStatusTask().execute(act.getString(R.string.EditProfileStatusURL) + "?ProfileId="
							+ SessionManager.getUserCode(act) 
							+ "&Status=true","true");
				}else{
					new EditProfileStatusTask().execute(act.getString(R.string.EditProfileStatusURL) + "?ProfileId="
							+ SessionManager.getUserCode(act) 
							+ "&Status=false","false");
				}
				break;
			case R.id.rel_help:
				bundle.putString(
						"com.torvano.bizbar.type",
						"1");
				fragment.setArguments(bundle);
				act.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in,
				           R.anim.push_left_out, 
				         R.anim.push_right_in, 
				         R.anim.push_right_out)
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
				break;
			case R.id.rel_privacyPolicy:
				bundle.putString(
						"com.torvano.bizbar.type",
						"2");		
				fragment.setArguments(bundle);
				act.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in,
				           R.anim.push_left_out, 
				         R.anim.push_right_in, 
				         R.anim.push_right_out)
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
				break;
			case R.id.rel_terms:
				bundle.putString(
						"com.torvano.bizbar.type",
						"3");	
				fragment.setArguments(bundle);
				act.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_left_in,
				           R.anim.push_left_out, 
				         R.anim.push_right_in, 
				         R.anim.push_right_out)
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;
		// Failing fast here matters because onResume calls Listener with no null check.
		if (activity instanceof ListenerOnClick) {
			Listener = (ListenerOnClick) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implement ListenerOnClick");
		}
	}

	protected static final String TAG = "Setting";

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the top bar title and navigation type are reset each time
		// settings comes back from the back stack.
		Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.SettingCapital),
				true, true, true);
		Listener.updateNavigationType(ContentActivity.NavigationType.Settings
				.getNavigationType());

	}

	private void initViews(LinearLayout mainLayout) {

		if (mainLayout != null) {
			try {
				tv_Logout = (TextView) mainLayout.findViewById(R.id.tv_Logout);
				mrel_help = (LinearLayout) mainLayout.findViewById(R.id.rel_help);
				rel_guide = (LinearLayout) mainLayout.findViewById(R.id.rel_guide);
				rel_guide.setOnClickListener(clickListener);
				tv_profile_status = (TextView) mainLayout.findViewById(R.id.tv_profile_status);
				mrel_help.setOnClickListener(clickListener);
				mrel_privacyPolicy = (LinearLayout) mainLayout
						.findViewById(R.id.rel_privacyPolicy);
				rel_terms = (LinearLayout) mainLayout
						.findViewById(R.id.rel_terms);
				rel_profile_status_line = mainLayout.findViewById(R.id.rel_profile_status_line);
				mrel_privacyPolicy.setOnClickListener(clickListener);
				rel_terms.setOnClickListener(clickListener);
				mrel_notification = (LinearLayout) mainLayout
						.findViewById(R.id.rel_notification);
				mrel_notification.setOnClickListener(clickListener);
				mrel_language = (LinearLayout) mainLayout
						.findViewById(R.id.rel_language);
				mrel_language.setOnClickListener(clickListener);
				rel_edit_profile = (LinearLayout) mainLayout.findViewById(R.id.rel_edit_profile);
				rel_edit_profile.setOnClickListener(clickListener);
				rel_profile_status = (LinearLayout) mainLayout.findViewById(R.id.rel_profile_status);
				rel_profile_status.setOnClickListener(clickListener);
				rel_contactus = (LinearLayout) mainLayout.findViewById(R.id.rel_contactus);
				rel_contactus.setOnClickListener(clickListener);
				rel_Logout = (LinearLayout) mainLayout
						.findViewById(R.id.rel_Logout);

				rel_Logout.setOnClickListener(clickListener);
				// The label shows the public string only when the stored status is exactly "1";
				// any other value shows the private one.
				tv_profile_status.setText(act.getResources().getString(R.string.ProfileStatus) + " - " +
						((SessionManager.getUserData(act).get(0).getProfileStatus().equals("1")) ? getString(R.string.pub) : getString(R.string.pri)));

				// For a guest the edit profile and status rows and their divider lines are hidden,
				// and the logout row's text becomes login.
				if (!SessionManager.isLoggedIn(act)) {
					rel_edit_profile.setVisibility(View.GONE);
					rel_profile_status.setVisibility(View.GONE);
					rel_profile_status_line.setVisibility(View.GONE);
					mainLayout.findViewById(R.id.rel_edit_profile_line).setVisibility(View.GONE);
					mainLayout.findViewById(R.id.rel_profile_status).setVisibility(View.GONE);
					tv_Logout.setText(getString(R.string.login));
				}
			} catch (Exception exception) {
				Crashlytics.logException(exception);
				exception.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}
	
	public interface ListenerOnClick {
		public void UpdateTopBar(Boolean isTopBar, Boolean isLeftButton,
				int right_image, int tab1Background, String title,
				Boolean search, Boolean NotifIcon, Boolean isTitle);

		public void updateNavigationType(int NavigationType);

	}
	
	/**
	 * Takes two strings, the full request URL and "true" or "false", and returns one map per
	 * <string> element of the XML reply, each under the key "string".
	 */
	private class EditProfileStatusTask extends
	AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		
		String isPublic;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... params) {
			
			// Read before the cancel check, so isPublic is set even when the task returns early.
			isPublic = params[1];
			if (isCancelled()) {
				return null;
			}
			try {
				
				XMLParser parser = new XMLParser();
				String xmlData = parser.getXmlFromUrl(params[0]);

				ArrayList<HashMap<String, String>> result_array = new ArrayList<HashMap<String, String>>();
				// A null download gives an empty list rather than null, which onPostExecute treats
				// like a failure and answers with the noDataExist toast.
				if (xmlData != null) {
					NodeList items = parser.getDomElement(xmlData).getElementsByTagName("string");
					for (int i = 0; i < items.getLength(); i++) {
						HashMap<String, String> element = new HashMap<String, String>();
						element.put("string",
								parser.getElementValue(items.item(i)));
						result_array.add(element);
					}
				}
				return result_array;
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e("Exception", String.valueOf(e.getMessage()));
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			
			if (result != null && !result.equals("") && result.size() > 0) {
				if (result.get(0) != null && result.get(0).get("string") != null) {
					// Only the first element matters. Example: stored status "1" sends "true"; a
					// reply of "1" makes Boolean.valueOf("true") true, so "0" is saved and the
					// label switches to the private string.
					if (result.get(0).get("string").equals("1")) {
						LoadProfileById user = SessionManager.getUserData(act).get(0);
						// the request toggled the status, so store the opposite of what was public
						user.setProfileStatus(Boolean.valueOf(isPublic) ? "0" : "1");
						SessionManager.SetUserData(user, act);
						tv_profile_status.setText(act.getResources().getString(R.string.ProfileStatus) + " - " +
								((SessionManager.getUserData(act).get(0).getProfileStatus().equals("1")) ? getString(R.string.pub) : getString(R.string.pri)));
					} else if (result.get(0).get("string").equals("-3")) {
						Toast.makeText(act, act.getString(R.string.noDataExist),
								Toast.LENGTH_LONG).show();
					}

				}
			} else {
				// Reached on a network or parse exception (null result) or an empty reply list.
				Toast.makeText(act, act.getString(R.string.noDataExist),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

	}

}
