/*
 * Lets the user edit a business card and save it to a server. onCreate reads a
 * LoadBizCardByProfileId from the arguments, onCreateView inflates the form and sizes its fields
 * from two drawables, and onActivityCreated fills the fields from the card's first entry. Tapping
 * save checks the required fields in a fixed order and builds RequestParameters. It then runs
 * EditBizCard_Task, which sends a GET with RestTemplate and turns the HTTP status into a toast. A
 * 200 reply with a body pops this fragment off the back stack. The hosting activity must implement
 * ListenerOnClick, which onAttach checks and onResume uses.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.classes.SessionManager;
import com.torvano.model.LoadBizCardByProfileId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

@SuppressLint("InflateParams")
public class EditBizInfo extends BaseFragment {
	/**
	 * Static, so it is shared by every instance; newInstance and onAttach both overwrite it.
	 */
	static FragmentActivity act;
	/**
	 * Filled in onCreate with the result of GlobalFunctions.getScreenWidthAndHeight for act.
	 */
	int[] XY = null;
	static EditBizInfo fragment;
	protected static final String TAG = "EditBizInfo";
	private ListenerOnClick Listener;
	RelativeLayout mainLayout;
	ProgressBar mloading;
	DisplayImageOptions options;

	ImageView mimg_save;
	EditText med_productInfo, med_aboutCompany, med_address, med_phone2,
			med_phone1, med_email, med_webSite, med_userPosition, med_userName,
			med_companyName;
	
	/**
	 * Stays null when the fragment has no arguments; the form then starts empty.
	 */
	LoadBizCardByProfileId mLoadBizCardByProfileId;
	public interface ListenerOnClick {
		public void UpdateTopBar(Boolean isTwoImg, Boolean isBack,
								 int mResourceTopLeft, int mResourceTopRight, String mTitle,
								 Boolean isRefresh,Boolean isCreatePost, Boolean isHome);
	}
	/**
	 * The instance and activity live in static fields, so the latest call replaces them for all
	 * EditBizInfo fragments. onAttach sets act again to the activity the fragment is attached to,
	 * so a recreated fragment uses the new activity.
	 */
	public static EditBizInfo newInstance(FragmentActivity act) {	
		fragment = new EditBizInfo();
		EditBizInfo.act = act;
		return fragment;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the EditTexts are already found. Each field reads index 0 of
		// getmBizInfoIphone(), shows "" for a null value and otherwise trims it, e.g. "  Acme  "
		// becomes "Acme".
		if (mLoadBizCardByProfileId != null) {
			med_aboutCompany.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getAboutComapany()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getAboutComapany().trim():"");
			med_address.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getAddress()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getAddress().trim():"");
			med_companyName.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getCompanyName()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getCompanyName().trim():"");
			med_email.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getEmail()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getEmail().trim():"");
			med_phone1.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPhone1()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPhone1().trim():"");
			med_phone2.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPhone2()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPhone2().trim():"");
			med_productInfo.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getProductInfo()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getProductInfo().trim():"");
			med_userName.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getOwnerName()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getOwnerName().trim():"");
			med_userPosition.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPosition()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getPosition().trim():"");
			med_webSite.setText(mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getWebsite()!=null?mLoadBizCardByProfileId.getmBizInfoIphone().get(0).getWebsite().trim():"");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act is already set here because onAttach runs before onCreate.
		XY = GlobalFunctions.getScreenWidthAndHeight(act);
		if(getArguments() != null) {
			// The key must match the one the caller used when it put the serializable card into
			// the arguments.
			mLoadBizCardByProfileId = (LoadBizCardByProfileId) getArguments().getSerializable("com.torvano.bizbar.bizCardInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.edit_biz_info, null);
			
			// Images are scaled exactly to the target size, decoded as RGB_565 (2 bytes per pixel)
			// and cached both in memory and on disc.
			options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisc(true).build();
			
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
		// Sets the top bar title to the EditBizCard string, with the same flag pattern the other
		// fragments use.
		Listener.UpdateTopBar(true, false, 0, 0,
				act.getString(R.string.EditBizCard), true, true, true);
	}

	

	@SuppressWarnings("deprecation")
	private void initViews(RelativeLayout mainLayout) {
		if (mainLayout != null) {
			try {
				
				 // The cast works only for a BitmapDrawable; any other drawable type throws
				 // ClassCastException, which the catch below turns into returnToFirstActivity.
				 // fieldWidth is the bitmap's pixel width.
				 Bitmap bitmap = ((BitmapDrawable)act.getResources().getDrawable(R.drawable.input_field)).getBitmap();
				 int fieldWidth = bitmap.getWidth();
			    
			    
				 // The height is taken from post_input and applied only to the two multi-line
				 // fields, product info and about company.
				 Bitmap postInputBitmap = ((BitmapDrawable)act.getResources().getDrawable(R.drawable.post_input)).getBitmap();
				 int fieldHeight = postInputBitmap.getHeight();
				
				
				 mimg_save = (ImageView) mainLayout.findViewById(R.id.img_save);
				 // The handler reads the med_ fields only on click, and the lookups further down
				 // in this method have assigned them by then.
				 mimg_save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						// Checks fields in order and stops at the first empty one. For example,
						// with a company name filled in but the name empty, only med_userName gets
						// an error and no request is sent. Phone 2, about company and product info
						// are optional.
						if(TextUtils.isEmpty(med_companyName.getText())){
							med_companyName.setError(act.getString(R.string.CompanyName));
						}else if(TextUtils.isEmpty(med_userName.getText())){
							med_userName.setError(act.getString(R.string.Name));
						}else if(TextUtils.isEmpty(med_userPosition.getText())){
							med_userPosition.setError(act.getString(R.string.CompanyPosition));
						}else if(TextUtils.isEmpty(med_webSite.getText())){
							med_webSite.setError(act.getString(R.string.Website));
						}else if(TextUtils.isEmpty(med_email.getText())){
							med_email.setError(act.getString(R.string.EmailLabel));
						}else if(TextUtils.isEmpty(med_phone1.getText())){
							med_phone1.setError(act.getString(R.string.Telephone1));
						}else if(TextUtils.isEmpty(med_address.getText())){
							med_address.setError(act.getString(R.string.Address));
						}
						
						else{

							// The server-side parameter keys are kept exactly as written,
							// including their spelling.
							RequestParameters mParam = new RequestParameters();
							mParam.setParams("ProfileId", SessionManager.getUserCode(act));
							mParam.setParams("ComapnyName", med_companyName.getText().toString());
							mParam.setParams("OwenrName", med_userName.getText().toString());
							mParam.setParams("postion", med_userPosition.getText().toString());
							mParam.setParams("Email", med_email.getText().toString());
							mParam.setParams("Website", med_webSite.getText().toString());
							mParam.setParams("Telephone1", med_phone1.getText().toString());
							// An empty optional field is sent as a single space rather than an
							// empty value.
							mParam.setParams("Telephone2", !TextUtils.isEmpty(med_phone2.getText())?med_phone2.getText().toString():" ");
							mParam.setParams("Address", med_address.getText().toString());
							mParam.setParams("AboutCompany",!TextUtils.isEmpty(med_aboutCompany.getText())? med_aboutCompany.getText().toString():" ");
							mParam.setParams("ProductInfo",!TextUtils.isEmpty(med_productInfo.getText())? med_productInfo.getText().toString():" ");
							// The request URL is the EdiBizCardURL string followed directly by
							// whatever getParams() returns.
							new EditBizCard_Task().execute(act.getString(R.string.EdiBizCardURL)+mParam.getParams());
							
						}

						
						
						
						
						
					}
				});
				
				
				
				// All ten fields get the drawable-derived width; only product info and about
				// company also get the fixed height.
				med_productInfo = (EditText) mainLayout.findViewById(R.id.ed_productInfo);
				med_productInfo.getLayoutParams().width = fieldWidth;
				med_productInfo.getLayoutParams().height = fieldHeight;
				
				med_aboutCompany = (EditText) mainLayout.findViewById(R.id.ed_aboutCompany);
				med_aboutCompany.getLayoutParams().width = fieldWidth;
				med_aboutCompany.getLayoutParams().height = fieldHeight;
				
				med_address = (EditText) mainLayout.findViewById(R.id.ed_address);
				med_address.getLayoutParams().width = fieldWidth;
				
				med_phone2 = (EditText) mainLayout.findViewById(R.id.ed_phone2);
				med_phone2.getLayoutParams().width = fieldWidth;

				med_phone1 = (EditText) mainLayout.findViewById(R.id.ed_phone1);
				med_phone1.getLayoutParams().width = fieldWidth;

				med_email = (EditText) mainLayout.findViewById(R.id.ed_email);
				med_email.getLayoutParams().width = fieldWidth;
				
				med_webSite = (EditText) mainLayout.findViewById(R.id.ed_webSite);
				med_webSite.getLayoutParams().width = fieldWidth;
				
				med_userPosition = (EditText) mainLayout.findViewById(R.id.ed_userPosition);
				med_userPosition.getLayoutParams().width = fieldWidth;
				
				med_userName = (EditText) mainLayout.findViewById(R.id.ed_userName);
				med_userName.getLayoutParams().width = fieldWidth;
				
				med_companyName = (EditText) mainLayout.findViewById(R.id.ed_companyName);
				med_companyName.getLayoutParams().width = fieldWidth;
				

				// Shown and hidden only by EditBizCard_Task.
				mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
			} catch (Exception e) {
				// Any lookup or cast failure above is logged and sends the user back through
				// returnToFirstActivity.
				Crashlytics.logException(e);
				GlobalFunctions.returnToFirstActivity(act);
			}
		}
	}
	
	
	 /**
	  * Returns the HTTP response: the full reply on 2xx, a status-only entity on 4xx or 5xx, and
	  * null on any other failure.
	  */
	 private class EditBizCard_Task extends AsyncTask<String, Void, ResponseEntity<String>> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown as an indeterminate spinner until onPostExecute or onCancelled hides it.
				mloading.setIndeterminate(false);
				mloading.setVisibility(View.VISIBLE);
				
			}
			@Override
			protected ResponseEntity<String> doInBackground(String... params) {
				try {
					if (isCancelled()) {
						return null;
					} else {
						
					// Asks for application/xml. The SimpleXml converter is added after the default
					// converters, and the body is read as a plain String.
					HttpHeaders httpHeaders = new HttpHeaders();
					List<MediaType> accept = new ArrayList<MediaType>();
					accept.add(MediaType.APPLICATION_XML);
					httpHeaders.setAccept(accept);
					HttpEntity<?> mRequestEntity = new HttpEntity<Object>(
							httpHeaders);
					RestTemplate mRestTemplate = new RestTemplate();
					mRestTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
					Log.d("XML", "URL : " + params[0]);
					// A 4xx/5xx reply throws and goes on with its status. Any other exception
					// from the exchange lands in the last catch, so the task returns null.
					return mRestTemplate.exchange(URI.create(params[0]),
							HttpMethod.GET, mRequestEntity, String.class);
					
					}
				} catch (HttpStatusCodeException e) {
					Crashlytics.logException(e);
					// This entity carries only the status code and has no body, so onPostExecute
					// takes the status branches.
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

				// A null result (the request failed, e.g. no network) shows the failure message.
				if (result != null) {
					// A 200 with a body shows EditDone and pops one back-stack entry, returning to
					// the previous screen; a 200 with no body shows noDataExist.
					if (result.getStatusCode() == HttpStatus.OK) {
						if (result.getBody() != null) {
							Toast.makeText(act, act.getString(R.string.EditDone),
									Toast.LENGTH_SHORT).show();
							act.getSupportFragmentManager().popBackStack();
							
						} else {
							Toast.makeText(act, act.getString(R.string.noDataExist),
									Toast.LENGTH_SHORT).show();
						}
					} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
						// 500 and 404 get fixed English messages; every other status shows
						// operationFailed.
						Toast.makeText(act, "Sorry, Internal Server Error",
								Toast.LENGTH_SHORT).show();
					} else if (result.getStatusCode() == HttpStatus.NOT_FOUND) {
						Toast.makeText(act, "Sorry, Not Found",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(act, act.getString(R.string.operationFailed),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(act, act.getString(R.string.operationFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Hides the spinner if the task is cancelled while it is still shown.
				if (mloading.isShown()) {
					mloading.setVisibility(View.GONE);
				}
				cancel(true);
			}
		}	
	
	
}
