/*
 * Sends form-encoded POST requests with a fixed timeout, a JSON Accept header and the client's
 * user agent, and reads the response body as UTF-8 text. tryPost combines post and read into a
 * TryResult and disconnects in every case. post used alone leaves reading and disconnecting to its
 * caller.
 */
package com.obtavo.util;

import android.content.Context;

import com.ixvonor.api.iOrderClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POSTs to the API.
 */
public final class Http {

    /**
     * Used for both connecting and reading, so each phase fails on its own after 30 seconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private Http() {
    }

    /**
     * Posts the parameters and reads the body of a 200 response.
     *
     * @return success with the body, failure for any other status, or the exception that stopped the request
     */
    public static TryResult<String> tryPost(final Context context, final String url, final Map<String, Object> params) {
        HttpURLConnection connection = null;
        try {
            connection = post(context, url, params);
            // Any other status, including 204, is reported as a failure with no body and no
            // exception.
            if (connection.getResponseCode() != 200)
                return new TryResult<>(false, null);
            return new TryResult<>(true, read(connection));
        } catch (IOException e) {
            e.printStackTrace();
            // Timeouts and connection errors arrive here as IOException. The finally block still
            // disconnects.
            return new TryResult<>(e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Sends the parameters as the form body of a POST; the caller reads the response and disconnects.
     */
    public static HttpURLConnection post(final Context context, final String url, final Map<String, Object> params) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("User-Agent", iOrderClient.getUserAgent(context));
        connection.setDoOutput(true);

        final StringBuilder content = new StringBuilder();
        // Joins encoded pairs with '&' in the map's iteration order. For example, {a=1, b="x y"}
        // gives a=1&b=x+y. A null value throws NullPointerException at toString.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (content.length() != 0)
                content.append('&');
            content.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            content.append('=');
            content.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }

        // Closing the writer flushes the whole encoded body before the caller asks for the
        // response.
        final OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        out.write(content.toString());
        out.close();
        return connection;
    }

    public static String read(final HttpURLConnection connection) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        final StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line terminators, so a '\n' is added back after each line. A non-empty
        // body therefore always ends in a newline.
        while ((line = reader.readLine()) != null)
            sb.append(line).append('\n');
        reader.close();
        return sb.toString();
    }
}
