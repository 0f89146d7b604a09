/*
 * Creates a fresh user through the API, logs in to the home screen, then logs out through the menu
 * and its confirm dialog, checking the messages logged under the FlurryAgent and Tracker tags
 * after each step.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.helper.UserHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: page views and events reach the Flurry and Google Analytics stand-ins. */
public class AnalyticsTest extends AppTestBase {

    @Test
    public void pageViewsAndEventsReachFlurryAndGoogleAnalyticsWithTheirParameters() {
        String email = newEmail("ana.lytics");
        long id = new ApiUser(email).id;
        ActivityController<HomeActivity> home = logIn(email);
        // The name is read while still logged in, and the logout messages must carry it.
        String name = UserHelper.getName(home.get());
        assertLogged("FlurryAgent", "logEvent PageView {View=Home}");
        assertLogged("Tracker", "trackView PageView - View=Home UA-00000000-0");

        home.get().findViewById(R.id.buttonMenu).performClick();
        home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView()
                .findViewById(R.id.buttonMenuLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work from the dialog click run before the logout messages are checked.
        idle();
        assertLogged("Tracker", "trackView Logout - User=" + name + ";UserId=" + id + " UA-00000000-0");
        // Checks the prefix and each pair apart, so the test passes whatever order the two
        // parameters take inside the braces.
        assertTrue(logMessages("FlurryAgent").stream().anyMatch(message -> message.startsWith("logEvent Logout {")
                && message.contains("User=" + name) && message.contains("UserId=" + id)));
    }

    private static void assertLogged(String tag, String message) {
        assertTrue(tag + ": " + message, logMessages(tag).contains(message));
    }
}
