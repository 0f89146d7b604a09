/*
 * Logs in a new user and works through the side menu of one HomeActivity. It checks the shown name
 * and avatar against the user's profile as returned by the API, and that back closes the menu
 * without finishing the activity. It then checks the notifications, invite and feedback entries,
 * and finally logout. The steps share one menu view and one queue of started intents, so each
 * nextStarted call takes the intent of the tap just before it.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.NotificationsActivity;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;
import co.quaretro.nearbox.session.UserSession;

import com.facebook.widget.WebDialog;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SideMenuTest extends AppTestBase {

    @Test
    public void menuShowsTheUserAndOpensItsScreensAndLogsOut() {
        String email = newEmail("menu.user");
        ActivityController<HomeActivity> home = logIn(email);
        HomeActivity activity = home.get();
        // Drops the intents the login started, so nextStarted below sees only those the menu
        // starts.
        clearStartedActivities(activity);
        ApiUser me = new ApiUser(email);
        // The user's first profile provides the expected name and the unique_key used in the
        // picture URL.
        JsonObject profile = me.call("GET", "users/" + me.username, null)
                .getAsJsonObject("data").getAsJsonArray("profiles").get(0).getAsJsonObject();

        activity.findViewById(R.id.buttonMenu).performClick();
        View menu = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView();
        assertTrue(menu.isShown());
        assertEquals(profile.get("name").getAsString(), text(menu, R.id.textViewUserName));
        // The avatar loads the Facebook picture of the account (the loader's key adds the size).
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) menu.findViewById(R.id.imageViewUserAvatar))
                .startsWith("http://graph.facebook.com/" + profile.get("unique_key").getAsString() + "/picture?type=large"));
        // Back is expected to close the open menu and stop there, leaving the activity running.
        activity.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonMenu).performClick();
        menu.findViewById(R.id.buttonMenuNotifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        menu.findViewById(R.id.buttonMenuInviteFriends).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof WebDialog && invite.isShowing());
        // Cancelled so the invite dialog does not sit over the menu during the next taps.
        invite.cancel();
        menu.findViewById(R.id.buttonMenuFeedback).performClick();
        // Feedback is expected to start a chooser that wraps a mailto SENDTO intent.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        menu.findViewById(R.id.buttonMenuLogout).performClick();
        // Logout asks for confirmation; the positive button confirms, and idle lets the posted
        // logout work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(UserSession.getInstance().areAllSessionsOpened(activity));
        // With null as the default, load returns null once the token has been removed.
        assertNull(Persister.getInstance(activity).load(AccessToken.class, null));
        assertTrue(activity.isFinishing());
        // The intent that logout starts is built into a new HomeActivity, which must open on
        // onboarding with the Facebook login button showing.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, nextStarted(activity)).setup().get();
        idle();
        assertFalse(again.getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
        assertTrue(again.findViewById(R.id.buttonLoginFB).isShown());
    }
}
