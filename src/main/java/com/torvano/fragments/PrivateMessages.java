/*
 * Shows a private conversation between the logged-in user and the user whose id and name arrive in
 * the fragment arguments. onStart resets pageIndex to 0 and fetches the first page of messages,
 * the list's load-more callback fetches the page at pageIndex and appends it, and the send button
 * posts a new message and appends a local copy of it. All three requests are background GET calls
 * with RestTemplate that expect XML. The conversation lives in one shared LoadAllMessageByFormId
 * object, which the adapter is built from and which later pages and sent messages extend. onAttach
 * must run before onCreate, because later steps use the static act field.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.PrivateMessageAdapter;
import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.customcontrol.LoadMoreListView;
import com.torvano.model.LoadAllMessageByFormId;
import com.torvano.utils.Utils;
import com.restservice.RequestParameters;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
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

@SuppressLint("InflateParams")
public class PrivateMessages extends BaseFragment {
	protected static final String TAG = "PrivateMessages";
	RelativeLayout mainLayout;
	LoadAllMessageByFormId_Task mLoadAllMessageByFormId_Task;
	LoadAllMessageByFormIdLoadMore_Task mLoadAllMessageByFormIdLoadMore_Task;
	/**
	 * mLoadAllMessageByFormId holds the whole conversation shown in the list, while
	 * mLoadAllMessageByFormIdLoadMore only holds the most recent extra page before it is merged
	 * in.
	 */
	LoadAllMessageByFormId mLoadAllMessageByFormId,
			mLoadAllMessageByFormIdLoadMore;
	/**
	 * Created on the first non-empty load or the first successful send, whichever comes first;
	 * until then it is null.
	 */
	PrivateMessageAdapter mPrivateMessageAdapter;
	LoadMoreListView mlst_data;
	ProgressBar mloading;
	// A pointer to the current callbacks instance (the Activity).
	private ListenerOnClick Listener;

	/**
	 * Both fields are static. act is set by newInstance and again by onAttach, so it is the
	 * activity the latest attached instance lives in; all requests, toasts and session lookups go
	 * through act, not getActivity().
	 */
	static PrivateMessages fragment;
	static FragmentActivity act;

	/**
	 * Page number sent as StartIndex. It rises by one only after a page that returned at least one
	 * message, so an empty page is requested again on the next load-more.
	 */
	int pageIndex = 0;
	/**
	 * Filled in onCreate from GlobalFunctions.getScreenWidthAndHeight; only XY[0] is read, in
	 * getProfilePhotoSize.
	 */
	int XY[];
	EditText med_addComment;
	ImageView mimg_sendComment;
	/**
	 * Read from the arguments in onCreate; without arguments both stay null and no conversation is
	 * requested.
	 */
	String fromId, fromName;

	/**
	 * Builds the fragment without arguments, so a caller must set them before it is created, or
	 * fromId stays empty and nothing loads.
	 */
	public static PrivateMessages newInstance(FragmentActivity a) {
		fragment = new PrivateMessages();
		act = a;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.logBundle(getArguments());
		// Requires onAttach to have set act, which runs before onCreate.
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
		if (getArguments() != null) {
			fromId = getArguments().getString("com.torvano.fromId");
			fromName = getArguments().getString("com.torvano.fromName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Inflating with a null parent means layout parameters on the layout's root are not
			// resolved against the container; the class-level SuppressLint silences the lint
			// warning for this.
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.private_message, null);
			initViews(mainLayout);
			return mainLayout;
		} catch (Exception e) {
			// On any failure the error is reported and logged with a line number taken from the
			// current thread's stack trace, and null is returned, so the fragment shows no view.
			Crashlytics.logException(e);
			Log.e(TAG
					+ "  onCreateView>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2]
							.getLineNumber(), e.getMessage());
			return null;

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites the static act, so every instance from then on uses this activity for
		// requests, toasts and session lookups.
		act = (FragmentActivity) activity;
		// This ensures that the container activity has implemented
		// ListenerOnClick
		if (!(activity instanceof ListenerOnClick)) {
			throw new ClassCastException(activity.toString()
					+ " must implement ListenerOnClick");
		}
		// Kept so onResume can set the top bar on every resume.
		Listener = (ListenerOnClick) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the top bar titled with the other user's name, hides the back button, passes 0 for
		// both icons, and shows the search, home and menu buttons.
		Listener.UpdateTopBar(true, false, 0, 0, fromName, true, true, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(RelativeLayout mainLayout) {
		if (mainLayout != null) {
			try {

				mlst_data = (LoadMoreListView) mainLayout
						.findViewById(R.id.lst_data);
				// Runs when the user reaches the end of the list. It sends the same request as
				// onStart, but with the current pageIndex rather than 0.
				mlst_data.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {

						// Requests are only made for a logged-in user with a known partner id.
						// Here the partner is FromId and the current user is ToId, which selects
						// messages sent to the current user.
						if (SessionManager.isLoggedIn(act)
								&& !TextUtils.isEmpty(fromId)) {

							RequestParameters params = new RequestParameters();
							params.setParams("FromId", fromId);
							params.setParams("ToId",
									SessionManager.getUserCode(act));
							params.setParams("StartIndex", pageIndex);

							mLoadAllMessageByFormIdLoadMore_Task = new LoadAllMessageByFormIdLoadMore_Task();
							mLoadAllMessageByFormIdLoadMore_Task
									.execute(act.getString(R.string.LoadAllMessageByFormIdURL)
											+ params.getParams());
						}
					}
				});

				med_addComment = (EditText) mainLayout
						.findViewById(R.id.ed_addComment);
				med_addComment.setTypeface(ContentActivity.tf);

				mimg_sendComment = (ImageView) mainLayout
						.findViewById(R.id.img_sendComment);
				mimg_sendComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Empty input sends nothing. The box is only cleared after the server
						// accepts the message, so a failed send keeps the typed text.
						if (!TextUtils.isEmpty(med_addComment.getText())) {

							RequestParameters params = new RequestParameters();
							// The ids are reversed compared with loading, so the current user is
							// the sender, and ParentId is also the current user's code.
							params.setParams("FromId",
									SessionManager.getUserCode(act));
							params.setParams("ToId", fromId);
							params.setParams("ParentId",
									SessionManager.getUserCode(act));
							params.setParams("Message", med_addComment
									.getText().toString());

							SendMessage_Task mSendMessage_Task = new SendMessage_Task();
							mSendMessage_Task.execute(act
									.getString(R.string.InsertMessageURL)
									+ params.getParams());
						}
					}
				});

				mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
			} catch (Exception e) {
				// A failure while wiring the views is reported and sends the user back to the
				// first activity.
				Crashlytics.logException(e);
				e.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}

	private int getProfilePhotoSize() {
		// The avatar size is 9.8% of the first screen dimension, truncated. For example, 1080 ×
		// 0.098 = 105.84 becomes 105 pixels.
		return (int) (XY[0] * 0.098f);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start reloads from the first page, so returning to the fragment rebuilds the list
		// from scratch.
		pageIndex = 0;
		if (SessionManager.isLoggedIn(act) && !TextUtils.isEmpty(fromId)) {
			RequestParameters params = new RequestParameters();
			params.setParams("FromId", fromId);
			params.setParams("ToId", SessionManager.getUserCode(act));
			params.setParams("StartIndex", pageIndex);
			mLoadAllMessageByFormId_Task = new LoadAllMessageByFormId_Task();
			mLoadAllMessageByFormId_Task.execute(act
					.getString(R.string.LoadAllMessageByFormIdURL)
					+ params.getParams());
		}
	}

	private class LoadAllMessageByFormId_Task extends
			AsyncTask<String, Void, ResponseEntity<LoadAllMessageByFormId>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is shown for the first load and for sends, but not for load-more, which
			// relies on the list's own indicator.
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadAllMessageByFormId> doInBackground(
				String... params) {

			try {
				// If the task was cancelled before it started working, no network call is made.
				if (isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<String> requestEntity = new HttpEntity<String>(
						requestHeaders);
				// SimpleXmlHttpMessageConverter is added to the end of the converter list, so the
				// response body is parsed into the LoadAllMessageByFormId model.
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(params[0], HttpMethod.GET, requestEntity,
								LoadAllMessageByFormId.class);
			} catch (Exception e) {
				// Errors
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			// Any exception gives a null result, and onPostExecute then only hides the spinner.
			return null;
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<LoadAllMessageByFormId> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					// If the server answers OK with a list that is null or empty, nothing is
					// shown, no adapter is created and pageIndex stays at 0.
					mLoadAllMessageByFormId = new LoadAllMessageByFormId();
					if (result.getBody() != null) {
						mLoadAllMessageByFormId = result.getBody();
						if (mLoadAllMessageByFormId != null
								&& mLoadAllMessageByFormId
										.getmUserMessageIphone() != null
								&& mLoadAllMessageByFormId
										.getmUserMessageIphone().size() > 0) {

							mPrivateMessageAdapter = new PrivateMessageAdapter(
									act, getProfilePhotoSize(),
									mLoadAllMessageByFormId);
							mlst_data.setAdapter(mPrivateMessageAdapter);
							// Scrolls to the newest entry at the end of the list. For example,
							// with 20 messages the selection is index 19.
							mlst_data
									.setSelection(mLoadAllMessageByFormId
											.getmUserMessageIphone() != null ? mLoadAllMessageByFormId
											.getmUserMessageIphone().size() - 1
											: 0);
							// After the first page, pageIndex becomes 1, so the first load-more
							// asks for StartIndex 1.
							pageIndex = pageIndex + 1;
						}
					} else {
						// An OK response with no body is the only case that shows the no-data
						// message.
						Toast.makeText(act, act.getString(R.string.noDataExist),
								Toast.LENGTH_SHORT).show();
					}

				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {

			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			cancel(true);
			super.onCancelled();
		}
	}

	public class LoadAllMessageByFormIdLoadMore_Task
			extends
			AsyncTask<String, Void, ResponseEntity<LoadAllMessageByFormId>> {
		
		@Override
		protected ResponseEntity<LoadAllMessageByFormId> doInBackground(
				String... params) {

			try {
				if (isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<String> requestEntity = new HttpEntity<String>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(params[0], HttpMethod.GET, requestEntity,
								LoadAllMessageByFormId.class);
			} catch (Exception e) {
				// Errors
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<LoadAllMessageByFormId> result) {
			super.onPostExecute(result);
			// Non-OK statuses and null results are dropped silently here, without any toast.
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					mLoadAllMessageByFormIdLoadMore = new LoadAllMessageByFormId();
					if (result.getBody() != null) {
						mLoadAllMessageByFormIdLoadMore = result.getBody();
						if (mLoadAllMessageByFormIdLoadMore != null
								&& mLoadAllMessageByFormIdLoadMore
										.getmUserMessageIphone() != null
								&& mLoadAllMessageByFormIdLoadMore
										.getmUserMessageIphone().size() > 0) {

							// New messages are appended to the list inside the object the adapter
							// was built from, and the adapter is then asked to refresh. Older
							// pages therefore go after the messages already shown.
							mLoadAllMessageByFormId
									.getmUserMessageIphone()
									.addAll(mLoadAllMessageByFormIdLoadMore
											.getmUserMessageIphone());
							mPrivateMessageAdapter.notifyDataSetChanged();
							mlst_data
									.setSelection(mLoadAllMessageByFormId
											.getmUserMessageIphone() != null ? mLoadAllMessageByFormId
											.getmUserMessageIphone().size() - 1
											: 0);
							pageIndex = pageIndex + 1;
						}
					}

				}

			}
			// Runs whatever the outcome, so the list leaves its loading state and can call
			// onLoadMore again.
			mlst_data.onLoadMoreComplete();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The list is also released from its loading state when the task is cancelled, because
			// onPostExecute does not run in that case.
			mlst_data.onLoadMoreComplete();
		}
	}

	private class SendMessage_Task extends AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<String> doInBackground(String... params) {

			try {
				if (isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<String> requestEntity = new HttpEntity<String>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// Passing a URI object makes RestTemplate use the string as given, without
				// treating it as a URI template. URI.create throws if the string is not a valid
				// URI, and the catch below turns that into a null result.
				return restTemplate.exchange(
						URI.create(params[0]), HttpMethod.GET, requestEntity, String.class);
			} catch (Exception e) {
				// Errors
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					if (result.getBody() != null) {
						String Id = result.getBody();
						// The body is taken as the new message's id, and only a non-empty value
						// greater than zero counts as success. Any other OK body leaves the input
						// box and the list unchanged.
						if (!TextUtils.isEmpty(Id) && Integer.valueOf(Id) > 0) {
							LoadAllMessageByFormId.UserMessageIphone mUserMessageIPhone = new LoadAllMessageByFormId.UserMessageIphone();
							mUserMessageIPhone.setFromId(SessionManager.getUserCode(act));
							// Sender name and photo come from the first entry of the stored
							// session user data. The message text is read from the input box again
							// here, before it is cleared.
							mUserMessageIPhone.setFromName(SessionManager
									.getUserData(act).get(0).getName());
							mUserMessageIPhone.setIsShow("0");
							mUserMessageIPhone.setMessageBody(med_addComment
									.getText().toString());
							mUserMessageIPhone.setMessageId("");
							// The message was just sent, so its age is 0 seconds.
							mUserMessageIPhone.setMessageTimeAr("0 seconds ago");
							mUserMessageIPhone.setMessageTimeEn("Just Now");
							mUserMessageIPhone.setProfilePhoto(SessionManager
									.getUserData(act).get(0).getProfilePhoto());
							mUserMessageIPhone.setIsFerind("");
							mUserMessageIPhone.setIsFollow("");
							mUserMessageIPhone.setIsFollower("");
							mUserMessageIPhone.setParentId(SessionManager
									.getUserCode(act));
							LinkedList<LoadAllMessageByFormId.UserMessageIphone> sentMessages = new LinkedList<LoadAllMessageByFormId.UserMessageIphone>();
							sentMessages.add(mUserMessageIPhone);

							// If nothing was loaded before, a new conversation object holding just
							// this message is created.
							if (mLoadAllMessageByFormId != null
									&& mLoadAllMessageByFormId
											.getmUserMessageIphone() != null) {
								mLoadAllMessageByFormId
										.getmUserMessageIphone().addAll(
												sentMessages);
							} else {
								mLoadAllMessageByFormId = new LoadAllMessageByFormId();
								mLoadAllMessageByFormId
										.setmUserMessageIphone(sentMessages);
							}

							// After the first successful send into an empty conversation the
							// adapter is created here. Later sends only refresh it.
							if (mPrivateMessageAdapter == null) {
								mPrivateMessageAdapter = new PrivateMessageAdapter(
										act, getProfilePhotoSize(),
										mLoadAllMessageByFormId);
								mlst_data.setAdapter(mPrivateMessageAdapter);
							} else {
								mPrivateMessageAdapter.notifyDataSetChanged();
							}
							// The input box is cleared only after the local copy has been built
							// from its text.
							med_addComment.getText().clear();
							// Hiding the keyboard is posted to the input box, so it runs on the UI
							// thread after this callback returns. It looks up the input service
							// through getActivity(), not act.
							med_addComment.post(new Runnable() {

								@Override
								public void run() {
									InputMethodManager inputManager = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									inputManager
											.hideSoftInputFromWindow(
													med_addComment
															.getWindowToken(),
													0);
								}
							});

							// Scrolls to the message just added, which is the last entry.
							mlst_data
									.setSelection(mLoadAllMessageByFormId
											.getmUserMessageIphone() != null ? mLoadAllMessageByFormId
											.getmUserMessageIphone().size() - 1
											: 0);
						}
					} else {
						Toast.makeText(act,
								act.getString(R.string.operationFailed),
								Toast.LENGTH_SHORT).show();
					}

				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {

			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			cancel(true);
			super.onCancelled();
		}
	}

	/**
	 * Must be implemented by the host activity; onAttach throws ClassCastException otherwise, and
	 * onResume calls it on every resume.
	 */
	public interface ListenerOnClick {
		/**
		 * Updates the layout of the top bar.
		 * 
		 * @param showBar
		 *            - true: show top bar , false: hide top-bar
		 * @param showBack
		 *            - true: show back button
		 * @param resourceBackIcon
		 *            - icon of back button
		 * @param resourceRightIcon
		 *            - icon on right-side of top bar
		 * @param Title
		 *            - title shown on the top bar
		 * @param showSearch
		 *            - true: show search button
		 * @param showHome
		 *            - true: show home button
		 * @param showMenu
		 *            - true: show menu button
		 * */
		public void UpdateTopBar(Boolean showBar, Boolean showBack,
				int resourceBackIcon, int resourceRightIcon, String Title,
				Boolean showSearch, Boolean showHome, Boolean showMenu);
	}
}
