package com.obtavo.txdvenues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obtavo.stub.OrderingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** Runs the app as the launcher does, against the stand-in server, and follows it from screen to screen. */
public final class AppDriver {

    private Activity current;
    /** The web page that the WebView pageView shows, as its server sent it. */
    private String page;
    private android.webkit.WebView pageView;
    private ActivityController<? extends Activity> controller;
    /** The intents the app started for other apps (dialler, mail, browser, maps, store), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** The activities under the current one, the last started on top. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Launches the app and, where the root check warns (this machine has su on its path), goes on as a user would. */
    public static AppDriver launch() {
        final AppDriver driver = start();
        return driver.visibleText().contains("rooted") ? driver.tap("Continue") : driver;
    }

    /** Opens the app from a tapped Firebase dynamic link to {@code deepLink}, delivered as Play services delivers it. */
    public static AppDriver openDynamicLink(String deepLink) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.serializeToIntentExtra(
                new com.google.firebase.dynamiclinks.internal.DynamicLinkData(null, deepLink, 0, 0L, null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        final AppDriver driver = start(intent);
        return driver.visibleText().contains("rooted") ? driver.tap("Continue") : driver;
    }

    /** The stand-in server's answer to an API call, posted as the app posts it (e.g. to check what it stored). */
    public static org.json.JSONObject api(String method, org.json.JSONObject params) throws Exception {
        final org.json.JSONObject request = new org.json.JSONObject(params.toString()).put("username", "txdvenues").put("password", "txdvenues-password").put("method", method);
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8765/api").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("request=" + java.net.URLEncoder.encode(new org.json.JSONObject().put("request", request).toString(), "UTF-8")).getBytes("UTF-8"));
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** The stand-in server's mailbox page for {@code email}: the reset links and PINs it sent there. */
    public static String mail(String email) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8765/pages/mail?email=" + email).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    public static AppDriver start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static AppDriver start(Intent intent) {
        OrderingServer.start();
        // the host starts the manifest's content providers before the app; Robolectric leaves that to the test
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obtavo.txdvenues.firebaseinitprovider");
        }
        // Fresco's native libraries are not there under Robolectric: its Java memory and decoders load the images instead
        final android.content.Context app = RuntimeEnvironment.getApplication();
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.imagepipeline.core.NativeCodeSetup.setUseNativeCode(false);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).build());
        // an installed APK is signed: the package manager hands out its signing certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("cafe")};
        final AppDriver driver = new AppDriver();
        driver.controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
        driver.current = driver.controller.get();
        return driver.settle();
    }

    /** Lets background work and the main looper run, opening each activity that is started, until all is quiet. */
    public AppDriver settle() {
        final android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        final Canvas frame = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
        long quietSince = System.currentTimeMillis();
        final long deadline = quietSince + 30000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1500) {
            // the app's clock runs as the real one does, so animations (drawers, dialogs) and delayed work end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // and draws a frame of the whole screen, as views that move while drawn (drawers, scrollers) and images that fade in need
            current.getWindow().getDecorView().draw(frame);
            // Robolectric hands the started activities back last first: open them in the order the app started them
            final List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
            if (started.isEmpty() && current.isFinishing() && !stack.isEmpty()) {
                // the activity under a finished one comes back, with the result it asked for
                final ActivityController<? extends Activity> done = controller.pause();
                controller = stack.pop();
                current = controller.get();
                try {
                    shadowOf(current).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), parcelled(shadowOf(done.get()).getResultIntent()));
                } catch (NullPointerException notForResult) {
                    // it was not started for a result
                }
                controller.restart().resume();
                done.stop().destroy();
                quietSince = System.currentTimeMillis();
            }
            for (Intent next : started) if (next.getComponent() == null) outside.add(next); else {
                try {
                    final Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    final ActivityController<? extends Activity> below = controller.pause();
                    controller = Robolectric.buildActivity(type, parcelled(next)).setup();
                    current = controller.get();
                    below.stop();
                    if (below.get().isFinishing()) below.destroy(); else stack.push(below);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Turns the device: the system rebuilds the screen, and its fragments, from their saved state. */
    public AppDriver rotate() {
        current = controller.recreate().get();
        return settle();
    }

    /** Presses the system back button: it closes the shown dialog, if any, else goes back from the screen. */
    public AppDriver back() {
        final Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else current.onBackPressed();
        return settle();
    }

    /** An intent as the next activity gets it on a device: through a parcel, so its extras are copies. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        final android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public Activity activity() {
        return current;
    }

    /** The text that the current screen shows, its latest dialog's included. */
    public String visibleText() {
        final List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        final android.webkit.WebView web = webView(current.getWindow().getDecorView());
        if (web != null && web == pageView) {
            texts.add(android.text.Html.fromHtml(page.replaceAll("(?s)<title>.*?</title>|<script>.*?</script>|<input[^>]*type=\"hidden\"[^>]*>", "")
                    .replaceAll("<input[^>]* value=\"(.*?)\"[^>]*>", " $1"), 0).toString().trim());
        }
        final Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return String.join("\n", texts);
    }

    /** Taps the visible view, in the latest dialog first, that shows the text (or is described so, e.g. "Open menu"), and lets the app settle. */
    public AppDriver tap(String text) {
        final Dialog dialog = dialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            // a button before a plain text that shows the same (e.g. a screen title)
            view = find(current.getWindow().getDecorView(), text, true);
        }
        if (view == null) {
            view = find(current.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current.getClass().getSimpleName() + ":\n" + visibleText());
        }
        // a row's text is usually inside the view that takes the tap; rows that listen to touches get a real touch
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (!target.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is disabled on " + current.getClass().getSimpleName());
        }
        if (target.hasOnClickListeners()) {
            target.performClick();
        } else if (row.getParent() instanceof android.widget.AdapterView) {
            // a list row (e.g. a dialog's items): the list reports the click to its listener
            final android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            final int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            touch(view);
        }
        return settle();
    }

    private static void touch(View view) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        final long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Flips the switch or check box of the row that shows the label, as a user taps it. */
    public AppDriver toggle(String label) {
        final Dialog dialog = dialog();
        View row = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label) : null;
        if (row == null) {
            row = find(current.getWindow().getDecorView(), label);
        }
        for (View box = null; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if ((box = findBox(row)) != null) {
                box.performClick();
                return settle();
            }
        }
        throw new AssertionError("No switch for \"" + label + "\" on " + current.getClass().getSimpleName() + ":\n" + visibleText());
    }

    private static View findBox(View view) {
        if (view instanceof android.widget.CompoundButton && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the shown web page load as a device's WebView does: its server answers its URL (the app's post included), the page's
     *  clients hear its title and the load end, and where the page's script sends the browser on, the app's client is asked first. */
    public AppDriver loadPage() throws Exception {
        final android.webkit.WebView web = webView(current.getWindow().getDecorView());
        final String url = web.getUrl();
        final android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        final byte[] post = ((ShadowPostingWebView) org.robolectric.shadow.api.Shadow.extract(web)).postData;
        if (post != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(post);
        }
        final int status = connection.getResponseCode();
        client.onPageStarted(web, url, null);
        if (status != 200) {
            client.onReceivedError(web, android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND, "HTTP " + status, url);
            return settle();
        }
        page = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        pageView = web;
        final java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(page);
        if (title.find() && shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, android.text.Html.fromHtml(title.group(1), 0).toString());
        }
        client.onPageFinished(web, url);
        settle();
        final java.util.regex.Matcher next = java.util.regex.Pattern.compile("location.href = \"(.*?)\"").matcher(page);
        if (next.find() && !client.shouldOverrideUrlLoading(web, next.group(1))) {
            web.loadUrl(next.group(1));
            return loadPage();
        }
        return settle();
    }

    /** Fills in the fields (name, value, ...) of the shown web page's form that has the button and sends it, as a user does. */
    public AppDriver submit(String button, String... fields) throws Exception {
        for (String form : page.split("<form")) {
            if (form.contains(">" + button + "</button>")) {
                final java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"(.*?)\"").matcher(form);
                action.find();
                final java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
                final java.util.regex.Matcher input = java.util.regex.Pattern.compile("<input[^>]*? name=\"(.*?)\"[^>]*?(?: value=\"(.*?)\")?>").matcher(form);
                while (input.find()) {
                    values.put(input.group(1), input.group(2) == null ? "" : android.text.Html.fromHtml(input.group(2), 0).toString());
                }
                for (int i = 0; i < fields.length; i += 2) {
                    if (!values.containsKey(fields[i])) {
                        throw new AssertionError("No field \"" + fields[i] + "\" in the form of \"" + button + "\"");
                    }
                    values.put(fields[i], fields[i + 1]);
                }
                final StringBuilder body = new StringBuilder();
                for (java.util.Map.Entry<String, String> value : values.entrySet()) {
                    body.append(value.getKey()).append('=').append(java.net.URLEncoder.encode(value.getValue(), "UTF-8")).append('&');
                }
                pageView.postUrl(action.group(1), body.toString().getBytes("UTF-8"));
                return loadPage();
            }
        }
        throw new AssertionError("No form with \"" + button + "\" on the page:\n" + page);
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView && view.isShown()) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes the shown row that shows the text from right to left, as a user does to uncover its buttons. */
    public AppDriver swipeLeft(String text) {
        final View view = find(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current.getClass().getSimpleName() + ":\n" + visibleText());
        }
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final View root = view.getRootView();
        final float y = at[1] + view.getHeight() / 2f, x = root.getWidth() - 1f;
        final long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x * (10 - i) / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 0, y, 0));
        return settle();
    }

    /** Types into the shown text field with that hint (in the latest dialog first), as a user does. */
    public AppDriver type(String hint, String text) {
        final Dialog dialog = dialog();
        View view = dialog != null && dialog.isShowing() ? findHint(dialog.getWindow().getDecorView(), hint) : null;
        if (view == null) {
            view = findHint(current.getWindow().getDecorView(), hint);
        }
        if (view == null) {
            throw new AssertionError("No field \"" + hint + "\" on " + current.getClass().getSimpleName() + ":\n" + visibleText());
        }
        // the user taps into the field first
        touch(view);
        settle();
        ((TextView) view).setText(text);
        return settle();
    }

    private static View findHint(View view, String hint) {
        if (!view.isShown()) {
            return null;
        }
        CharSequence shown = view instanceof android.widget.EditText ? ((TextView) view).getHint() : null;
        // a field in a TextInputLayout shows the layout's hint
        for (View v = view; shown == null && view instanceof android.widget.EditText && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof com.google.android.material.textfield.TextInputLayout) {
                shown = ((com.google.android.material.textfield.TextInputLayout) v.getParent()).getHint();
            }
        }
        // (a search field's hint starts with the room for its icon)
        if (shown != null && hint.equalsIgnoreCase(shown.toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        return find(view, text, false);
    }

    private static View find(View view, String text, boolean clickable) {
        if (!view.isShown()) {
            return null;
        }
        if ((view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))) && (!clickable || view.isClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The latest dialog, unless it belongs to another activity than the current one (e.g. one behind it). */
    private Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context context = dialog != null ? dialog.getContext() : null;
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && context != current ? null : dialog;
    }

    /** Draws the current screen into a PNG file. */
    public File screenshot(String path) throws Exception {
        final View root = current.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        final Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            final View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        final File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
