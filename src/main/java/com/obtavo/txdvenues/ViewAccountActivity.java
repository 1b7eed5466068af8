/*
 * Shows the user's account page in a WebView by posting a credentials request to the API URL and
 * rendering the server's response. onCreate enables JavaScript and DOM storage, builds a JSON
 * envelope {"request": credentials plus "method"}, and posts it as the request body. The custom
 * WebViewClient only adds a blocking progress dialog that spans from page start to page finish.
 */
package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewAccountActivity extends BaseActivity
{
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_viewaccount);
		WebView wv;

		wv = (WebView) $(R.id.accountWebView);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);

		 // Remote WebView debugging is turned on only for debuggable builds on API 19 and later,
		 // where this static method exists.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
		 { // enable debugger
		 WebView.setWebContentsDebuggingEnabled(true); }

		try
		{
			Map<String, Object> mpRequest;
			JSONObject jsCreds;
			JSONObject jsRequest;
			Activity activity;

			mpRequest = new HashMap<String, Object>();
			jsCreds = Accessor.getCurrent().createJSONRequestCredentials();
			Accessor.getCurrent().getPreferences();

			// The method name is read from a string resource, so the account call is chosen by
			// resources rather than by code.
			jsCreds.put("method", getResources().getString(R.string.settings_api_method_viewaccount));

			jsRequest = new JSONObject();
			jsRequest.put("request", jsCreds);

			mpRequest.put("request", jsRequest);

			activity = this; 

			wv.setWebViewClient(new WebViewClient()
			{
				ProgressDialog mDialog;

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);

					// A new dialog is created only when none is showing, so several page starts
					// during redirects do not stack dialogs.
					if (mDialog == null || mDialog != null && !mDialog.isShowing())
					{
						mDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
						StyleHelper.getInstance().setStyledProgressDialog(activity, mDialog);							
						mDialog.setTitle("Loading ...");
						// The dialog cannot be cancelled, so it closes only through
						// onPageFinished.
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					if (mDialog != null)
					{
						mDialog.dismiss();
					}
					super.onPageFinished(view, url);
				}

	            @Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url)
				{
	                return super.shouldInterceptRequest(view, url);
				}

	            @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
					return super.shouldOverrideUrlLoading(view, url);
				}
	        });

			// The body is the literal text request= followed by the JSON string, encoded with the
			// platform default charset.
			wv.postUrl(Accessor.getCurrent().getAPIUrl(), String.format("request=%s", jsRequest.toString()).getBytes());
		}
		catch (Exception e)
		{
			// Any failure while building the JSON or posting is only logged, and the page is then
			// never loaded.
			Log.e("TXD/API", "ViewAccount", e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setBarTitle("View Account");
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
