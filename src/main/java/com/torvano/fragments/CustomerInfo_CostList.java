/*
 * Shows one of two editable lists for the signed-in profile, either customers (name and phone) or
 * cost entries (title and value), chosen by the isCustomer argument. onStart fetches the matching
 * list as XML with RestTemplate on an AsyncTask and binds it to the ListView through an adapter.
 * The add image inserts a new row, or saves the row picked for editing when isEditMode is set. A
 * long press stores the row in selectedIndex and opens a Delete/Edit dialog whose choice arrives
 * in onListItemSelected. The write tasks send GET requests with their fields in the query, and on
 * an OK reply whose body is exactly "1" they clear the inputs and reload the list, so the model
 * fields follow the server.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.crashlytics.android.Crashlytics;
import com.torvano.adapter.CostListAdapter;
import com.torvano.adapter.CustomerInfoAdapter;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadAllCostByProfileId;
import com.torvano.model.LoadAllCustomerInfoByProfileId;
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
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Silences the lint warning about inflating with a null root in onCreateView; the fragment manager
 * attaches the returned view to its container afterwards.
 */
@SuppressLint("InflateParams")
public class CustomerInfo_CostList extends BaseFragment implements
		IListDialogListener {
	/**
	 * Prefix for the error log lines written by onCreateView and by the tasks' catch blocks.
	 */
	protected static final String TAG = "CustomerInfo_CostList";
	/**
	 * The host activity, cast in onAttach; onResume uses it to set the top bar title and buttons.
	 */
	private ListenerOnClick Listener;
	/**
	 * Static, so it is written both by newInstance and by onAttach and holds the activity of
	 * whichever instance ran last; strings, session lookups, toasts and adapters all read it.
	 */
	static FragmentActivity act;
	/**
	 * newInstance stores the newest instance here. The long-click dialog targets the instance
	 * whose row was pressed, not this one.
	 */
	static CustomerInfo_CostList fragment;
	/**
	 * List of customer or cost rows; it gets a new adapter after each successful load, or none
	 * when the load returns no rows.
	 */
	ListView mlst_data;
	/**
	 * Latest customer list from the server; its rows are indexed by selectedIndex for edit and
	 * delete, so edit and delete only proceed once it holds at least one row.
	 */
	LoadAllCustomerInfoByProfileId mLoadAllCustomerInfoByProfileId;
	/**
	 * Holds the customer-list load started last, from onStart or from a successful delete, edit or
	 * insert.
	 */
	LoadAllCustomerInfoByProfileId_Task mLoadAllCustomerInfoByProfileId_Task;
	/**
	 * Latest cost list from the server; it plays the same role for cost mode as the customer model
	 * does for customer mode.
	 */
	LoadAllCostByProfileId mLoadAllCostByProfileId;
	RelativeLayout mainLayout;
	/**
	 * Position of the last long-pressed row, read later by delete and by the edit save to pick the
	 * row Id; for example, a long press on the third row stores 2, and a delete then sends
	 * getmCostIphone().get(2).getId().
	 */
	int selectedIndex;
	/**
	 * Spinner shown by the load and insert tasks from onPreExecute until onPostExecute or
	 * onCancelled.
	 */
	ProgressBar mloading;
	/**
	 * isCustomer comes from the arguments and defaults to false, which means cost mode. isEditMode
	 * becomes true when Edit is chosen and false after a successful edit save, and it decides
	 * whether a tap on the add image inserts or saves.
	 */
	boolean isCustomer, isEditMode;
	/**
	 * Shared inputs for both modes: the code field holds the phone or the cost value, and the name
	 * field holds the customer name or the cost title.
	 */
	EditText med_customerCode, med_customerName;
	ImageView mimg_addCustomer;
	CustomerInfoAdapter mCustomerInfoAdapter;
	/**
	 * Top bar title from the arguments, passed to the host in onResume.
	 */
	String title;
	CostListAdapter mCostListAdapter;

	/**
	 * Sets no arguments itself, so the caller must supply the isCustomer and title keys before the
	 * fragment is created; otherwise it stays in cost mode with no top bar update. It also
	 * overwrites the static fragment and act fields.
	 */
	public static CustomerInfo_CostList newInstance(FragmentActivity activity) {
		fragment = new CustomerInfo_CostList();
		act = activity;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, isCustomer stays false and title stays null.
		if (getArguments() != null) {
			isCustomer = getArguments().getBoolean(
					"com.torvano.bizbar.isCustomer", false);
			title = getArguments().getString("com.torvano.bizbar.title",
					"");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The root of customer_info must be a RelativeLayout for this cast to work; a
			// ClassCastException or a failure in initViews is caught below and makes this method
			// return null.
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.customer_info, null);
			initViews(mainLayout);
			return mainLayout;
		} catch (Exception e) {
			Crashlytics.logException(e);
			// The tag also includes a line number taken from the current thread's stack trace, so
			// the log shows where the failure happened.
			Log.e(TAG + "  onCreateView>>LineNumber: "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber(),
					e.getMessage());
		}
		// Reached only after an exception, which leaves the fragment with no view.
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Refreshes the static activity so it points at the current host after a recreation, not
		// the one given to newInstance.
		act = (FragmentActivity) activity;
		try {
			// The host must implement ListenerOnClick; otherwise the ClassCastException is
			// rethrown with a message naming the activity.
			Listener = (ListenerOnClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ListenerOnClick");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Not in onCreate: a fragment restored with its activity is created before the activity
		// has its top bar views. The top bar is updated only when arguments were passed.
		if (getArguments() != null)
			Listener.UpdateTopBar(true, false, 0, 0, title, true, true, true);
	}

	private void initViews(RelativeLayout parent) {
		// A null layout skips all view setup, which leaves the view fields null.
		if (parent != null) {
			try {
				med_customerName = (EditText) parent
						.findViewById(R.id.ed_customerName);
				med_customerCode = (EditText) parent
						.findViewById(R.id.ed_customerCode);
				mimg_addCustomer = (ImageView) parent
						.findViewById(R.id.img_addCustomer);
				// The tap has four outcomes, from isCustomer times isEditMode: edit customer,
				// insert customer, edit cost and insert cost. Nothing is sent when the guard for
				// that branch fails.
				mimg_addCustomer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isCustomer) {
							if (isEditMode) {
								// The edit save needs a loaded, non-empty list, because the row Id
								// comes from selectedIndex; the inputs are not checked for
								// emptiness here, unlike in the insert branch.
								if (mLoadAllCustomerInfoByProfileId != null
										&& mLoadAllCustomerInfoByProfileId
												.getmCustomerInfoIphone() != null
										&& mLoadAllCustomerInfoByProfileId
												.getmCustomerInfoIphone().size() > 0) {
									// Builds the edit query (Id, ProfileId, CustomerName, Phone)
									// and appends it to the EditCustomerInfoURL string from
									// resources; the task parses it with URI.create.
									RequestParameters params = new RequestParameters();
									params.setParams(
											"Id",
											mLoadAllCustomerInfoByProfileId
													.getmCustomerInfoIphone()
													.get(selectedIndex).getId());
									params.setParams(
											"ProfileId",
											SessionManager.getUserCode(act));
									params.setParams(
											"CustomerName",
											med_customerName.getText()
													.toString());
									params.setParams(
											"Phone",
											med_customerCode.getText()
													.toString());
									new EditCustomerInfo_Task().execute(act
											.getString(R.string.EditCustomerInfoURL)
											+ params.getParams());
								}
							} else {
								// An insert needs both inputs to be non-empty; if either is blank
								// the tap does nothing and shows no message.
								if (!TextUtils.isEmpty(med_customerCode
										.getText())
										&& !TextUtils.isEmpty(med_customerName
												.getText())) {
									// The insert query carries no Id, so the server is left to
									// assign one; it goes to InsertCustomerInfoURL.
									RequestParameters params = new RequestParameters();
									params.setParams(
											"ProfileId",
											SessionManager.getUserCode(act));
									params.setParams(
											"CustomerName",
											med_customerName.getText());
									params.setParams(
											"Phone",
											med_customerCode.getText());
									new InsertCustomerInfo_Task().execute(act
											.getString(R.string.InsertCustomerInfoURL)
											+ params.getParams());
								}
							}
						} else {
							if (isEditMode) {
								// Same guard as the customer edit, but on the cost list, which
								// edit mode in cost mode loaded.
								if (mLoadAllCostByProfileId != null
										&& mLoadAllCostByProfileId
												.getmCostIphone() != null
										&& mLoadAllCostByProfileId
												.getmCostIphone().size() > 0) {
									// Sends Title from the name field and Cost from the code
									// field, together with the row Id and the profile, to
									// EditCostURL.
									RequestParameters params = new RequestParameters();
									params.setParams(
											"Id",
											mLoadAllCostByProfileId
													.getmCostIphone()
													.get(selectedIndex).getId());
									params.setParams(
											"ProfileId",
											SessionManager.getUserCode(act));
									params.setParams(
											"Title",
											med_customerName.getText()
													.toString());
									params.setParams("Cost",
											med_customerCode.getText()
													.toString());
									new EditCostList_Task().execute(act
											.getString(R.string.EditCostURL)
											+ params.getParams());
								}
							} else {
								// Same non-empty rule as the customer insert, applied to the title
								// and the value.
								if (!TextUtils.isEmpty(med_customerCode
										.getText())
										&& !TextUtils.isEmpty(med_customerName
												.getText())) {
									// The cost insert query holds ProfileId, Title and Cost and
									// goes to InsertCostURL.
									RequestParameters params = new RequestParameters();
									params.setParams(
											"ProfileId",
											SessionManager.getUserCode(act));
									params.setParams("Title",
											med_customerName.getText());
									params.setParams("Cost",
											med_customerCode.getText());
									new InsertCostList_Task().execute(act
											.getString(R.string.InsertCostURL)
											+ params.getParams());
								}
							}

						}
					}
				});
				mlst_data = (ListView) parent.findViewById(R.id.lst_data);
				mlst_data
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								// Stored before the dialog is shown, because the dialog's answer
								// comes back later in onListItemSelected with no row position of
								// its own.
								selectedIndex = position;
								// The items are ordered so that index 0 is Delete and index 1 is
								// Edit, matching the switch in onListItemSelected. This instance
								// is the target with request code 600, and the callback does not
								// check that code.
								ListDialogFragment
										.createBuilder(
												act,
												act.getSupportFragmentManager())
										.setItems(
												new String[] {
														act.getString(R.string.Delete),
														act.getString(R.string.Edit) })
										.setTargetFragment(
												CustomerInfo_CostList.this,
												600)
										.show();
								// Returning true consumes the long press, so no ordinary item
								// click follows it.
								return true;
							}
						});

				// Cost mode adjusts the shared inputs: a different add image, Title/Value hints,
				// and a numeric keyboard for the value. Customer mode keeps what the layout
				// defines.
				if (!isCustomer) {
					mimg_addCustomer.setImageResource(R.drawable.add_record_btn);
					med_customerName.setHint(act.getString(R.string.Title));
					med_customerCode.setHint(act.getString(R.string.Value));
					// Allows digits with an optional decimal point, for values such as 12.50.
					med_customerCode.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				// The tasks' onPreExecute and onPostExecute rely on this spinner, so the load in
				// onStart needs this lookup to have succeeded.
				mloading = (ProgressBar) parent.findViewById(R.id.loading);
			} catch (Exception e) {
				// Any failure during view setup is logged and sends the user back to the first
				// activity through GlobalFunctions.
				Crashlytics.logException(e);
				e.printStackTrace();
				GlobalFunctions.returnToFirstActivity(act);
			}
		}

	}

	/**
	 * Runs on every start, so coming back to the fragment always refetches the list for the
	 * current mode.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isCustomer) {
			// The only query parameter is the profile code from the session.
			RequestParameters params = new RequestParameters();
			params.setParams("ProfileId",
					SessionManager.getUserCode(act));
			mLoadAllCustomerInfoByProfileId_Task = new LoadAllCustomerInfoByProfileId_Task();
			mLoadAllCustomerInfoByProfileId_Task.execute(act
					.getString(R.string.LoadAllCustomerInfoByProfileIdURL)
					+ params.getParams());
		} else {
			RequestParameters params = new RequestParameters();
			params.setParams("ProfileId",
					SessionManager.getUserCode(act));
			// Unlike the customer load, this task is not kept in a field.
			new LoadAllCostByProfileId_Task().execute(act
					.getString(R.string.LoadAllCostByProfileIdURL)
					+ params.getParams());
		}
	}

	// Dialog items: 0 = Delete, 1 = Edit
	@Override
	public void onListItemSelected(CharSequence value, int number, int requestCode) {
		// number is the index of the chosen dialog item.
		switch (number) {
		case 0:
			if (isCustomer) {
				// The delete guard only checks that the list has rows. The Id of the row at
				// selectedIndex is appended as a raw "?Id=" query without RequestParameters.
				if (mLoadAllCustomerInfoByProfileId != null
						&& mLoadAllCustomerInfoByProfileId
								.getmCustomerInfoIphone() != null
						&& mLoadAllCustomerInfoByProfileId
								.getmCustomerInfoIphone().size() > 0)
					new DeleteRecord_Task()
							.execute(act.getString(R.string.DeleteCustomerInfoURL)
									+ "?Id="
									+ mLoadAllCustomerInfoByProfileId
											.getmCustomerInfoIphone()
											.get(selectedIndex)
											.getId());
			} else {
				if (mLoadAllCostByProfileId != null
						&& mLoadAllCostByProfileId.getmCostIphone() != null
						&& mLoadAllCostByProfileId.getmCostIphone().size() > 0)
					new DeleteRecord_Task().execute(act
							.getString(R.string.DeleteCostURL)
							+ "?Id="
							+ mLoadAllCostByProfileId
									.getmCostIphone()
									.get(selectedIndex).getId());
			}
			break;
		case 1:
			// Set before the guard below, so it stays true even when no rows are loaded.
			isEditMode = true;
			if (isCustomer) {
				if (mLoadAllCustomerInfoByProfileId != null
						&& mLoadAllCustomerInfoByProfileId
								.getmCustomerInfoIphone() != null
						&& mLoadAllCustomerInfoByProfileId
								.getmCustomerInfoIphone().size() > 0) {
					// Switches the add image to its save form and fills the inputs with the chosen
					// row, so that the next tap sends an edit for that row's Id.
					mimg_addCustomer.setImageResource(R.drawable.save_record_btn);
					med_customerCode.setText(mLoadAllCustomerInfoByProfileId
							.getmCustomerInfoIphone().get(selectedIndex)
							.getPhone());
					med_customerName
							.setText(mLoadAllCustomerInfoByProfileId
									.getmCustomerInfoIphone().get(selectedIndex)
									.getCustomerName());
				}
			} else {
				if (mLoadAllCostByProfileId != null
						&& mLoadAllCostByProfileId.getmCostIphone() != null
						&& mLoadAllCostByProfileId.getmCostIphone().size() > 0) {
					mimg_addCustomer.setImageResource(R.drawable.save_record_btn);
					// Cost mode puts the cost into the code field and the title into the name
					// field, the reverse of what the save branch reads back from them.
					med_customerCode
							.setText(mLoadAllCostByProfileId.getmCostIphone()
									.get(selectedIndex).getCost());
					med_customerName.setText(mLoadAllCostByProfileId
							.getmCostIphone().get(selectedIndex).getTitle());
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the customer list and binds it, with the spinner shown while it runs.
	 */
	private class LoadAllCustomerInfoByProfileId_Task extends
			AsyncTask<String, Void, ResponseEntity<LoadAllCustomerInfoByProfileId>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a determinate-style spinner before the request starts; onPostExecute hides it.
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadAllCustomerInfoByProfileId> doInBackground(
				String... params) {
			try {
				// Returns null before any request if cancel was called between the start and this
				// point.
				if (this.isCancelled()) {
					return null;
				}
				// Asks the server for XML, which the converter added below turns into the model
				// class.
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				// A new RestTemplate is built per request, and the XML converter is appended to
				// its default converters.
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// Passing the URL as a String lets RestTemplate treat it as a URI template and
				// encode it, unlike the URI.create calls used by the edit and insert tasks.
				return restTemplate
						.exchange(
								params[0],
								HttpMethod.GET,
								requestEntity,
								LoadAllCustomerInfoByProfileId.class);
			} catch (HttpStatusCodeException e) {
				// A 4xx/5xx reply throws; its status goes on to the messages in onPostExecute.
				Crashlytics.logException(e);
				// The entity carries only the status and has no body.
				return new ResponseEntity<LoadAllCustomerInfoByProfileId>(e.getStatusCode());
			} catch (Exception e) {
				// Network, parse and other errors end in null, so onPostExecute only hides the
				// spinner and shows no message.
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<LoadAllCustomerInfoByProfileId> result) {
			super.onPostExecute(result);
			// The spinner is hidden first, whatever the result.
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					// A fresh empty model is set before the body check, so a null body clears the
					// previous list from this field instead of keeping it.
					mLoadAllCustomerInfoByProfileId = new LoadAllCustomerInfoByProfileId();
					if (result.getBody() != null) {
						mLoadAllCustomerInfoByProfileId = result.getBody();
						// The adapter is replaced when the list has rows. An empty list (e.g.
						// after the last row was deleted) empties the list shown.
						if (mLoadAllCustomerInfoByProfileId != null
								&& mLoadAllCustomerInfoByProfileId
										.getmCustomerInfoIphone() != null
								&& mLoadAllCustomerInfoByProfileId
										.getmCustomerInfoIphone().size() > 0) {
							mCustomerInfoAdapter = new CustomerInfoAdapter(
									act, mLoadAllCustomerInfoByProfileId);
							mlst_data
									.setAdapter(mCustomerInfoAdapter);
						} else {
							mCustomerInfoAdapter = null;
							mlst_data.setAdapter(null);
						}
					} else {
						// An OK reply with no body gives a no-data toast, and the list shown is
						// left as it was.
						Toast.makeText(act,
								act.getString(R.string.noDataExist),
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					// Statuses reach here mainly through the HttpStatusCodeException path; each
					// other non-OK status gets the generic failure toast.
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(act,
							act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			this.cancel(true);
		}

	}

	/**
	 * Mirrors the customer load for the cost list and binds a CostListAdapter instead.
	 */
	private class LoadAllCostByProfileId_Task extends
			AsyncTask<String, Void, ResponseEntity<LoadAllCostByProfileId>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadAllCostByProfileId> doInBackground(
				String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(
								params[0],
								HttpMethod.GET, requestEntity,
								LoadAllCostByProfileId.class);
			} catch (HttpStatusCodeException e) {
				Crashlytics.logException(e);
				return new ResponseEntity<LoadAllCostByProfileId>(e.getStatusCode());
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				ResponseEntity<LoadAllCostByProfileId> result) {
			super.onPostExecute(result);
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					// As in the customer load, a null body leaves a fresh empty model here and
					// shows the no-data toast.
					mLoadAllCostByProfileId = new LoadAllCostByProfileId();
					if (result.getBody() != null) {
						mLoadAllCostByProfileId = result.getBody();
						if (mLoadAllCostByProfileId != null
								&& mLoadAllCostByProfileId.getmCostIphone() != null
								&& mLoadAllCostByProfileId.getmCostIphone()
										.size() > 0) {
							mCostListAdapter = new CostListAdapter(act,
									mLoadAllCostByProfileId);
							mlst_data.setAdapter(mCostListAdapter);
						} else {
							// No rows (left): the rows shown before go.
							mCostListAdapter = null;
							mlst_data.setAdapter(null);
						}
					} else {
						Toast.makeText(act,
								act.getString(R.string.noDataExist),
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Statuses other than OK, 500 and 404 get the generic failure toast.
					Toast.makeText(act,
							act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			this.cancel(true);
		}
	}

	/**
	 * Deletes one row and shows no spinner. Every exception, HTTP errors included, ends in null,
	 * so a failed delete is silent.
	 */
	private class DeleteRecord_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// The URL goes in as a String, with template expansion, like the load tasks.
				return restTemplate
						.exchange(
								params[0],
								HttpMethod.GET, requestEntity, String.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					if (result.getBody() != null) {
						// Only a body of exactly "1" counts as success; any other OK body leaves
						// the screen unchanged.
						if (result.getBody().equals("1")) {
							// Clears the inputs and reloads the list for the current mode, but
							// leaves isEditMode and the add image as they were.
							med_customerCode.getText().clear();
							med_customerName.getText().clear();
							if (isCustomer) {
								RequestParameters params = new RequestParameters();
								params.setParams("ProfileId",
										SessionManager.getUserCode(act));
								mLoadAllCustomerInfoByProfileId_Task = new LoadAllCustomerInfoByProfileId_Task();
								mLoadAllCustomerInfoByProfileId_Task
										.execute(act.getString(R.string.LoadAllCustomerInfoByProfileIdURL)
												+ params.getParams());
							} else {
								RequestParameters params = new RequestParameters();
								params.setParams("ProfileId",
										SessionManager.getUserCode(act));
								new LoadAllCostByProfileId_Task()
										.execute(act.getString(R.string.LoadAllCostByProfileIdURL)
												+ params.getParams());
							}
						}
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}
	}

	/**
	 * Saves an edited customer row. All failures, HTTP status included, end in null and show
	 * nothing.
	 */
	private class EditCustomerInfo_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				// URI.create takes the string as it is, with no template expansion or encoding by
				// RestTemplate.
				return restTemplate
						.exchange(
								URI.create(params[0]),
								HttpMethod.GET, requestEntity, String.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					if (result.getBody() != null) {
						if (result.getBody().equals("1")) {
							// The refresh happens only in customer mode; in cost mode a success
							// here changes nothing on screen.
							if (isCustomer) {
								med_customerCode.getText().clear();
								med_customerName.getText().clear();
								// Restores the "add" image, undoing the "save" image set when Edit
								// was chosen, and leaves edit mode so the next tap adds again.
								mimg_addCustomer
										.setImageResource(R.drawable.add_customer_btn);
								isEditMode = false;
								RequestParameters params = new RequestParameters();
								params.setParams("ProfileId",
										SessionManager.getUserCode(act));
								mLoadAllCustomerInfoByProfileId_Task = new LoadAllCustomerInfoByProfileId_Task();
								mLoadAllCustomerInfoByProfileId_Task
										.execute(act.getString(R.string.LoadAllCustomerInfoByProfileIdURL)
												+ params.getParams());
							}
						}
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}
	}

	/**
	 * Saves an edited cost row, with the same flow as the customer edit task.
	 */
	private class EditCostList_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(
								URI.create(params[0]),
								HttpMethod.GET, requestEntity, String.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					if (result.getBody() != null) {
						if (result.getBody().equals("1")) {
							// Only in cost mode. It restores the cost-mode add image set in
							// initViews, leaves edit mode, and reloads the cost list.
							if (!isCustomer) {
								med_customerCode.getText().clear();
								med_customerName.getText().clear();
								mimg_addCustomer
										.setImageResource(R.drawable.add_record_btn);
								isEditMode = false;
								RequestParameters params = new RequestParameters();
								params.setParams("ProfileId",
										SessionManager.getUserCode(act));
								new LoadAllCostByProfileId_Task()
										.execute(act.getString(R.string.LoadAllCostByProfileIdURL)
												+ params.getParams());
							}
						}
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}
	}

	/**
	 * Inserts a customer with the spinner shown. Unlike the edit tasks, it turns HTTP errors into
	 * status entities so that onPostExecute can show a toast for them.
	 */
	private class InsertCustomerInfo_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(
								URI.create(params[0]),
								HttpMethod.GET, requestEntity, String.class);
			} catch (HttpStatusCodeException e) {
				Crashlytics.logException(e);
				return new ResponseEntity<String>(e.getStatusCode());
			} catch (Exception e) {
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
						// On "1" it clears the inputs and reloads the customer list, so the new
						// row shows up with its server Id, ready for later edit or delete.
						if (result.getBody().equals("1")) {
							med_customerCode.getText().clear();
							med_customerName.getText().clear();
							RequestParameters params = new RequestParameters();
							params.setParams("ProfileId",
									SessionManager.getUserCode(act));
							mLoadAllCustomerInfoByProfileId_Task = new LoadAllCustomerInfoByProfileId_Task();
							mLoadAllCustomerInfoByProfileId_Task.execute(act
									.getString(R.string.LoadAllCustomerInfoByProfileIdURL)
									+ params.getParams());
						}
					} else {
						// An OK reply with no body shows the no-data toast, and the inputs keep
						// their text.
						Toast.makeText(act,
								act.getString(R.string.noDataExist),
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(act,
							act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			this.cancel(true);
		}
	}

	/**
	 * Inserts a cost row, mirroring the customer insert task, and reloads the cost list on
	 * success.
	 */
	private class InsertCostList_Task extends
			AsyncTask<String, Void, ResponseEntity<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<String> doInBackground(String... params) {
			try {
				if (this.isCancelled()) {
					return null;
				}
				HttpHeaders requestHeaders = new HttpHeaders();
				List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
				acceptableMediaTypes.add(MediaType.APPLICATION_XML);
				requestHeaders.setAccept(acceptableMediaTypes);
				HttpEntity<?> requestEntity = new HttpEntity<Object>(
						requestHeaders);
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new SimpleXmlHttpMessageConverter());
				Log.d("XML", "URL : " + params[0]);
				return restTemplate
						.exchange(
								URI.create(params[0]),
								HttpMethod.GET, requestEntity, String.class);
			} catch (HttpStatusCodeException e) {
				Crashlytics.logException(e);
				return new ResponseEntity<String>(e.getStatusCode());
			} catch (Exception e) {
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
						// Any other OK body leaves the inputs filled and shows no message.
						if (result.getBody().equals("1")) {
							med_customerCode.getText().clear();
							med_customerName.getText().clear();
							RequestParameters params = new RequestParameters();
							params.setParams("ProfileId",
									SessionManager.getUserCode(act));
							new LoadAllCostByProfileId_Task()
									.execute(act.getString(R.string.LoadAllCostByProfileIdURL)
											+ params.getParams());
						}
					} else {
						Toast.makeText(act,
								act.getString(R.string.noDataExist),
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					Toast.makeText(act, "Sorry, Internal Server Error",
							Toast.LENGTH_SHORT).show();
				} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
					Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(act,
							act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			this.cancel(true);
		}

	}

	/**
	 * Implemented by the host activity and called from onResume with the title from the arguments
	 * and fixed flags for the top bar buttons.
	 */
	public interface ListenerOnClick {
		void UpdateTopBar(Boolean isleftBTnVisible,
				Boolean isRightBTnVisible, int leftBTNDisable,
				int RightBTNDisable, String Title, Boolean isRightInviteBTn,
				Boolean isBackBtn, Boolean onlyBack);

	}
}
