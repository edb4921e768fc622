/*
 * Shows web content in an embedded WebView: either a URL passed in the arguments or a static page
 * fetched from the server by id. initViews configures the WebView and attaches a client that shows
 * the progress bar when a page starts and hides it when the page finishes. onStart loads the "URL"
 * argument directly if present; otherwise it runs GetPageContent with PageId set to type. On
 * success, the task sets the top bar title from the first page's title in the stored language and
 * loads that page's content as an inline HTML document. The host activity must implement
 * ListenerOnClick.
 */
package com.torvano.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvano.bizbar.R;
import com.torvano.classes.GlobalFunctions;
import com.torvano.model.LoadPageContentById;
import com.torvano.utils.SharedPreferenceUtils;
import com.restservice.RequestParameters;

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
 * Covers onCreateView inflating the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class WebView extends BaseFragment {

	protected static final String TAG = WebView.class.getSimpleName();
	static WebView fragment;
	static FragmentActivity act;
	/**
	 * Set in onAttach; only the task uses it, so the top bar title changes only after a page is
	 * fetched.
	 */
	private ListenerOnClick Listener;
	RelativeLayout mainLayout;
	android.webkit.WebView mwebView;
	LoadPageContentById mLoadPageContentById;
	/**
	 * The page id sent as PageId. It is "1" when the arguments lack the key and null when there
	 * are no arguments.
	 */
	String type;
	ProgressBar mloading;

	public WebView() {

	}

	/**
	 * Sets the static act that onStart and the task read; onAttach sets it again to the activity
	 * the fragment is attached to.
	 */
	public static WebView newInstance(FragmentActivity act) {
		fragment = new WebView();
		WebView.act = act;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.web_view, null);
			initViews(mainLayout);
		} catch (Exception e) {
			Crashlytics.logException(e);
			// Failures in initViews are caught there; this catch returns no view for the fragment.
			Log.e(TAG, "  onCreateView>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + e.getMessage());
			return null;
		}
		return mainLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reset on every attach to the activity that actually hosts the fragment.
		act = (FragmentActivity) activity;
		if (activity instanceof ListenerOnClick) {
			Listener = (ListenerOnClick) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement ListenerOnClick");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getString("com.torvano.bizbar.type", "1");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The lint suppression matches setJavaScriptEnabled(true) below.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(RelativeLayout layout) {
		try {
			if (layout != null) {
				mwebView = (android.webkit.WebView) layout.findViewById(R.id.webView);
				// A transparent background lets the layout behind the web view show through.
				mwebView.setBackgroundColor(Color.TRANSPARENT);

				// Images load automatically and the default font size is 20. LOAD_NO_CACHE makes
				// each load go to the network instead of the cache, and form data and app cache
				// are off.
				mwebView.getSettings().setLoadsImagesAutomatically(true);
				mwebView.getSettings().setDefaultFontSize(20);
				// The software layer renders this view without hardware acceleration.
				mwebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mwebView.getSettings().setSaveFormData(false);
				mwebView.getSettings().setAppCacheEnabled(false);
				mwebView.getSettings().setJavaScriptEnabled(true);
				mwebView.getSettings().setAllowFileAccess(true);

				mwebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
						// Load errors show the WebView's own description as a toast.
						Toast.makeText(getActivity(), description + ".", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onPageFinished(android.webkit.WebView view, String url) {
						// The spinner is shown when a page starts and hidden when it finishes,
						// both for loadUrl and for the HTML loaded by the task.
						mloading.setVisibility(View.GONE);
					}

					@Override
					public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
						mloading.setVisibility(View.VISIBLE);
					}
				});
				// Assigned after the client is attached. The client reads mloading only when a
				// page loads, and that starts in onStart, after onCreateView.
				mloading = (ProgressBar) layout.findViewById(R.id.loading);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
			GlobalFunctions.returnToFirstActivity(act);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A "URL" argument takes priority, and type is then ignored.
		if (getArguments() != null && getArguments().getString("URL") != null) {
			mwebView.loadUrl(getArguments().getString("URL"));
		} else if (type != null && !TextUtils.isEmpty(type)) {
			// Each branch sends type as PageId to LoadPageContentByIdURL, so type "2" requests
			// PageId=2.
			if (type.equals("1")) {
				RequestParameters mParams = new RequestParameters();
				mParams.setParams("PageId", type);
				new GetPageContent().execute(act.getString(R.string.LoadPageContentByIdURL) + mParams.getParams());
			} else if (type.equals("2")) {
				RequestParameters mParams = new RequestParameters();
				mParams.setParams("PageId", type);
				new GetPageContent().execute(act.getString(R.string.LoadPageContentByIdURL) + mParams.getParams());
			} else {
				RequestParameters mParams = new RequestParameters();
				mParams.setParams("PageId", type);
				new GetPageContent().execute(act.getString(R.string.LoadPageContentByIdURL) + mParams.getParams());
			}
		}
	}

	public interface ListenerOnClick {
		public void UpdateTopBar(Boolean isShow, Boolean IsBackButtonShown, int rightImgResId, int leftImgResId, String action, Boolean isLogoShown, Boolean isIVSearchShown, Boolean isIVShoppingCartShown);
	}

	/**
	 * Fetches the static page for the PageId in the URL and shows it in mwebView.
	 */
	private class GetPageContent extends AsyncTask<String, Void, ResponseEntity<LoadPageContentById>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mloading.setIndeterminate(false);
			mloading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResponseEntity<LoadPageContentById> doInBackground(String... params) {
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
				// Uses the String overload of exchange, which RestTemplate treats as a URI
				// template rather than passing through URI.create.
				return restTemplate.exchange(params[0], HttpMethod.GET, requestEntity, LoadPageContentById.class);
			} catch (Exception e) {
				Crashlytics.logException(e);
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResponseEntity<LoadPageContentById> result) {
			super.onPostExecute(result);
			// The spinner is hidden before the result is checked; a null result shows no message.
			mloading.setVisibility(View.GONE);
			if (result != null) {
				if (result.getStatusCode() == HttpStatus.OK) {
					mLoadPageContentById = new LoadPageContentById();
					// A reply without a page shows noDataExist, like one without a body.
					if (result.getBody() != null && result.getBody().getmStaticPageIphone() != null && !result.getBody().getmStaticPageIphone().isEmpty()) {
						mLoadPageContentById = result.getBody();
						// A stored language of "en", in any case, uses the English title; any
						// other value uses the Arabic title. Only the first page is used.
						if (SharedPreferenceUtils.getLANGUAGE(act).equalsIgnoreCase("en")) {
							Listener.UpdateTopBar(true, false, 0, 0, mLoadPageContentById.getmStaticPageIphone().get(0).getTitleEn(), true, true, true);
						} else {
							Listener.UpdateTopBar(true, false, 0, 0, mLoadPageContentById.getmStaticPageIphone().get(0).getTitleAr(), true, true, true);
						}
						// The first page's getContentEn is placed inside a minimal document whose
						// style sets the body text to #333333.
						String mData = "<html><head><style type=\"text/css\">body{color: #333333;}</style></head><body>" + mLoadPageContentById.getmStaticPageIphone().get(0).getContentEn() + "</body></html>";
						// Loaded as UTF-8 HTML with no base URL and no history URL.
						mwebView.loadDataWithBaseURL(null, mData, "text/html", "UTF-8", null);
					} else {
						Toast.makeText(act, act.getString(R.string.noDataExist), Toast.LENGTH_SHORT).show();
					}
				} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
					// Status 500 and 404 get fixed messages; other non-200 codes show
					// operationFailed.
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
			// The spinner is hidden on cancel only if it is currently on screen.
			if (mloading.isShown()) {
				mloading.setVisibility(View.GONE);
			}
			cancel(true);
			super.onCancelled();
		}
	}
}
