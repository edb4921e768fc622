/*
 * Shows a list of the users who liked an item, fetched from the server as XML. onCreate reads the
 * screen size and the productId and isPost arguments, and onCreateView inflates the layout and
 * looks up the list and progress bar. onStart then runs one of two AsyncTasks: one fetches
 * showroom likes, the other post likes, chosen by isPost. Each task GETs its URL and, on success,
 * sets its adapter on mlst_data. The tasks use mloading and mlst_data, which onCreateView sets
 * before onStart runs. The host activity must implement ListenerOnClick, which onResume uses to
 * set the top bar title.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.PostLikesAdapter;
import com.torvano.adapter.ShowRoomsLikesAdapter;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.model.LoadAllPostLikes;
import com.torvano.model.LoadAllShowRoomLikesWithProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
 * The lint suppression covers onCreateView inflating its layout with a null parent.
 */
@SuppressLint("InflateParams")
public class UsersLikes extends BaseFragment {
	protected static final String TAG = UsersLikes.class.getSimpleName();
	/**
	 * These static fields hold the last instance created and the activity the latest instance was
	 * attached to, shared by every instance of this class.
	 */
	static UsersLikes fragment;
	static FragmentActivity act;
	/**
	 * Set in onAttach to the host activity and read in onResume.
	 */
	private ListenerOnClick Listener;
	RelativeLayout mainLayout;
	/**
	 * Filled in onCreate from GlobalFunctions; only getProfilePhotoSize reads it.
	 */
	int[] XY;
	ProgressBar mloading;
	ListView mlst_data;
	DisplayImageOptions options;
	/**
	 * Read from the arguments in onCreate; an empty or null value makes onStart start no request.
	 */
	String productId;
	/**
	 * Chooses the task in onStart: true loads post likes, false loads showroom likes.
	 */
	boolean isPost;
	/**
	 * The adapters and models below hold the last successful response of each task.
	 */
	PostLikesAdapter mPostLikesAdapter;
	ShowRoomsLikesAdapter mShowRoomsLikesAdapter;
	LoadAllPostLikes mLoadAllPostLikes;
	LoadAllShowRoomLikesWithProfileId mLoadAllShowRoomLikesWithProfileId;

	/**
	 * The framework needs an empty public constructor to recreate the fragment.
	 */
	public UsersLikes() {

	}

	/**
	 * Sets the static act, which onAttach sets again for a recreated fragment; onCreate and
	 * onStart read it.
	 */
	public static UsersLikes newInstance(FragmentActivity act) {
		fragment = new UsersLikes();
		UsersLikes.act = act;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getProfilePhotoSize reads the first element of XY, so XY must be set before either task
		// finishes.
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
		// With no arguments, productId stays null and isPost false; onStart's TextUtils.isEmpty
		// treats null as empty, so nothing loads.
		if (getArguments() != null) {
			// Missing keys fall back to "" and false.
			productId = getArguments().getString("com.torvano.bizbar.productId", "");
			isPost = getArguments().getBoolean("com.torvano.bizbar.isPost", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Inflated without a parent; the fragment manager adds the returned view to the
			// container.
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.show_room_likes, null);
			initViews(mainLayout);
		} catch (Exception e) {
			Crashlytics.logException(e);
			Log.e(TAG + "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			// A null view leaves the fragment without a UI. Failures inside initViews are caught
			// there and don't reach this catch.
			return null;
		}
		return mainLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reset on every attach, so the static act follows the activity that actually hosts the
		// fragment.
		act = (FragmentActivity) activity;
		// Attaching to a host without ListenerOnClick fails with ClassCastException.
		if (activity instanceof ListenerOnClick) {
			Listener = (ListenerOnClick) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Going by the parameter names: the top bar is shown, the back button hidden, no right or
		// left images, the title LIKES, and the logo, search and cart icons shown.
		Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.LIKES), true, true, true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(productId)) {
			// isPost false sends ShowRoomId to the LoadAllShowRoomLikes URL; true sends PostId to
			// LoadAllPostLikesURL. Both add IsNotShown as a single space and append getParams() to
			// the resource string.
			if (!isPost) {
				RequestParameters mParams = new RequestParameters();
				mParams.setParams("ShowRoomId", productId);
				mParams.setParams("IsNotShown", " ");
				// onStart runs each time the fragment starts, so every start sends a new request
				// and a success replaces the adapter.
				new LoadAllShowRoomLikesWithProfileId_Task().execute(act.getString(R.string.LoadAllShowRoomLikes) + mParams.getParams());
			} else {
				RequestParameters mParams = new RequestParameters();
				mParams.setParams("PostId", productId);
				mParams.setParams("IsNotShown", " ");
				new LoadAllPostLikes_Task().execute(act.getString(R.string.LoadAllPostLikesURL) + mParams.getParams());
			}
		}
	}

