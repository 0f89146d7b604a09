/*
 * Drives a logged-in home screen through server notices and errors, and checks the dialogs, toasts
 * and session ending each one causes. The main test runs in a fixed order: a system message with a
 * proposed update, then a forced update, then a missing message, then a rejected token. Each stage
 * sets the stub.* system properties before refreshing and clears them afterwards, so later
 * refreshes show only what the next stage sets. The second test builds exceptions by hand, passes
 * them to ResponseExceptionParser and reads the latest toast. refreshUntil and dialogs both read
 * Robolectric's record of every dialog shown during the test, so dialog counts add up across
 * stages.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.engine.ResponseWrapper;
import co.quaretro.nearbox.dialog.ContentDialog;
import co.quaretro.nearbox.dialog.ForceUpdateDialog;
import co.quaretro.nearbox.dialog.ProposeUpdateDialog;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;
import co.quaretro.nearbox.session.UserSession;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: notices and errors of the server, through the replacement server's settings. */
public class ServerNoticesTest extends AppTestBase {

    /**
     * Passed to the server as stub.updateUrl, and expected as the data of the intent that either
     * update dialog starts.
     */
    private static final String UPDATE_URL = "https://store.example/nearbox-update";

    @Test
    public void updatesSystemMessagesAndErrorsOfTheServerReachTheUser() {
        ActivityController<HomeActivity> home = logIn(newEmail("nora.notice"));
        clearStartedActivities(home.get()); // the login's own screens
        installViewerOf(UPDATE_URL);
        // All three settings are made before refreshUntil taps refresh, because they take effect
        // on that refresh; a latestVersion with no minVersion is expected to produce a cancelable
        // proposal, not a forced update.
        System.setProperty("stub.updateUrl", UPDATE_URL);
        System.setProperty("stub.latestVersion", "1.1");
        System.setProperty("stub.systemMessage", "Maintenance at midnight");
        // Only the ContentDialog is waited for, so the proposal must already have been shown by
        // the same refresh; otherwise get(0) on the next line fails.
        AlertDialog notice = (AlertDialog) refreshUntil(home, ContentDialog.class, 1).get(0);
        assertEquals("Maintenance at midnight", shadowOf(notice).getMessage().toString());
        AlertDialog propose = (AlertDialog) dialogs(ProposeUpdateDialog.class).get(0);
        assertTrue(shadowOf(propose).isCancelable());
        assertOpensUpdate(home.get(), propose);
        // Waiting for a second ContentDialog shows that the second refresh has finished, since
        // counts add up across the test; the proposal count staying at one shows it was not
        // offered again.
        refreshUntil(home, ContentDialog.class, 2);
        assertEquals("at most once a day", 1, dialogs(ProposeUpdateDialog.class).size());

        // Swapping latestVersion for minVersion is expected to turn the proposal into a forced
        // update on the next refresh.
        System.clearProperty("stub.latestVersion");
        System.setProperty("stub.minVersion", "2.0");
        AlertDialog force = (AlertDialog) refreshUntil(home, ForceUpdateDialog.class, 1).get(0);
        // Not cancelable, so back or an outside tap cannot dismiss a forced update.
        assertFalse(shadowOf(force).isCancelable());
        assertOpensUpdate(home.get(), force);
        // Cleared so that the refreshes in the later steps are not interrupted by update or notice
        // dialogs.
        System.clearProperty("stub.minVersion");
        System.clearProperty("stub.systemMessage");

        // A short error text of the server shows as it is: a message that does not exist.
        Intent missing = new Intent(home.get(), MessageActivity.class).putExtra(Extras.MESSAGE_ID, 987654321L);
        // The load of this unknown id fails, and the server's short error text becomes the toast.
        Robolectric.buildActivity(MessageActivity.class, missing).setup();
        // The toast only appears once the failed load returns, so it is polled for rather than
        // read at once.
        waitUntil("error toast", () -> "Message not found".equals(ShadowToast.getTextOfLatestToast()));

        // 403: the server no longer knows the token, so the sessions are closed and onboarding shows.
        Persister.getInstance(home.get()).persist(new AccessToken("forgotten"));
        shadowOf(home.get()).clickMenuItem(R.id.menuRefresh);
        // The closing of the Facebook session is polled as the sign that the 403 was handled; the
        // native session is then checked once.
        waitUntil("sessions cleared", () -> !UserSession.getInstance().isFBSessionOpened());
        assertFalse(UserSession.getInstance().isNativeSessionOpened(home.get()));
        // Onboarding is checked only after a pause, resume and idle, which is when the home screen
        // is expected to have reacted to the closed sessions.
        home.pause().resume();
        idle();
        assertFalse(home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
    }

    @Test
    public void failuresShowTheShortTextOfTheServerOrAGenericOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String generic = activity.getString(R.string.ups_something_went_wrong);
        // A one-character body is expected to fall back to the generic text instead of being
        // shown.
        assertEquals(generic, toastAfter(activity, "x", false));
        // A 151-character body is too long to show, so the generic text is expected again.
        assertEquals(generic, toastAfter(activity, "x".repeat(151), false));
        Thread.sleep(2100); // ToastUtil shows three toasts in two seconds at most
        // With apiGone set, the update-release text is expected even though the body is empty.
        assertEquals(activity.getString(R.string.ups_something_went_wrong_we_will_release_update),
                toastAfter(activity, "", true));
        new ResponseExceptionParser().parseAndShow(activity, new IOException("no route to host"));
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Four toasts came before this call (two generic, one update-release, one connection
        // error), so a count of 4 shows this exception added no toast.
        new ResponseExceptionParser().parseAndShow(activity, new NoInstancePersistedException("none"));
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /**
     * Puts the body in a ResponseWrapper inside an ApiException with apiGone set from locked, then
     * runs the parser. If the parser shows no toast, the text of the previous toast is returned.
     */
    private static String toastAfter(Activity activity, String body, boolean locked) {
        ResponseWrapper response = new ResponseWrapper();
        response.setBody(body);
        ApiException exception = new ApiException();
        exception.setResponseWrapper(response);
        exception.setApiGone(locked);
        new ResponseExceptionParser().parseAndShow(activity, exception);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Refreshes the home stream until at least the given number of dialogs of the type were shown. */
    private static List<Dialog> refreshUntil(ActivityController<HomeActivity> home, Class<?> type, int count) {
        // Taps refresh only once; the wait then counts dialogs from this refresh together with any
        // shown earlier in the test.
        shadowOf(home.get()).clickMenuItem(R.id.menuRefresh);
        waitUntil(type.getSimpleName(), () -> dialogs(type).size() >= count);
        return dialogs(type);
    }

    /**
     * Filters by runtime type, so a subclass of type is counted too; dismissed dialogs stay in the
     * list.
     */
    private static List<Dialog> dialogs(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    private static void assertOpensUpdate(Activity activity, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work may be posted to the main looper, so the looper is run before the
        // started intent is read.
        idle();
        Intent opened = nextStarted(activity);
        assertNotNull("update link opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(UPDATE_URL, opened.getDataString());
    }
}
