package co.quaretro.nearbox;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.helper.UserHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 15: page views and events reach the Flurry and Google Analytics stand-ins. */
public class AnalyticsTest extends AppTestBase {

    @Test
    public void pageViewsAndEventsReachFlurryAndGoogleAnalyticsWithTheirParameters() {
        String email = newEmail("ana.lytics");
        long id = new ApiUser(email).id;
        ActivityController<HomeActivity> home = logIn(email);
        String name = UserHelper.getName(home.get());
        assertLogged("FlurryAgent", "logEvent PageView {View=Home}");
        assertLogged("Tracker", "trackView PageView - View=Home UA-00000000-0");

        home.get().findViewById(R.id.buttonMenu).performClick();
        home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView()
                .findViewById(R.id.buttonMenuLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertLogged("Tracker", "trackView Logout - User=" + name + ";UserId=" + id + " UA-00000000-0");
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> item.msg.startsWith("logEvent Logout {")
                && item.msg.contains("User=" + name) && item.msg.contains("UserId=" + id)));
    }

    private static void assertLogged(String tag, String message) {
        assertTrue(tag + ": " + message, ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message)));
    }
}
