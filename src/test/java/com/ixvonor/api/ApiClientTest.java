/*
 * Runs the app's login call against a local HTTP server bound to the stub server's port. The
 * server records each request's method and body and replies with whatever JSON the test last put
 * in answer. The test logs in twice, first against a success answer and then against an error
 * answer, checking both what was sent and what reached the callback. The server is stopped after
 * each test.
 */
package com.ixvonor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.obtavo.model.Accessor;
import com.obtavo.stub.OrderingServer;
import com.obtavo.txdvenues.AppTest;
import com.obtavo.txdvenues.TXDApplication;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The app's client against a server on the API url that records what it receives and gives set answers. */
public class ApiClientTest extends AppTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes received and reads answer, while the
     * test thread does the reverse.
     */
    private volatile String received, answer;
    private Object[] outcome;

    @After
    public void stopServer() {
        // Stopping with zero delay frees the port at once for the next test.
        server.stop(0);
    }

    @Test
    public void loginPostsCredentialsAndDataAndHandsBackTheUserOrTheError() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), OrderingServer.PORT), 0);
        // Records the method and the raw body, then replies 200 with the current answer. The
        // length header counts bytes, so the answer is encoded before the headers are sent.
        server.createContext("/api", x -> {
            received = x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // Seeds a stored token so the test can check that the request carries it.
        Accessor.getCurrent().getPreferences().setXAuthToken("token-7");

        answer = "{\"response\":\"OK\",\"X-Auth-UserToken\":\"token-8\",\"user\":{\"email\":\"alice@example.com\",\"firstName\":\"Alice\"}}";
        login();
        // The body starts with the form key, so its first 13 characters are "POST request=". The
        // rest is the URL-encoded JSON.
        assertEquals("POST request=", received.substring(0, 13));
        final JSONObject sent = new JSONObject(URLDecoder.decode(received.substring(13), "UTF-8")).getJSONObject("request");
        assertEquals("postLoginEmail", sent.getString("method"));
        assertEquals("txdvenues", sent.getString("username"));
        assertEquals("txdvenues-password", sent.getString("password"));
        assertEquals("android", sent.getString("platform"));
        assertEquals("token-7", sent.getString("X-Auth-UserToken"));
        assertEquals("Password1", sent.getJSONObject("user").getString("password"));
        assertEquals(200, ((ApiResponse) outcome[0]).getHttpCode());
        final LoginUserResponse user = (LoginUserResponse) outcome[1];
        assertEquals("token-8", user.getXAuthToken());
        assertEquals("Alice", user.getUserProfile().getString("firstName"));

        // A negative code in an error answer becomes the ApiError's code, and the detail becomes
        // its message.
        answer = "{\"response\":\"error\",\"code\":-951,\"detail\":\"The password is not right\"}";
        login();
        final ApiError error = (ApiError) outcome[1];
        assertEquals(-951, error.getHttpCode());
        assertEquals("The password is not right", error.getMessage());
        final JSONObject failed = (JSONObject) outcome[0];
        assertEquals("postLoginEmail", failed.getString("method"));
        assertFalse("credentials stay out of what the callback sees", failed.has("password"));
    }

    /** Logs in as the sign-in screen does and waits for the callback on the main thread. */
    private void login() throws Exception {
        // Cleared first so the wait below only sees this call's outcome.
        outcome = null;
        ((TXDApplication) RuntimeEnvironment.getApplication()).getIOrderClient().onLoginUser("alice@example.com", "Password1", new ApiCallback<LoginUserResponse>() {
            @Override
            public void onRequestResult(iOrderClient client, ApiResponse response, LoginUserResponse result) {
                outcome = new Object[]{response, result};
            }

            @Override
            public void onRequestFailed(JSONObject request, ApiError error) {
                outcome = new Object[]{request, error};
            }
        });
        // Polls for up to 10 seconds, idling the main looper every 10 ms so a callback posted
        // there can run.
        for (long end = System.currentTimeMillis() + 10000; outcome == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the callback was called", outcome);
    }
}
