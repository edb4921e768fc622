/*
 * Shows the logged-in user's messages in a scrolling list, loaded as XML pages from the server.
 * onStart resets the page counter and runs InboxTask. That task parses every UserMessageIphone
 * element into a model, builds a new InboxAdapter over that list and advances pageIndex. Scrolling
 * to the end runs InboxLoadMoreTask with the current pageIndex, and its rows are appended to the
 * same list before the adapter is notified. Both tasks use the progress bar and list view found in
 * initViews, onDestroyView cancels them, and onResume sets the top bar through ListenerOnClick,
 * which the host activity must implement.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.InboxAdapter;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.classes.XMLParser;
import com.torvano.customcontrol.LoadMoreListView;
import com.torvano.model.LoadAllMessageByProfileId;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * InflateParams is suppressed because onCreateView inflates R.layout.inbox with a null parent, so
 * root layout attributes that need a parent are not applied.
 */
@SuppressLint("InflateParams")
public class Inbox extends BaseFragment {
	protected static final String TAG = Inbox.class.getSimpleName();
	/**
	 * Static fields set by newInstance; onAttach sets act again, so a recreated fragment reads the
	 * activity it is attached to. onCreate, onResume and both tasks read act.
	 */
	static FragmentActivity act;
	static Inbox fragment;
	// ---------run Time-------
	RelativeLayout mainLayout;
	// ---------Class & DataModel-------
	private ListenerOnClick Listener;

	ProgressBar mloading;
	/**
	 * Filled once in onCreate; only XY[0] is read, by getProfilePhotoSize.
	 */
	int[] XY;

	// --------Adapter
	InboxAdapter mInboxAdapter;
	/**
	 * Its load-more listener starts InboxLoadMoreTask, and each task calls onLoadMoreComplete on
	 * it when it finishes or is cancelled.
	 */
	LoadMoreListView mlst_data;

	// --------Task-----
	InboxTask mInboxTask;

	// --------Model-----
	ArrayList<LoadAllMessageByProfileId> mLoadAllMessageByProfileId, mLoadAllMessageByProfileIdLoadMore;

	// --------Base pageIndex-----
	int pageIndex = 0;

	public static Inbox newInstance(FragmentActivity FragmentActivity) {
		fragment = new Inbox();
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
		// onAttach has already set act by this point, so the screen size is read from the attached
		// activity and cached for this instance.
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.inbox, null);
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
		// Cancelling here makes AsyncTask run onCancelled instead of onPostExecute, so neither
		// task builds an adapter after the view is gone.
		if (mInboxTask != null) {
			mInboxTask.cancel(true);
		}
		if (mInboxLoadMoreTask != null) {
			mInboxLoadMoreTask.cancel(true);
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
		// Runs on every resume, so coming back to this fragment restores the top bar with the
		// Inbox title.
		Listener.UpdateTopBar(true, false, 0, 0, act.getString(R.string.Inbox), true, true, true);

	}

	private void initViews(RelativeLayout MainLayout) {
		if (MainLayout != null) {
			try {
				mlst_data = (LoadMoreListView) MainLayout.findViewById(R.id.lst_data);
				mlst_data.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					public void onLoadMore() {
						// Do the work to load more items at the end of list
						// here
						if (SessionManager.isLoggedIn(act)) {
							mInboxLoadMoreTask = new InboxLoadMoreTask();
							mInboxLoadMoreTask.execute(act.getString(R.string.LoadAllMessageByProfileIdURL)
									+ "?ProfileId=" + SessionManager.getUserCode(act) + "&StartIndex=" + pageIndex);
						}
					}
				});
				mloading = (ProgressBar) MainLayout.findViewById(R.id.loading);
			} catch (Exception e) {
				Crashlytics.logException(e);
				e.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}

	private int getProfilePhotoSize() {
		// The photo side is 9.8% of XY[0], truncated: for 1080 this is 1080 * 0.098 = 105.84,
		// giving 105.
		return (int) (XY[0] * 0.098f);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start reloads from the beginning. StartIndex is sent as 0, every non-empty page
		// adds one, so the load-more requests that follow ask for StartIndex=1, then 2, and so on.
		pageIndex = 0;
		if (SessionManager.isLoggedIn(act)) {
			mInboxTask = new InboxTask();
			mInboxTask.execute(act.getString(R.string.LoadAllMessageByProfileIdURL) + "?ProfileId="
					+ SessionManager.getUserCode(act) + "&StartIndex=" + pageIndex);
		}
	}

