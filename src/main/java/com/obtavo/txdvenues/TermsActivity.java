/*
 * Loads the terms and conditions into a WebView by posting a JSON API request and rendering the
 * server's response. onCreate sets up the toolbar and enables JavaScript and DOM storage in the
 * WebView. It then installs a client that shows a blocking progress dialog while a page loads and
 * closes it when loading finishes or fails. The request body has the form request=<json>, built
 * from the Accessor's credentials plus the terms method name from resources. The up button closes
 * the screen.
 */
package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Displays the terms and conditions in a WebView.
 */
public class TermsActivity extends BaseActivity {

    /**
     * Assigned in onCreate from the layout; the only target of the POST request.
     */
    protected WebView myWebView;

    /**
     * The annotation silences the lint warning raised by enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setSupportActionBar((Toolbar) $(R.id.toolbar));

        // Enable the up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setBarTitle("Term & Conditions");

        myWebView = $(R.id.termsWebView);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);

        // Software rendering with a transparent background
        myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        myWebView.setBackgroundColor(Color.TRANSPARENT);

        // Enable remote debugging for debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The debuggable bit is set only for debuggable builds, and the surrounding check
            // exists because setWebContentsDebuggingEnabled was added in API 19 (KitKat).
            if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        myWebView.setWebViewClient(new WebViewClient() {
            // Shared by all callbacks of this client; it stays null until the first page start.
            ProgressDialog mDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The condition reduces to "no dialog, or the dialog is not showing", so a second
                // onPageStarted during a redirect does not stack another dialog.
                if (null == mDialog || mDialog != null && !mDialog.isShowing()) {
                    mDialog = new ProgressDialog(TermsActivity.this, R.style.AppCompatAlertDialogStyle);
                    StyleHelper.getInstance().setStyledProgressDialog(TermsActivity.this, mDialog);
                    mDialog.setTitle("Loading ...");
                    // The dialog cannot be cancelled, so only onPageFinished or onReceivedError
                    // below will ever close it.
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stopping the load and dismissing the dialog here keeps a failed request from
                // leaving the blocking dialog up.
                view.stopLoading();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });

        // API endpoint
        String urlAPI = Accessor.getCurrent().getAPIUrl();

        // Get our method name
        String method = this.getResources().getString(R.string.settings_api_method_terms);

        // Build post data
        try {
            Map<String, JSONObject> postData = new HashMap<>();

            // Create the credentials
            JSONObject credentials = Accessor.getCurrent().createJSONRequestCredentials();
            // The credentials object is nested under "request", so the body reads
            // request={"request":{...credentials...,"method":"<terms method>"}}.
            credentials.put("method", method);

            // Add credentials to our data
            JSONObject data = new JSONObject();
            data.put("request", credentials);
            postData.put("request", data);

            // Convert the data to post body
            String postBody = String.format("request=%s", data.toString());

            // Post
            myWebView.postUrl(urlAPI, postBody.getBytes());

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow; returning true marks the tap as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
