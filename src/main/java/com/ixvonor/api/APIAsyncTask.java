/*
 * Background task that POSTs a JSON request to a URL and hands the outcome to a callback on the UI
 * thread. doInBackground wraps the JSON as {"request": json} and places it under a form field
 * named "request". post form-encodes that field and sends it with headers taken from the client
 * singletons. post turns each failure into an APIResponse carrying an APIError and null data.
 * onPostExecute passes the error and data to the callback.
 */
package com.ixvonor.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obtavo.APIError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APIAsyncTask extends AsyncTask<Void, Void, APIResponse> {

    private Context context;
    private TXDIOrderClient.ResponseCallback mCallback;
    /**
     * Must be non-null, since doInBackground calls toString on it before anything else.
     */
    private JSONObject mJSON;
    private String mURL;

    public APIAsyncTask(Context context, String url, JSONObject json, TXDIOrderClient.ResponseCallback callback) {
        this.context = context;
        mJSON = json;
        mCallback = callback;
        mURL = url;
    }

    @Override
    protected APIResponse doInBackground(Void... params) {
        // For example, mJSON {"a":1} becomes the form body
        // request=%7B%22request%22%3A%7B%22a%22%3A1%7D%7D after post URL-encodes it.
        HashMap<String, Object> data = new HashMap<>();
        JSONObject contems = new JSONObject();
        try {
            Log.d("TXD/APP/API", "request length:" + mJSON.toString().length());
            contems.put("request", mJSON);
            data.put("request", contems);
        } catch (JSONException e) {
            e.printStackTrace();
            // An encoding failure returns before any network call is made.
            return new APIResponse(APIError.jsonEncodingError(), null);
        }
        return post(mURL, data);
    }

    @Override
    protected void onPostExecute(APIResponse response) {
        // Runs on the UI thread; response is non-null because every path of doInBackground returns
        // an APIResponse.
        mCallback.onAPIResponse(response.getError(), response.getData());
    }

    /**
     * Blocks on network I/O, so it belongs off the main thread, as doInBackground runs it.
     */
    public APIResponse post(String url, HashMap<String, Object> params)
    {
        HttpURLConnection urlConnection = null;
        try
        {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();

            urlConnection.setRequestMethod("POST");
            // Request properties must be set before connect(); these also require the
            // TXDIOrderClient singleton to exist.
            urlConnection.setRequestProperty("Content-Type", TXDIOrderClient.getInstance().getContentType());
            urlConnection.setRequestProperty("Accept", TXDIOrderClient.getInstance().getAcceptContentType());
            urlConnection.setRequestProperty("User-Agent", iOrderClient.getUserAgent(context));

            urlConnection.setDoOutput(true);

            StringBuilder content = new StringBuilder();
            // Keys and values are URL-encoded as UTF-8 and joined as key=value pairs with '&'.
            // Values go through toString, so a null value causes a NullPointerException that the
            // outer catch reports as unknownError.
            for (String key : params.keySet())
            {
                if (content.length() != 0)
                    content.append('&');
                content.append(URLEncoder.encode(key, "UTF-8"));
                content.append('=');
                content.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
            }

            String contentStr = content.toString();
            Log.d("TXD/API", "Printing APIAsyncTask String length:" + contentStr.length());

            urlConnection.connect();

            // The writer uses the platform charset, which does not matter because the body is
            // already percent-encoded ASCII.
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(contentStr);
            out.flush();

            // Any status other than 200, including other 2xx codes, becomes an APIError whose code
            // is the HTTP status.
            int resp = urlConnection.getResponseCode();
            if (resp != HttpURLConnection.HTTP_OK)
            {
                // Non 200 response
                return new APIResponse(new APIError(resp, "HTTP Error"), null);
            }
            else
            {
                try
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder sb = new StringBuilder(urlConnection.getInputStream().available());
                    String line;

                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line).append('\n');
                    }

                    // The body must be a single JSON object; an array or non-JSON text throws
                    // JSONException and is reported as jsonEncodingError.
                    JSONObject toret = new JSONObject(sb.toString());
                    APIError.getAPIErrorFromJSONObject(toret);
                    // An HTTP 200 can still carry an API-level error in the body; the parsed body
                    // is returned as data either way.
                    return new APIResponse(APIError.getAPIErrorFromJSONObject(toret), toret);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return new APIResponse(APIError.jsonEncodingError(), null);
                }
                catch (Exception e)
                {
                    // An IOException while reading the body lands here as unknownError, not as the
                    // outer "Network Unavailable".
                    e.printStackTrace();
                    return new APIResponse(APIError.unknownError(), null);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Connection, write or status-read failures are reported with code -1.
            return new APIResponse(new APIError(-1, "Network Unavailable"), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new APIResponse(APIError.unknownError(), null);
        }
        finally
        {
            // Disconnects on every path, including the early returns above.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }
}
