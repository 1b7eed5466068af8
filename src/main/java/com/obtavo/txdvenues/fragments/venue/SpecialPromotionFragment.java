/*
 * Hosts a WebView that shows web content chosen by the fragment arguments, which also set its
 * title, caching, timeout and loading-dialog behaviour. onCreateView inflates the layout, applies
 * an optional decorator and calls executeWebRequest, which configures the WebView in setupWebView
 * and loads the URL either by GET or by POST with app and user details. PDF links are wrapped in a
 * bundled viewer page. The WebViewClient runs a loading dialog, an optional timeout, an
 * empty/error view and the IUrlListener callbacks, and mErrorState carries a failed load into
 * onPageFinished. Pages call back through the "Android" JavaScript interface to drive a fading
 * page indicator.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SpecialPromotionActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.UriConverter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SpecialPromotionFragment extends BaseFragment {

	/**
	 * Argument keys. Every one is read from getArguments(), so callers must put them in the
	 * fragment's Bundle before onCreateView runs.
	 */
	public static final String INTENTKEY_SPECIALPROMO_WEBVIEW_URL = "INTENTKEY_SPECIALPROMO_WEBVIEW_URL";
	public static final String INTENTKEY_SPECIALPROMO_TITLE = "INTENTKEY_SPECIALPROMO_TITLE";
	public static final String INTENTKEY_SHOW_VENUE_NAME_IN_TITLE = "INTENTKEY_SHOW_VENUE_NAME_IN_TITLE";
	/**
	 * When true, onResume resumes the WebView but does not reload it.
	 */
	public static final String INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME = "INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME";
	public static final String INTENTKEY_SUPPRESS_LOADING_DIALOG = "INTENTKEY_SUPPRESS_LOADING_DIALOG";
	/**
	 * Read as a long by getRequestTimeout and passed to postDelayed, so the value is in
	 * milliseconds; a negative value means no timeout.
	 */
	public static final String INTENTKEY_REQUEST_TIMEOUT = "INTENTKEY_REQUEST_TIMEOUT";
	public static final String INTENTKEY_REQUEST_WITHOUT_CACHE = "INTENTKEY_REQUEST_WITHOUT_CACHE";
	public static final String INTENTKEY_JS_FUNCTION_DECLARATION_ARR = "INTENTKEY_JS_FUNCTION_DECLARATION_ARR";
	public static final String INTENTKEY_JS_ARGUMENTS_ARR = "INTENTKEY_JS_ARGUMENTS_ARR";
	public static final String INTENTKEY_SPECIALPROMO_DECORATOR = "INTENTKEY_SPECIALPROMO_DECORATOR";

	/**
	 * Only scanned for the substring "shouldPostDetails=1", which switches the first load from GET
	 * to a POST carrying app and user details.
	 */
	public static final String INTENTKEY_RAW_REQUEST = "INTENTKEY_RAW_REQUEST";

	public static final String URL_PATTERN = "file:///android_asset/pdf/index.html?file=";

	/**
	 * Use this map when you need to disable webView Caching.
	 */
	public static final Map<String, String> MAP_REQUEST_HEADERS_NO_CACHE = new HashMap<String, String>() {{
		// Sent as extra request headers by loadSpecialPromotionAPIURLRequest on the GET path when
		// INTENTKEY_REQUEST_WITHOUT_CACHE is true.
		put("Pragma", "no-cache");
		put("Cache-Control", "no-cache");
	}};

	/**
	 * A URL starting with this prefix is turned into an email intent in shouldOverrideUrlLoading.
	 */
	private final String EMAIL_TAG = "mailto:";

	/**
	 * Request code for the image chooser; onActivityResult only handles results that carry this
	 * code.
	 */
	public static final int INPUT_FILE_REQUEST_CODE = 1;

	/**
	 * Dialog shown while a page loads. It is null when none exists, and dismissProgressDialog sets
	 * it back to null so the next onPageStarted builds a new one.
	 */
	private ProgressDialog mProgressDialog;
	private WebView mWebView;
	/**
	 * Set from the arguments in executeWebRequest. It is used for analytics and as the origin
	 * reference in onPermissionRequest, and stays null when no URL was given.
	 */
	private String mLoadUrl;
	/**
	 * Created in onCreateView, so getUrlListeners returns null until the view exists; callers
	 * register by adding to the returned list.
	 */
	private List<IUrlListener> mUrlListeners;

	/**
	 * Set by handleFailureToLoad and cleared at each onPageStarted; onPageFinished reads it to
	 * decide whether to hide the empty view.
	 */
	private boolean mErrorState;

	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback that the WebView handed to onShowFileChooser. It must receive exactly one value,
	 * even null, or the page waits for a selection.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Path prefixed with "file:" so that Uri.parse in onActivityResult yields a file URI when the
	 * camera returns no data.
	 */
	private String mCameraPhotoPath;

	/**
	 * Total page count reported by the page, shown as the "of N" part of the indicator.
	 */
	private int mNumPages;
	private AlphaAnimation mFadeInAnimation;
	private AlphaAnimation mFadeOutAnimation;
	private TextView mTxtPageIndicator;

	/**
	 * Timeout task for the current load. The task only acts while it is still this field's value,
	 * so replacing or clearing the field disarms tasks that are already posted.
	 */
	private Runnable mTimeoutRunnable;
	private boolean mDisableReloadWebViewOnResume;

	/**
	 * Substrings matched against navigated URLs; any URL containing one is opened in an external
	 * app through ACTION_VIEW.
	 */
	private final List<String> BROWSER_REDIRECT_WEBSITE = new ArrayList<String>() {{
		add("facebook");
	}};

	/**
	 * Number of onResume calls; starts at -1 so the first resume yields 0.
	 */
	private int mResumeCount = -1;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("TXD/API", "activity was created with savedInstanceState " + savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View rootView = inflater.inflate(R.layout.fragment_specialpromotion, container, false);

		mWebView = (WebView) rootView.findViewById(R.id.specialPromoWebView);

		// Created before executeWebRequest starts a load, so the WebViewClient callbacks can
		// iterate the list without a null check.
		mUrlListeners = new ArrayList<>();

		mTxtPageIndicator = (TextView) rootView.findViewById(R.id.txtPageIndicator);
		// The animations must exist before the page can call onChangedPage through the JavaScript
		// interface.
		initPageNumberAnimations();

		StyleHelper.getInstance().setStyledViewBackground(rootView);

		Bundle lBundle = this.getArguments();
		if (lBundle != null) {

			// The decorator runs before any load starts. A value that is not an IDecorator, or is
			// null, is caught and logged, and loading still goes ahead.
			if (lBundle.containsKey(INTENTKEY_SPECIALPROMO_DECORATOR)) {
				Serializable lSerializable = lBundle.getSerializable(INTENTKEY_SPECIALPROMO_DECORATOR);
				try {
					((IDecorator) lSerializable).decorate(this, rootView);
				}  catch (ClassCastException | NullPointerException exc) {
					exc.printStackTrace();
					Log.e("TXD/APP", "An incorrect Decorator instance was supplied to the " + SpecialPromotionFragment.class.getSimpleName() + ".");
				}
			}

			if (lBundle.containsKey(INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME)) {
				mDisableReloadWebViewOnResume = lBundle.getBoolean(INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME, false);
			}
		}

		// The load starts here. Unless reload-on-resume is disabled, the onResume that follows the
		// first view creation also reloads this page.
		executeWebRequest();

		return rootView;
	}

	private final void executeWebRequest() {

		boolean shouldPostDetials = false;
		Bundle lBundle = this.getArguments();
		if (lBundle != null) {

			/*
			 * we're going to look at the raw request so we can determine if we
			 * should post the userDetails WebView
			 */
			if (lBundle.getString(INTENTKEY_RAW_REQUEST) != null
					&& lBundle.getString(INTENTKEY_RAW_REQUEST).contains("shouldPostDetails=1")) {
				shouldPostDetials = true;
			}

			// setupWebView is only called when a URL is given; with no URL the WebView is neither
			// configured nor loaded.
			if (lBundle.getString(INTENTKEY_SPECIALPROMO_WEBVIEW_URL) != null) {
				mLoadUrl = lBundle.getString(INTENTKEY_SPECIALPROMO_WEBVIEW_URL);

				setupWebView();

				// PDFs are shown through the asset viewer page. The viewer needs file-URL
				// universal access to fetch the remote file, and zoom controls are turned on for
				// reading.
				if (isPdfLink(mLoadUrl)) {
					getWebView().getSettings().setAllowUniversalAccessFromFileURLs(true);
					getWebView().getSettings().setBuiltInZoomControls(true);
					try {
						// URLEncoder.encode declares a checked exception; if it is thrown, nothing
						// loads and the failure is only logged.
						loadSpecialPromotionAPIURLRequest(getActivity(), URL_PATTERN + URLEncoder.encode(mLoadUrl, "utf-8"), shouldPostDetials);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("TXD/API", "Error encoding URL: " + mLoadUrl);
					}
				} else {
					loadSpecialPromotionAPIURLRequest(getActivity(), mLoadUrl, shouldPostDetials);
				}
			}

			if (lBundle.containsKey(INTENTKEY_JS_FUNCTION_DECLARATION_ARR) && lBundle.containsKey(INTENTKEY_JS_ARGUMENTS_ARR)) {

				ArrayList<String> lFuncDecl = lBundle.getStringArrayList(INTENTKEY_JS_FUNCTION_DECLARATION_ARR);
				ArrayList<String> lArgs = lBundle.getStringArrayList(INTENTKEY_JS_ARGUMENTS_ARR);
				if (lFuncDecl.size() > 0 && lFuncDecl.size() == lArgs.size()) {

					for (int i = 0; i < lFuncDecl.size(); i++) {
						final String lJavaScriptExecution = "javascript:var r = " + lFuncDecl.get(i) + "(" + lArgs.get(i) + ");";

						Log.d("TXD/API", "should execute : " + lJavaScriptExecution);
					}
				}
			}
		}

		// The screen name embeds the URL, so it reads "Special Promotion - null" when no URL
		// argument was given.
		TXDAnalytics.getInstance().screenView(getActivity(), String.format("Special Promotion - %s", mLoadUrl));
	}

	/**
	 * The match ignores case, so "a.PDF" and "a.pdf?x=1" match while "a.pdf#p=2" does not. A null
	 * URL throws NullPointerException.
	 */
	public static final boolean isPdfLink(String loadUrl) {
		if (loadUrl.toLowerCase().endsWith(".pdf")) {
			return true;
		}

		if (loadUrl.toLowerCase().contains(".pdf?")) {
			return true;
		}

		return false;
	}

	public final void showMissingInternetConnectionEmptyView() {
		// Shows the no-connection message with the default retry that reloads the WebView; unlike
		// handleFailureToLoad, it leaves mErrorState unchanged.
		APIError lAPIError = APIError.noInternetConnectionError();
		manageEmptyView(true,
				lAPIError.getTitle(),
				lAPIError.getMessage(),
				R.drawable.empty_error_black);
	}

	/**
	 * Marks the load as failed so onPageFinished leaves the error view up, and falls back to
	 * generic text when the title or message is not a valid entity. Listeners are notified at
	 * once, while the view update is deferred through the ActivityBuffer.
	 */
	private final void handleFailureToLoad(final String pAPIErrorTitle, String pAPIErrorMessageWithoutSub) {

		setErrorState(true);

		manageEmptyView(true,
				(!iOrderClient.isValidEntity(pAPIErrorTitle)) ? "Something went wrong" : pAPIErrorTitle,
				(!iOrderClient.isValidEntity(pAPIErrorMessageWithoutSub) ? "We're having trouble reaching this URL. Please try again." : pAPIErrorMessageWithoutSub),
				R.drawable.empty_error_black,
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						getWebView().reload();
					}
				});

		for (IUrlListener lUrlListener : getUrlListeners()) {
			lUrlListener.onReceivedError();
		}
	}

	public final void manageEmptyView(final boolean pIsVisible,
	                                  final String pTitle,
	                                  final String pDescription,
	                                  final int pImageResourceId) {

		// Convenience overload whose retry button reloads the current WebView page.
		manageEmptyView(pIsVisible, pTitle, pDescription, pImageResourceId, new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				getWebView().reload();
			}
		});
	}

	public final void manageEmptyView(final boolean pIsVisible,
	                            final String pTitle,
	                            final String pDescription,
	                            final int pImageResourceId,
	                            final View.OnClickListener pOnClickListener) {

		// The work goes through ActivityBuffer.safely, so it runs with an Activity present, and it
		// returns early when the fragment has no view.
		getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
			@Override
			public final void run(final Activity pActivity) {

				if (getView() == null) return;

				RelativeLayout rl_emptyView = (RelativeLayout) getView().findViewById(R.id.rl_emptyView);
				View btn_emptyView = (View) getView().findViewById(R.id.btn_emptyView);
				ImageView img_emptyView = (ImageView) getView().findViewById(R.id.img_emptyView);
				TextView txt_emptyTitle = (TextView) getView().findViewById(R.id.title_emptyView);
				TextView txt_emptySubtitle = (TextView) getView().findViewById(R.id.subtitle_emptyView);

				// ADJUST TRUTHS **
				if (pIsVisible) {
					if (iOrderClient.isValidEntity(pTitle)) {
						txt_emptyTitle.setText(pTitle);
					}

					if (iOrderClient.isValidEntity(pDescription)) {
						txt_emptySubtitle.setText(pDescription);
					}

					img_emptyView.setImageResource(pImageResourceId);

					btn_emptyView.setEnabled(true);
					btn_emptyView.setOnClickListener(pOnClickListener);
				}

				// APPLY VISIBILITY **
				rl_emptyView.setVisibility(pIsVisible?View.VISIBLE:View.GONE);

				// The style is reapplied on every call, whether the view is being shown or hidden.
				StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public final void onSpecialCallback(String pArg1, String pArg2) {
	}

	/**
	 * Lets page script read the app's styled background colour so the page can match it.
	 */
	@android.webkit.JavascriptInterface
	public final String getPlatformBackgroundColor() {
		return StyleHelper.getInstance().getViewBackgroundColor();
	}

	/**
	 * The page reports a 0-based index and the indicator shows a 1-based one, so index 0 with 5
	 * pages displays "1 of 5".
	 */
	@android.webkit.JavascriptInterface
	public final void onChangedPage(final int pCurrentPage) {
		pageChange(pCurrentPage + 1);
	}

	/**
	 * The total is stored before onChangedPage(0) so that the first indicator text already uses
	 * the new count.
	 */
	@android.webkit.JavascriptInterface
	public final void setNumPages(final int pNumPages) {
		mNumPages = pNumPages;
		onChangedPage(0);
	}

	private final void refreshPageIndicator(final int pCurrentPage) {
		// JavaScript interface calls arrive off the UI thread, so the TextView is only touched
		// inside runOnUiThread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTxtPageIndicator.setText(pCurrentPage + " of " + mNumPages);
			}
		});
	}

	private final void pageChange(final int pPageNumber) {
		// Both updates are posted to the UI thread in order, so the new text is in place before
		// the fade-in starts.
		refreshPageIndicator(pPageNumber);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTxtPageIndicator.startAnimation(mFadeInAnimation);
			}
		});
	}

	private final void initPageNumberAnimations() {
		// The 1 ms fade-in shows the indicator, and its end starts the fade-out, which waits 2000
		// ms and then fades over 2000 ms before hiding it. Each page change therefore shows the
		// indicator for about four seconds.
		mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		mFadeInAnimation.setDuration(1);

		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(2000);
		mFadeOutAnimation.setStartOffset(2000);
		mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				mTxtPageIndicator.setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});

		mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mTxtPageIndicator.setVisibility(View.VISIBLE);
			}
			public void onAnimationEnd(Animation animation) {
				mTxtPageIndicator.startAnimation(mFadeOutAnimation);
			}
			public void onAnimationRepeat(Animation animation) {}
		});
	}

	public void setupWebView() {
		getWebView().getSettings().setJavaScriptEnabled(true);

		// Exposes this fragment to page script as window.Android; only the methods annotated with
		// JavascriptInterface can be called from the page.
		getWebView().addJavascriptInterface(this, "Android");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWebView().getSettings().setMixedContentMode(2);
		}

		getWebView().getSettings().setDomStorageEnabled(true);
		getWebView().getSettings().setAllowFileAccess(true);

		getWebView().getSettings().setDisplayZoomControls(false);

		getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// A transparent WebView lets the styled root background, set in onCreateView, show through
		// pages that have no background of their own.
		getWebView().setBackground(null);
		getWebView().setBackgroundColor(Color.TRANSPARENT);

		// Initial scale 1 together with overview mode and a wide viewport zooms the page out to
		// fit the screen width.
		getWebView().setInitialScale(1);
		getWebView().getSettings().setLoadWithOverviewMode(true);
		getWebView().getSettings().setUseWideViewPort(true);

		// A one-element array so the anonymous WebChromeClient can change a value captured from
		// this method.
		final String[] lTitleBuffer = {""};

		getWebView().setWebChromeClient(new WebChromeClient() {
			@Override
			public final void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// An empty title, or one containing "not available", becomes null; any other title
				// is converted with UriConverter.getDisplayUri.
				if (TextUtils.isEmpty(title) || title.toLowerCase(Locale.ENGLISH).contains("not available")) {
					lTitleBuffer[0] = null;
				} else {
					lTitleBuffer[0] = UriConverter.getDisplayUri(title);
				}

				boolean showVenueNameInTitle = false;
				Bundle lBundle = getArguments();
				if (lBundle != null) {

					// A title argument always overrides the page's own title, and the venue-name
					// flag only chooses which setter displays it.
					if (lBundle.getString(INTENTKEY_SPECIALPROMO_TITLE) != null) {
						lTitleBuffer[0] = lBundle.getString(INTENTKEY_SPECIALPROMO_TITLE);
					}

					if (lBundle.containsKey(INTENTKEY_SHOW_VENUE_NAME_IN_TITLE)) {
						showVenueNameInTitle = lBundle.getBoolean(INTENTKEY_SHOW_VENUE_NAME_IN_TITLE);
					}
				}

				if (showVenueNameInTitle) {
					setBarTitleWithVenueName(lTitleBuffer[0]);
				} else {
					setBarTitle(lTitleBuffer[0]);
				}
			}

			@Override
			public void onPermissionRequest(PermissionRequest request) {
				Uri lOrigin = request.getOrigin();
				Uri lLoadUri = (mLoadUrl != null) ? Uri.parse(mLoadUrl) : null;
				if (lOrigin != null && lLoadUri != null && lLoadUri.getHost() != null
						&& lLoadUri.getHost().equalsIgnoreCase(lOrigin.getHost())
						&& lLoadUri.getScheme() != null
						&& lLoadUri.getScheme().equalsIgnoreCase(lOrigin.getScheme())) {
					request.grant(request.getResources());
				} else {
					request.deny();
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// The chooser only opens when both storage and camera permissions are held;
				// otherwise permissions are requested and false is returned, so the WebView does
				// not wait on the callback.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

					// A callback still pending from an earlier chooser is completed with null
					// before being replaced, so that request is not left hanging.
					if (mFilePathCallback != null) {
						mFilePathCallback.onReceiveValue(null);
					}
					mFilePathCallback = filePathCallback;

					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A camera option is only offered when some activity can handle image capture.
					if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
							takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
						} catch (IOException ex) {
							// Error occurred while creating the File
							Log.e("TXD/API", "Unable to create Image File", ex);
						}

						// Continue only if the File was successfully created
						if (photoFile != null) {
							mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						} else {
							// If no file could be created, the camera option is dropped and only
							// the content picker remains.
							takePictureIntent = null;
						}
					}

					// The image content picker is the chooser's main intent, and the camera
					// capture is added as an extra initial choice.
					Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
					contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
					contentSelectionIntent.setType("image/*");

					Intent[] intentArray;
					if (takePictureIntent != null) {
						intentArray = new Intent[]{takePictureIntent};
					} else {
						intentArray = new Intent[0];
					}

					Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
					chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
					chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

					// The selection comes back in onActivityResult under INPUT_FILE_REQUEST_CODE.
					startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
					return true;
				}

				// The code 100 is matched in onRequestPermissionsResult, which reloads the page
				// after a grant so the user can try again.
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
				return false;
			}
		});

		getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Each page start replaces the timeout task. If page A posts T1 and a redirect to
				// B posts T2, then T1 fires, finds T2 current and does nothing.
				setTimeoutRunnable((isRequestTimeout()) ? new Runnable() {
					@Override
					public final void run() {
						if (equals(getTimeoutRunnable())) {
							getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
								@Override
								public final void run(Activity pActivity) {
									try {
										getWebView().stopLoading();

										APIError lAPIError = APIError.connectionTimedOutError();
										String lCurrentBarTitle = getBaseActivity().getBarTitle();
										// Each "%" in the timeout message is replaced with the
										// current bar title, or with "This screen" when that title
										// is not a valid entity.
										handleFailureToLoad(lAPIError.getTitle(), lAPIError.getMessage().replaceAll("%", ((!iOrderClient.isValidEntity(lCurrentBarTitle)) ? "This screen" : lCurrentBarTitle)));
									} catch (Exception pException) {
										pException.printStackTrace();
									}
								}
							});
						}
					}
				} : null);

				// Cleared on every start so that a retry after a failure can hide the error view
				// again in onPageFinished.
				setErrorState(false);

				Bundle lArgs = getArguments();
				if (lArgs != null && lArgs.containsKey(INTENTKEY_SUPPRESS_LOADING_DIALOG)
						&& lArgs.getBoolean(INTENTKEY_SUPPRESS_LOADING_DIALOG)) {
					/*
					 * Don't show the Loading dialog!
					 */
				} else {
					// A dialog is created when none exists, or when the existing one is hidden and
					// this is the first resume, which is when mResumeCount is 0.
					if (getProgressDialog() == null ||
							(getProgressDialog() != null && !getProgressDialog().isShowing() && mResumeCount == 0)) {
						getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
							@Override
							public void run(Activity pActivity) {
								setProgressDialog(new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle));
								getProgressDialog().setCancelable(false);
								getProgressDialog().setTitle("Loading...");
								StyleHelper.getInstance().setStyledProgressDialog(pActivity, getProgressDialog());
								getProgressDialog().show();
							}
						});
					}
				}

				if (getTimeoutRunnable() != null) {
					// The task fires getRequestTimeout() milliseconds after the page starts; a
					// timeout of 0 posts it with no delay.
					getWebView().postDelayed(getTimeoutRunnable(), getRequestTimeout());
				}

				for (IUrlListener lUrlListener : getUrlListeners()) {
					lUrlListener.onPageStarted();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Loading stops and the error view is shown with the WebView's description as the
				// message and the default title.
				view.stopLoading();

				// ERROR SANDBOX **
				// error: "net::ERR_CONNECTION_REFUSED"
				// error: "net::ERR_ADDRESS_UNREACHABLE"
				// error: "net::ERR_INTERNET_DISCONNECTED"
				// error: "net::ERR_CONNECTION_TIMED_OUT"
				// error: "net::ERR_CONNECTION_RESET"

				handleFailureToLoad(null, description);
			}

			@Override
			public final void onPageFinished(final WebView view, final String url) {

				// Clearing the field disarms any timeout task already posted for this load,
				// because its equals check now fails.
				setTimeoutRunnable(null);
				dismissProgressDialog();

				// After a failure the error view stays up and listeners get no onPageFinished; the
				// dialog is dismissed in both cases.
				if (!isErrorState()) {
					manageEmptyView(false, null, null, -1);

					for (IUrlListener lUrlListener : getUrlListeners()) {
						lUrlListener.onPageFinished();
					}
				}

				super.onPageFinished(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {

				// Checks run in order and the first match handles the URL. This one is a
				// case-sensitive substring test over the whole URL, query included.
				if (shouldRedirectToDefaultBrowser(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}

				// The navigation is cancelled and a notice is shown; the page already loaded stays
				// underneath.
				if (url.toLowerCase().endsWith(".rtf")) {
					manageEmptyView(true,
							"This file type is unsupported.",
							"We're unable to show you this content at this time. Please check back soon!",
							R.drawable.empty_error_black);
					return true;
				}

				if (isPdfLink(url) && !url.toLowerCase().startsWith("file://")) {
					getWebView().getSettings().setAllowUniversalAccessFromFileURLs(true);
					getWebView().getSettings().setBuiltInZoomControls(true);
					try {
						loadSpecialPromotionAPIURLRequest(getActivity(), URL_PATTERN + URLEncoder.encode(url, "utf-8"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				// The mailto URL becomes an email intent and the WebView reloads its current page.
				// With no Activity, the URL falls through to the next checks.
				if (url.startsWith(EMAIL_TAG)) {
					Activity activity = SpecialPromotionFragment.this.getActivity();
					if (activity != null) {
						MailTo mt = MailTo.parse(url);
						Intent i = newEmailIntent(mt.getTo(), mt.getSubject(),
								mt.getBody(), mt.getCc());
						activity.startActivity(i);
						webView.reload();
						return true;
					}
				}

				// A URL with a "native" query parameter, whatever its value, opens in a new
				// SpecialPromotionActivity instead of in this WebView.
				if (hasParameter(url, "native")) {
					Intent intent = new Intent(getActivity(), SpecialPromotionActivity.class);
					intent.putExtra(INTENTKEY_SPECIALPROMO_WEBVIEW_URL, url);
					startActivity(intent);
					webView.stopLoading();
					return true;
				}

				// Returning the default lets the WebView load the URL itself.
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});
	}

	/**
	 * Returns true if the given url has a parameter with name
	 * parameter (name is case-insensitive).
	 *
	 * @param url       the url
	 * @param parameter the name of the parameter to look for
	 * @return true if the parameter is found, false otherwise
	 */
	private boolean hasParameter(String url, String parameter) {
		// Only parameter names are compared, so "?Native=0" still counts as a match.
		UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);

		for (UrlQuerySanitizer.ParameterValuePair pair : sanitizer.getParameterList()) {
			if (pair.mParameter.equalsIgnoreCase(parameter)) {
				return true;
			}
		}

		return false;
	}

	private boolean shouldRedirectToDefaultBrowser(String url) {
		for (String websiteUrl : BROWSER_REDIRECT_WEBSITE) {
			if (url.contains(websiteUrl)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("TXD/API", "On resume fragment Special Promotion Fragment");

		// The count starts at -1, so the first resume makes it 0; onPageStarted uses 0 to allow a
		// fresh loading dialog.
		mResumeCount++;

		Bundle lBundle = this.getArguments();
		// A title argument is reapplied on every resume, so it replaces any title that was set
		// while the fragment was paused.
		if (lBundle != null && lBundle.getString(INTENTKEY_SPECIALPROMO_TITLE) != null) {

			if (lBundle.containsKey(INTENTKEY_SHOW_VENUE_NAME_IN_TITLE) && lBundle.getBoolean(INTENTKEY_SHOW_VENUE_NAME_IN_TITLE)) {
				setBarTitleWithVenueName(lBundle.getString(INTENTKEY_SPECIALPROMO_TITLE));
			} else {
				setBarTitle(lBundle.getString(INTENTKEY_SPECIALPROMO_TITLE));
			}
		}

		// Resumes the WebView that onPause paused, before any reload is started.
		getWebView().onResume();
		Log.d("TXD/API", "special promotion dialog RELOAD disable on resume " + mDisableReloadWebViewOnResume);
		if (!mDisableReloadWebViewOnResume) {
			getWebView().reload();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The WebView is null when the view was never created.
		if (getWebView() != null) {
			getWebView().stopLoading();
			getWebView().onPause();
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (getWebView() != null) {
			getWebView().destroy();
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results with other request codes are passed to the superclass.
		if (requestCode == INPUT_FILE_REQUEST_CODE) {

			Uri result = null;
			Uri[] results = null;

			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {

				// A picked item arrives as the intent's data string. A camera capture writes to
				// EXTRA_OUTPUT and returns no data, so the saved camera path is used instead.
				String dataString = (intent != null) ? intent.getDataString() : null;
				if (dataString != null) {
					result = Uri.parse(dataString);
					results = new Uri[]{result};

				} else if (mCameraPhotoPath != null) {
					// If there is no data, then we may have taken a photo
					result = Uri.parse(mCameraPhotoPath);
					results = new Uri[]{result};
				}
			}

			// A cancelled or failed pick still delivers null, which releases the waiting WebView
			// callback; the callback is then cleared so it is used only once.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 100) {
			// Only the first grant result, the storage permission, is checked before reloading.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Android runtime permission granted - refresh the screen
				getWebView().reload();
			}
		}
	}

	/**
	 * Creates a temporary JPEG file in the public pictures directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date());
		// File.createTempFile adds a unique part between this prefix and ".jpg", so repeated calls
		// within one second still get distinct files.
		String imageFileName = "JPEG_" + timeStamp + "_";

		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */);

		return imageFile;
	}

	/**
	 * Load the appropriate API method for special promotion, optionally
	 * posting the app and user details.
	 */
	protected void loadSpecialPromotionAPIURLRequest(Activity pActivity, String pURL, boolean pShouldPostDetails) {

		// The API method name is a string resource and is sent as "method" in the POST body.
		String lApiMethod = getResources().getString(R.string.settings_api_method_special);

		Log.d("TXD/API", "should post detials? " + pShouldPostDetails);

		if (pShouldPostDetails) {

			Log.d("TXD/API", "about to post details");

			try {
				Map<String, Object> userDetailsMap = new HashMap<String, Object>();
				JSONObject requestObject = new JSONObject();
				Preferences preferences = Accessor.getCurrent().getPreferences();
				Resources resources = pActivity.getResources();

				requestObject.put("bundleIdentifier", pActivity.getPackageName());

				try {
					PackageInfo pInfo = pActivity.getPackageManager().getPackageInfo(
							pActivity.getPackageName(), 0);
					String version = pInfo.versionName;
					requestObject.put("version", version);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("tag", e.getMessage());
				}

				requestObject.put("platform",
						resources.getString(R.string.settings_app_platform));
				requestObject.put("method", lApiMethod);
				// putOpt leaves out siteId when the venue id is null.
				requestObject.putOpt("siteId", getAccessor().getPreferences()
						.getVenueId());

				// Generate (new) deviceIdentifier
				String deviceIdentifier = preferences.getDeviceIdentifier();

				// A missing or empty device identifier is replaced by a random UUID and stored in
				// preferences, so later requests reuse it.
				if (deviceIdentifier == null
						|| deviceIdentifier.equalsIgnoreCase("")) {

					deviceIdentifier = UUID.randomUUID().toString();
					preferences.setDeviceIdentifier(deviceIdentifier);
				}

				// The user object is added only when signed in, and each preference that is null
				// is left out of it.
				if (Accessor.getCurrent().isSignedIn()) {
					JSONObject usrObj = new JSONObject();

					if (preferences.getEmailAddress() != null) {
						usrObj.put("emailAddress", preferences.getEmailAddress());
					}

					if (preferences.getXAuthToken() != null) {
						Log.e("TXD/API", "Should we send the X-Auth-Token on the SpecialPromotionFragment, for this user?");
					}

					if (preferences.getLoyaltyCode() != null) {
						usrObj.put("loyaltyCardNumber",	preferences.getLoyaltyCode());
					}

					if (preferences.getFirstName() != null) {
						usrObj.put("firstName", preferences.getFirstName());
					}

					if (preferences.getSurname() != null) {
						usrObj.put("lastName", preferences.getSurname());
					}

					usrObj.put("deviceIdentifier", deviceIdentifier);

					requestObject.put("user", usrObj);
				}

				JSONObject m_jObj = new JSONObject();
				m_jObj.put("request", requestObject);

				userDetailsMap.put("request", m_jObj);

				Log.d("TXD/API", "pushing request");

				// The body is "request=" followed by JSON of the form
				// {"request":{bundleIdentifier, version, platform, method, siteId, user}}.
				String postData = String.format("request=%s", m_jObj.toString());
				getWebView().postUrl(pURL, postData.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// On the GET path the no-cache headers are sent only when the argument asks for them;
			// otherwise an empty header map is used.
			Map<String, String> lMap = (isRequestWithoutCaching()) ? MAP_REQUEST_HEADERS_NO_CACHE : new HashMap<String, String>(0);
			getWebView().loadUrl(pURL, lMap);
		}
	}

	//
	//	PRIVATE
	//

	private final boolean isRequestWithoutCaching() {
		return (getArguments() != null
				&& getArguments().containsKey(INTENTKEY_REQUEST_WITHOUT_CACHE)
				&& getArguments().getBoolean(INTENTKEY_REQUEST_WITHOUT_CACHE));
	}

	private final void dismissProgressDialog() {
		// The dialog is cleared only after a successful dismiss; if dismiss throws, the field
		// keeps the old dialog.
		if (getProgressDialog() != null) {

			try {
				getProgressDialog().dismiss();
				setProgressDialog(null);
			} catch (Exception pException) {
				pException.printStackTrace();
			}
		}
	}

	//
	//	GETTERS/SETTERS
	//

	private final WebView getWebView() {
		return mWebView;
	}

	public final List<IUrlListener> getUrlListeners() {
		return mUrlListeners;
	}

	private final void setProgressDialog(
			final ProgressDialog pProgressDialog) {
		mProgressDialog = pProgressDialog;
	}

	private final ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	private final void setErrorState(final boolean pErrorState) {
		mErrorState = pErrorState;
	}

	private final boolean isErrorState() {
		return mErrorState;
	}

	private final boolean isRequestTimeout() {
		return (getRequestTimeout() != null);
	}

	private final Long getRequestTimeout() {
		// A value of 15000 makes the task fire 15 s after the page starts, unless onPageFinished
		// clears it first; a negative value returns null, which means no timeout.
		if (getArguments() != null && getArguments().containsKey(INTENTKEY_REQUEST_TIMEOUT)) {
			Long lRequestTimeout = getArguments().getLong(INTENTKEY_REQUEST_TIMEOUT);
			if (lRequestTimeout >= 0) {
				return lRequestTimeout;
			}
		}

		return null;
	}

	private final void setTimeoutRunnable(final Runnable pTimeoutRunnable) {
		mTimeoutRunnable = pTimeoutRunnable;
	}

	private final Runnable getTimeoutRunnable() {
		return mTimeoutRunnable;
	}

	/**
	 * onPageStarted fires on each page start, and onPageFinished only when no error was recorded.
	 * onReceivedError fires from handleFailureToLoad, for both WebView errors and timeouts.
	 */
	public interface IUrlListener {
		public void onPageStarted();

		public void onPageFinished();

		public void onReceivedError();
	}


	/**
	 * It is Serializable so it can be stored in the arguments Bundle; decorate is called once from
	 * onCreateView with the root view, before the first load.
	 */
	public interface IDecorator extends Serializable {
		public void decorate(SpecialPromotionFragment pSpecialPromotionFragment, View pRootView);
	}
}
