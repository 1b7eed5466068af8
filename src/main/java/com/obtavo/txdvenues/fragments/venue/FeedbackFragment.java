/*
 * Shows the current venue's feedback page in a WebView that is the fragment's root view. Each
 * resume enables JavaScript and DOM storage, attaches a client that shows a non-cancellable
 * progress dialog when a page starts loading and dismisses it when the page finishes, and then
 * loads the venue's feedback URL. The client also hands its dialog to the fragment, so onPause can
 * dismiss a dialog that is still showing.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;

public class FeedbackFragment extends BaseFragment {

	private ProgressDialog mLoadingDialog;

	public FeedbackFragment()
    {
    	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResume()
	{
		super.onResume();
		setBarTitleWithVenueName("Feedback");
		
		// The cast needs the root of fragment_feedback to be a WebView.
		WebView oFeedbackWebView = (WebView) getView();
		oFeedbackWebView.getSettings().setJavaScriptEnabled(true);
		oFeedbackWebView.getSettings().setDomStorageEnabled(true);

		final Activity oActivity = this.getActivity();
		
		oFeedbackWebView.setWebViewClient(new WebViewClient() {

			ProgressDialog mDialog;
			
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) 
		    {
		        super.onPageStarted(view, url, favicon);

		        // A new dialog is created only when none exists or the last one is no longer
		        // showing, so repeated onPageStarted calls during redirects do not stack dialogs.
		        if(mDialog == null || (mDialog != null && !mDialog.isShowing()))
		        {
		            mDialog = new ProgressDialog(oActivity, R.style.AppCompatAlertDialogStyle);
		            StyleHelper.getInstance().setStyledProgressDialog(oActivity, mDialog);
		            mDialog.setTitle("Loading ...");
		            mDialog.setCancelable(false);
		            mDialog.setCanceledOnTouchOutside(false);
		            mDialog.show();
		            // Shared with the fragment so onPause can dismiss it.
		            mLoadingDialog = mDialog;
		        }
		    }


		    @Override
		    public void onPageFinished(WebView view, String url) {
		        if(mDialog != null) {
		            mDialog.dismiss();
		        }

		        super.onPageFinished(view, url);
		    }

		});
		
		// Runs on every resume, so the page is reloaded each time the screen returns.
		oFeedbackWebView.loadUrl(super.getAccessor().getCurrentVenue().getFeedbackURL());
	}

	@Override
	public void onPause()
	{
		// Dismisses a still-showing dialog before pausing and drops the reference, so no dialog
		// stays over a paused screen.
		if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();	
	}
}
