/*
 * Base class for Robolectric tests that run the real app against in-process stub servers, plus the
 * helpers those tests share. Before each test it starts StubServer and clears the static instance
 * field of each listed singleton, because the class loader is shared and state would otherwise
 * carry over. After each test it closes any open Facebook session, destroys the image loader and
 * clears the system properties that tests set. The screen helpers drive the main looper: logIn
 * builds HomeActivity, taps login and hands the login activity's result back through
 * answerLoginScreen, and waitUntil polls conditions that depend on background calls. ApiUser and
 * call act as a second client over HTTP, so a test can seed server data and then check what the
 * app sent.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.model.Hint;
import co.quaretro.nearbox.session.UserSession;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Runs the app as the program joins it (App, then HomeActivity) against the replacement servers of
 * stubs/server, which it starts. Robolectric keeps one class loader for many tests, so the app's
 * singletons are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each named class must declare a static field called instance, or setup throws before the
     * test runs. Nulling the field drops any object an earlier test left there.
     */
    private static final String[] SINGLETONS = {
            "co.quaretro.nearbox.data.DataContainer",
            "co.quaretro.nearbox.data.provider.UserStreamDataProvider",
            "co.quaretro.nearbox.data.provider.ComposeMessageDataProvider",
            "co.quaretro.nearbox.data.provider.LikeMessageDataProvider",
            "co.quaretro.nearbox.data.provider.UnlikeMessageDataProvider",
            "co.quaretro.nearbox.data.provider.LikeCommentDataProvider",
            "co.quaretro.nearbox.data.provider.UnlikeCommentDataProvider",
            "co.quaretro.nearbox.data.provider.WriteCommentDataProvider",
            "co.quaretro.nearbox.analytics.google.GAnalyticsController",
            "co.quaretro.nearbox.activity.notification.PushNotificationManager",
    };

    /**
     * Shared by every test in the JVM. Each newEmail call takes the next value, so two calls never
     * share the number part, even within one nanoTime tick.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    @Before
    public void startServersAndResetApp() throws Exception {
        StubServer.start();
        // Runs after StubServer.start on every test, so no singleton built in an earlier test
        // survives into this one.
        for (String name : SINGLETONS) {
            setStatic(Class.forName(name), "instance", null);
        }
        // Set to this test's Application rather than null, so code that reads App.instance gets a
        // live context.
        setStatic(App.class, "instance", RuntimeEnvironment.getApplication());
        // Cleared so that a force-update dialog shown in an earlier test does not count as already
        // displayed here.
        setStatic(co.quaretro.nearbox.dialog.ForceUpdateDialog.class, "isDisplayed", false);
        // ToastUtil keeps a static queue of display times. Emptying it stops toasts from earlier
        // tests from bearing on this one.
        Field toasts = ToastUtil.class.getDeclaredField("displayedTimes");
        toasts.setAccessible(true);
        ((Queue<?>) toasts.get(null)).clear();
    }

    @After
    public void closeSessions() {
        // Closing the active session keeps a logged-in Facebook session from leaking into the next
        // test.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().close();
        }
        // ImageLoader is a process-wide singleton. Destroying it lets the next test's app
        // initialise it again from scratch.
        ImageLoader.getInstance().destroy();
        // logIn and the tests set these properties to steer behaviour. Clearing them here makes
        // each test start from the defaults.
        for (String key : new String[] {"facebook.account", "stub.minVersion", "stub.latestVersion",
                "stub.systemMessage", "stub.updateUrl"}) {
            System.clearProperty(key);
        }
    }

    /**
     * Writes a static field even when it is private. A missing field throws, which fails the test
     * in setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A new e-mail for each account, so tests do not share users on the server. */
    protected static String newEmail(String name) {
        // For example, name "ann", the third call and a nanoTime ending in 12345 give ann3x12345
        // before the fixed domain. The counter keeps names unique within one run, and the time
        // part varies them between runs.
        return name + accounts.incrementAndGet() + "x" + System.nanoTime() % 100000 + "@example.com";
    }

    /**
     * setup() runs create, start, resume and visible. idle then runs the work those callbacks
     * posted to the main looper.
     */
    protected static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home;
    }

    /**
     * Taps the onboarding login button with the Facebook stand-in's account set and lets the login
     * screen answer, as the SDK does: the home screen pauses and resumes around it.
     */
    protected static ActivityController<HomeActivity> logIn(String email) {
        // Must be set before the click, because the login flow takes the account from this
        // property.
        System.setProperty("facebook.account", email);
        ActivityController<HomeActivity> home = startHome();
        home.get().findViewById(R.id.buttonLoginFB).performClick();
        answerLoginScreen(home);
        // Login completes through background calls, so the looper is polled until every session
        // UserSession tracks is open.
        waitUntil("native login", () -> UserSession.getInstance().areAllSessionsOpened(home.get()));
        idle();
        return home;
    }

    /** Lets the Facebook stand-in's login screen answer the activity that started it. */
    protected static void answerLoginScreen(ActivityController<? extends Activity> controller) {
        ShadowActivity shadow = shadowOf(controller.get());
        // If nothing was started for result, request is null and the next line throws. Otherwise
        // the assert checks that the login screen was the one requested.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertTrue("login screen started", request.intent.getComponent().getClassName()
                .equals(LoginActivity.class.getName()));
        // The host is paused and stopped before the result arrives, in the order a device uses
        // when another activity covers it.
        controller.pause().stop();
        // Only create() is run. The login activity's result code and intent are read right after
        // it and passed back to the host.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).create().get();
        // receiveResult calls the host's onActivityResult with the original request intent, so the
        // host can match it to its request.
        shadow.receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Restart and resume complete the round trip. idle runs whatever those callbacks posted.
        controller.restart().resume();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (results of the app's background calls). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Deadline is 20 seconds in nanoseconds. idle runs before each check, so main-thread
        // callbacks of finished background work land first.
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets an ACTION_VIEW of the link resolve, as when a store app or a browser is installed. */
    protected static void installViewerOf(String link) {
        // Registers a fake resolver for exactly this ACTION_VIEW intent, so the app finds an
        // activity to handle that link.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "com.example.viewer.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), viewer);
    }

    /** Drags the list down from its top and lets go, as a pull to refresh. */
    protected static void pull(View view) {
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y 10, makes 50 moves in 20-pixel
        // steps up to 1000, and lifts there.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drops the activities the given one has started so far. */
    protected static void clearStartedActivities(Activity activity) {
        // The loop body is empty: each call pops one started intent until the queue is empty.
        while (nextStarted(activity) != null) {
        }
    }

    /** Waits until the activity has started one of the given class (skipping others) and returns its intent. */
    protected static Intent startedOf(Activity activity, Class<? extends Activity> type) {
        // A one-element array lets the lambda store its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            // Each poll pops started intents until one matches. Non-matching intents are dropped
            // for good, and once a match is found, later intents stay queued.
            for (Intent next; found[0] == null && (next = nextStarted(activity)) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The messages logged under the tag (the analytics stand-ins log each call). */
    protected static List<String> logMessages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Types into a place search field and taps the suggestion of that name. Robolectric's windows
     * report GONE, so the field cannot open its drop-down itself: it is opened as the field would.
     */
    protected static void choosePlace(AutoCompleteTextView field, String query, String name) {
        // Focus comes first because the field shows its drop-down only while focused.
        field.requestFocus();
        field.setText(query);
        // Suggestions arrive from background calls, so the adapter is polled until a hint with
        // that name is present.
        waitUntil("suggestion " + name, () -> indexOfHint(field, name) >= 0);
        field.showDropDown();
        idle();
        // The list is taken from the most recently created popup, which is the drop-down just
        // shown.
        ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        int index = indexOfHint(field, name);
        // getChildAt counts only rows that are laid out, so the adapter position is shifted by the
        // first visible position. The position doubles as the item id.
        dropDown.performItemClick(dropDown.getChildAt(index - dropDown.getFirstVisiblePosition()), index, index);
    }

    private static int indexOfHint(AutoCompleteTextView field, String name) {
        // The first match by name wins and null rows are skipped. Returns -1 when no hint has that
        // name.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            Hint hint = (Hint) field.getAdapter().getItem(i);
            if (hint != null && name.equals(hint.getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Another user of the replacement API, acting over HTTP as the app would. */
    protected static class ApiUser {
        /**
         * Sent as an Authorization header with the Token prefix on every call this user makes.
         */
        final String token;
        final String username;
        final long id;

        /**
         * Registers the e-mail through POST users/ with fixed provider fields. The data.user
         * object of the answer supplies the token, username and id.
         */
        ApiUser(String email) {
            JsonObject data = AppTestBase.call("POST", "users/", null, "token=t&provider=facebook&email=" + email)
                    .getAsJsonObject("data");
            JsonObject user = data.getAsJsonObject("user");
            token = user.get("access_token").getAsString();
            username = user.get("username").getAsString();
            id = user.get("id").getAsLong();
        }

        JsonObject call(String method, String path, String form) {
            return AppTestBase.call(method, path, token, form);
        }

        /**
         * Resolves the place by name, subscribes this user to it, and returns the place id.
         */
        long subscribe(String placeName) {
            long place = placeId(placeName);
            call("POST", "users/" + username + "/subscribed/", "place=" + place);
            return place;
        }

        /**
         * Posts a text message as a multipart form and returns the new message's id from
         * data.message.id.
         */
        long post(long placeId, String text) {
            return call("POST", "places/" + placeId + "/stream/", multipart("type", "text", "text", text))
                    .getAsJsonObject("data").getAsJsonObject("message").get("id").getAsLong();
        }

        /** The place as the server shows it to this user. */
        JsonObject place(long id) {
            return call("GET", "places/" + id, null).getAsJsonObject("data").getAsJsonObject("place");
        }

        /**
         * Takes the first place found by the autocomplete search. An empty result throws, which
         * fails the test.
         */
        long placeId(String name) {
            return call("GET", "search/autocomplete/?for=place&hint=true&q=" + encode(name), null)
                    .getAsJsonObject("data").getAsJsonArray("found_places").get(0).getAsJsonObject()
                    .get("id").getAsLong();
        }
    }

    /**
     * Must not occur inside any value, or the server would split the body there.
     */
    static final String BOUNDARY = "testboundary";

    /**
     * Arguments alternate name and value, and an odd count throws. For example, ("type", "text")
     * gives one part: the boundary line, a Content-Disposition header naming type, a blank line
     * and text, followed by the closing boundary line ending in two dashes.
     */
    static String multipart(String... namesAndValues) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(namesAndValues[i]).append("\"\r\n\r\n").append(namesAndValues[i + 1]).append("\r\n");
        }
        return body.append("--").append(BOUNDARY).append("--\r\n").toString();
    }

    /**
     * Any exception, including an unsupported charset, is rethrown as an AssertionError so the
     * test fails.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** One call to the replacement API; the form is url-encoded, or multipart when it starts with "--". */
    static JsonObject call(String method, String path, String token, String form) {
        try {
            // Each call opens a new connection to the fixed API host. The path is appended as
            // given, query string included.
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api.placefeed.example:8080/" + path)
                    .openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Token " + token);
            }
            if (form != null) {
                connection.setDoOutput(true);
                // Output of multipart() begins with the two dashes of a boundary line, and that
                // prefix is what selects the multipart content type.
                connection.setRequestProperty("Content-Type", form.startsWith("--")
                        ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream so the server's body can
            // appear in the failure message.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String body = bytes.toString(StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new AssertionError(method + " " + path + " answered " + status + " " + body);
            }
            // An empty body yields an empty object, so callers that ignore the result do not fail.
            // A body that is not a JSON object throws.
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