	// ---------Task-------
	public class InboxTask extends AsyncTask<String, Void, ArrayList<LoadAllMessageByProfileId>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);

		}

		@Override
		protected ArrayList<LoadAllMessageByProfileId> doInBackground(String... params) {
			try {
				// If the task was cancelled before work began, it returns null without contacting
				// the server.
				if (isCancelled()) {
					return null;
				}
				XMLParser mXMLParser = new XMLParser();

				String xml = mXMLParser.getXmlFromUrl(params[0]);
				Document doc;
				// The same list object is returned and handed to the adapter. InboxLoadMoreTask
				// later appends into this field, which is why the adapter sees the new rows.
				mLoadAllMessageByProfileId = new ArrayList<LoadAllMessageByProfileId>();
				if (xml != null) {
					doc = mXMLParser.getDomElement(xml);

					NodeList nl = doc.getElementsByTagName("UserMessageIphone");
					LoadAllMessageByProfileId mDataModel;
					for (int IX = 0; IX < nl.getLength(); IX++) {
						Element e = (Element) nl.item(IX);
						mDataModel = new LoadAllMessageByProfileId();
						// Each whitespace character in ProfilePhoto becomes %20, e.g. "a b.jpg"
						// becomes "a%20b.jpg"; the other fields are stored as read.
						mDataModel.setProfilePhoto(mXMLParser.getValue(e, "ProfilePhoto").replaceAll("\\s", "%20"));
						mDataModel.setMessageTimeEn(mXMLParser.getValue(e, "MessageTimeEn"));
						mDataModel.setMessageTimeAr(mXMLParser.getValue(e, "MessageTimeAr"));
						mDataModel.setMessageId(mXMLParser.getValue(e, "MessageId"));
						mDataModel.setMessageBody(mXMLParser.getValue(e, "MessageBody"));
						mDataModel.setIsShow(mXMLParser.getValue(e, "IsShow"));
						mDataModel.setFromName(mXMLParser.getValue(e, "FromName"));
						mDataModel.setFromId(mXMLParser.getValue(e, "FromId"));
						mLoadAllMessageByProfileId.add(mDataModel);
					}
				}
				return mLoadAllMessageByProfileId;
			} catch (Exception e) {
				Crashlytics.logException(e);
				e.printStackTrace();
				// A network or parse failure yields an empty list, which onPostExecute handles
				// like a page with no messages.
				return new ArrayList<LoadAllMessageByProfileId>();
			}
		}

		@Override
		protected void onPostExecute(final ArrayList<LoadAllMessageByProfileId> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			try {
				mloading.setVisibility(View.GONE);
				mlst_data.onLoadMoreComplete();

				// Only a non-empty first page creates the adapter and moves pageIndex from 0 to 1.
				// An empty page clears the list and shows the no-data toast, leaving pageIndex at
				// 0.
				if (result != null && result.size() > 0) {

					if (result != null && result.size() > 0) {
						mInboxAdapter = new InboxAdapter(act, getProfilePhotoSize(), result);
						mlst_data.setAdapter(mInboxAdapter);

						pageIndex++;
					}
				} else {
					mlst_data.setAdapter(null);
					Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}

		@Override
		protected void onCancelled() {
			// onPostExecute never runs for a cancelled task, so the progress bar and the list's
			// load-more state are reset here.
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			mlst_data.onLoadMoreComplete();
			cancel(true);
			super.onCancelled();
		}

	}

	InboxLoadMoreTask mInboxLoadMoreTask;

	// ---------Task-------
	public class InboxLoadMoreTask extends AsyncTask<String, Void, ArrayList<LoadAllMessageByProfileId>> {

		@Override
		protected ArrayList<LoadAllMessageByProfileId> doInBackground(String... params) {
			try {
				if (isCancelled()) {
					return null;
				}
				XMLParser mXMLParser = new XMLParser();
				String xml = mXMLParser.getXmlFromUrl(params[0]);
				Document doc;
				// A fresh list for each page; on success its rows are copied into the list the
				// adapter already shows.
				mLoadAllMessageByProfileIdLoadMore = new ArrayList<LoadAllMessageByProfileId>();
				if (xml != null) {
					doc = mXMLParser.getDomElement(xml);
					NodeList nl = doc.getElementsByTagName("UserMessageIphone");
					LoadAllMessageByProfileId mDataModel;
					for (int IX = 0; IX < nl.getLength(); IX++) {
						Element e = (Element) nl.item(IX);
						mDataModel = new LoadAllMessageByProfileId();
						mDataModel.setProfilePhoto(mXMLParser.getValue(e, "ProfilePhoto").replaceAll("\\s", "%20"));
						mDataModel.setMessageTimeEn(mXMLParser.getValue(e, "MessageTimeEn"));
						mDataModel.setMessageTimeAr(mXMLParser.getValue(e, "MessageTimeAr"));
						mDataModel.setMessageId(mXMLParser.getValue(e, "MessageId"));
						mDataModel.setMessageBody(mXMLParser.getValue(e, "MessageBody"));
						mDataModel.setIsShow(mXMLParser.getValue(e, "IsShow"));
						mDataModel.setFromName(mXMLParser.getValue(e, "FromName"));
						mDataModel.setFromId(mXMLParser.getValue(e, "FromId"));
						mLoadAllMessageByProfileIdLoadMore.add(mDataModel);
					}
				}
				return mLoadAllMessageByProfileIdLoadMore;
			} catch (Exception e) {
				Crashlytics.logException(e);
				e.printStackTrace();
				// An empty result leaves pageIndex unchanged, so the next load-more asks for the
				// same StartIndex again.
				return new ArrayList<LoadAllMessageByProfileId>();
			}
		}

		@Override
		protected void onPostExecute(final ArrayList<LoadAllMessageByProfileId> result) {
			super.onPostExecute(result);
			try {
				if (result != null && result.size() > 0) {
					if (result != null && result.size() > 0) {
						// result and mLoadAllMessageByProfileIdLoadMore are the same list. This
						// appends the page to the adapter's backing list, and notifyDataSetChanged
						// redraws the rows without replacing the adapter.
						mLoadAllMessageByProfileId.addAll(mLoadAllMessageByProfileIdLoadMore);
						mInboxAdapter.notifyDataSetChanged();
						pageIndex++;
					}
				}
				mlst_data.onLoadMoreComplete();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}

		@Override
		protected void onCancelled() {
			mlst_data.onLoadMoreComplete();
			cancel(true);
			super.onCancelled();
		}

	}
}