	private void initViews(RelativeLayout layout) {
		try {
			if (layout != null) {
				// If the layout lacks these views, the exception below sends the user back to the
				// first activity.
				mlst_data = (ListView) layout.findViewById(R.id.lst_data);
				mlst_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
				mloading = (ProgressBar) layout.findViewById(R.id.loading);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
			// Any failure while setting up the views returns to the first activity through
			// GlobalFunctions.
			GlobalFunctions.returnToFirstActivity(act);
		}
	}

	/**
	 * The width is scaled and truncated: with XY[0] = 1080, 1080 * 0.098 = 105.84, which gives
	 * 105.
	 */
	private int getProfilePhotoSize() {
		return (int) (XY[0] * 0.098f);
	}

	/**
	 * The host activity implements this so the fragment can set the top bar.
	 */
	public interface ListenerOnClick {
		public void UpdateTopBar(Boolean isShow, Boolean IsBackButtonShown, int rightImgResId, int leftImgResId, String action, Boolean isLogoShown, Boolean isIVSearchShown, Boolean isIVShoppingCartShown);
	}

	/**
	 * Takes one URL string and returns the parsed response, or null when the task was cancelled or
	 * the request failed.
	 */
	private class LoadAllShowRoomLikesWithProfileId_Task extends AsyncTask<String, Void, ResponseEntity<LoadAllShowRoomLikesWithProfileId>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadAllShowRoomLikesWithProfileId> doInBackground(String... params) {
			try {
				// A task cancelled before it starts returns null without any network call.
				if (isCancelled()) {
					return null;
				}
				// The request has no body and only sets an Accept header asking for XML.
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> list = new ArrayList<MediaType>();
				list.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(list);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				// The SimpleXml converter is added so that the XML body can be mapped to the model
				// class.
				restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// URI.create throws on a malformed URL; that exception, like any request failure,
				// is logged below and the task returns null.
				return restTemplate.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity, LoadAllShowRoomLikesWithProfileId.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<LoadAllShowRoomLikesWithProfileId> result) {
			super.onPostExecute(result);
			// The spinner is hidden first, whatever the outcome.
			mloading.setVisibility(View.GONE);
			// A null result gets no message, so a failed request just leaves the list as it was.
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					mLoadAllShowRoomLikesWithProfileId = new LoadAllShowRoomLikesWithProfileId();
					if (result.getBody() != null) {
						mLoadAllShowRoomLikesWithProfileId = result.getBody();
						// The adapter is set only when the list exists and has items; an empty
						// list changes nothing and shows no message.
						if (mLoadAllShowRoomLikesWithProfileId != null && mLoadAllShowRoomLikesWithProfileId.getmShowRoomLikesIphone() != null && mLoadAllShowRoomLikesWithProfileId.getmShowRoomLikesIphone().size() > 0) {
							mShowRoomsLikesAdapter = new ShowRoomsLikesAdapter(act, getProfilePhotoSize(), mLoadAllShowRoomLikesWithProfileId);
							mlst_data.setAdapter(mShowRoomsLikesAdapter);
						}
					} else {
						// A 200 reply with no body shows the noDataExist message.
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

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isShown is true only while the bar and all its ancestors are visible.
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			cancel(true);
		}
	}

	/**
	 * Same flow as the showroom task, but it parses LoadAllPostLikes and fills the list with
	 * PostLikesAdapter.
	 */
	private class LoadAllPostLikes_Task extends AsyncTask<String, Void, ResponseEntity<LoadAllPostLikes>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadAllPostLikes> doInBackground(String... params) {
			try {
				if (isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> list = new ArrayList<MediaType>();
				list.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(list);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate.exchange(URI.create(params[0]), HttpMethod.GET, requestEntity, LoadAllPostLikes.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<LoadAllPostLikes> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					mLoadAllPostLikes = new LoadAllPostLikes();
					if (result.getBody() != null) {
						mLoadAllPostLikes = result.getBody();
						// The post likes list comes from getmPostLikeIphone; empty or null leaves
						// the list unchanged.
						if (mLoadAllPostLikes != null && mLoadAllPostLikes.getmPostLikeIphone() != null && mLoadAllPostLikes.getmPostLikeIphone().size() > 0) {
							mPostLikesAdapter = new PostLikesAdapter(act, getProfilePhotoSize(), mLoadAllPostLikes);
							mlst_data.setAdapter(mPostLikesAdapter);
						}
					} else {
						// No body: the noDataExist message, as in the showroom task.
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

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			cancel(true);
		}
	}
}
