/*
 * Shows the logged-in user's notifications in a list loaded by a single request, with no paging.
 * onStart runs NotificationsTask. It uses Spring's RestTemplate to GET the list URL with an XML
 * Accept header and maps the body into a LoadAllNotificationsList through the Simple XML
 * converter. onPostExecute builds a NotificationsAdapter over the result when the call returned
 * 200 with at least one entry. The progress bar and list come from initViews, onDestroyView
 * cancels the task, and onResume sets the top bar through ListenerOnClick, which the host activity
 * must implement.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.NotificationsAdapter;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.GetNotificationsCount;
import com.torvano.model.LoadAllNotificationsList;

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

/**
 * InflateParams is suppressed because onCreateView inflates R.layout.notification with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class Notifications extends BaseFragment {
	protected static final String TAG = Notifications.class.getSimpleName();
	/**
	 * Static fields set by newInstance; onAttach sets act again, so a recreated fragment reads the
	 * activity it is attached to. onCreate, onResume and the task read act.
	 */
	static FragmentActivity act;
	static Notifications fragment;
	// ---------run Time-------
	RelativeLayout mainLayout;
	// ---------Class & DataModel-------
	private ListenerOnClick Listener;

	ProgressBar mloading;
	/**
	 * Filled once in onCreate; only XY[0] is read, by getProfilePhotoSize.
	 */
	int[] XY;

	ListView mlst_data;

	// --------Task-----
	NotificationsTask mNotificationsTask;

	// --------Model-----
	LoadAllNotificationsList mLoadAllNotificationsList;
	GetNotificationsCount getNotificationsCount;
	NotificationsAdapter mNotificationsAdapter;

	public static Notifications newInstance(FragmentActivity FragmentActivity) {
		fragment = new Notifications();
		act = FragmentActivity;
		return fragment;
	}

	// ---------BaseFragment Method-------
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.notification, null);

			initViews(mainLayout);
			return mainLayout;
		} catch (Exception e) {
			Crashlytics.logException(e);
			Log.e(TAG + "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber()
					+ "", e.getMessage());
			return null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (FragmentActivity) activity;

		try {
			// The cast is the check: an activity without ListenerOnClick fails here with a message
			// naming it, and onResume can then call Listener directly.
			Listener = (ListenerOnClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
		}

	}

	@Override
	public void onDestroyView() {
		// Cancelling makes AsyncTask run onCancelled instead of onPostExecute, so no adapter is
		// set after the view is gone.
		if (mNotificationsTask != null) {
			mNotificationsTask.cancel(true);
		}

		super.onDestroyView();
	}

	// --------- Interface Methods------------
	public interface ListenerOnClick {
		public void UpdateTopBar(Boolean IsHome, Boolean IsBack, int LeftIcon, int IconRightSwitch, String Title,
				Boolean ShowCatBtn, Boolean ShowCart, Boolean ShowLogo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back restores the top bar with the Notifications title.
		Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.Notifications), true, true, true);

	}

	private void initViews(RelativeLayout MainLayout) {
		if (MainLayout != null) {
			try {
				mlst_data = (ListView) MainLayout.findViewById(R.id.lst_data);
				mloading = (ProgressBar) MainLayout.findViewById(R.id.loading);
				// The count model is rebuilt with "0" each time the view is created.
				getNotificationsCount = new GetNotificationsCount();
				getNotificationsCount.setNotificationsCount("0");

			} catch (Exception e) {
				Crashlytics.logException(e);
				e.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}

	private int getProfilePhotoSize() {
		// The photo side is 9.8% of XY[0], truncated: for 720 this is 720 * 0.098 = 70.56, giving
		// 70.
		return (int) (XY[0] * 0.098f);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so each return refetches the whole list. Without a session nothing
		// is requested and the list keeps its current adapter.
		if (SessionManager.isLoggedIn(act)) {
			mNotificationsTask = new NotificationsTask();
			mNotificationsTask.execute(act.getString(R.string.LoadAllNotificationsListURL) + "?ProfileId="
					+ SessionManager.getUserCode(act));
		}
	}

	// ---------Task-------
	private class NotificationsTask extends AsyncTask<String, Void, ResponseEntity<LoadAllNotificationsList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);

		}

		@Override
		protected ResponseEntity<LoadAllNotificationsList> doInBackground(String... params) {
			try {
				if (isCancelled()) {
					return null;
				}
				// Create request header
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				// Asks the server for XML, the format the SimpleXmlHttpMessageConverter added
				// below reads into LoadAllNotificationsList.
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

				// Create a new RestTemplate instance
				RestTemplate restTemplate = new RestTemplate();

				// Add the XML message converter
				restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// exchange returns the status and the parsed body together. RestTemplate's default
				// error handler throws for 4xx and 5xx responses, so those reach the catch and the
				// task returns null.
				return restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, LoadAllNotificationsList.class);

			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			// null covers both a cancelled start and any failure; onPostExecute then only hides
			// the progress bar.
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<LoadAllNotificationsList> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			// An adapter is created only for status 200 with a body holding at least one
			// notification; any other outcome leaves the list's current adapter in place.
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					if (result.getBody() != null) {

						mLoadAllNotificationsList = result.getBody();
						if (mLoadAllNotificationsList != null
								&& mLoadAllNotificationsList.getmNotificationsIphone() != null
								&& mLoadAllNotificationsList.getmNotificationsIphone().size() > 0) {
							mNotificationsAdapter = new NotificationsAdapter(act, getProfilePhotoSize(),
									mLoadAllNotificationsList);
							mlst_data.setAdapter(mNotificationsAdapter);
						}
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {

				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {

				}
			}
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run for a cancelled task, so the progress bar is hidden here
			// instead.
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}

			cancel(true);
			super.onCancelled();
		}

	}
}
