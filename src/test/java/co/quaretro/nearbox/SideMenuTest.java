package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.NotificationsActivity;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;
import co.quaretro.nearbox.session.UserSession;

import com.facebook.widget.WebDialog;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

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
        while (nextStarted(activity) != null) {
        }
        JsonObject profile = new ApiUser(email).call("GET", "users/" + new ApiUser(email).username, null)
                .getAsJsonObject("data").getAsJsonArray("profiles").get(0).getAsJsonObject();

        activity.findViewById(R.id.buttonMenu).performClick();
        View menu = menu(activity);
        assertTrue(menu.isShown());
        assertEquals(profile.get("name").getAsString(),
                ((TextView) menu.findViewById(R.id.textViewUserName)).getText().toString());
        // The avatar loads the Facebook picture of the account (the loader's key adds the size).
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) menu.findViewById(R.id.imageViewUserAvatar))
                .startsWith("http://graph.facebook.com/" + profile.get("unique_key").getAsString() + "/picture?type=large"));
        activity.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonMenu).performClick();
        menu.findViewById(R.id.buttonMenuNotifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        menu.findViewById(R.id.buttonMenuInviteFriends).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof WebDialog && invite.isShowing());
        invite.cancel();
        menu.findViewById(R.id.buttonMenuFeedback).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        menu.findViewById(R.id.buttonMenuLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(UserSession.getInstance().areAllSessionsOpened(activity));
        assertNull(Persister.getInstance(activity).load(AccessToken.class, null));
        assertTrue(activity.isFinishing());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, nextStarted(activity)).setup().get();
        idle();
        assertFalse(again.getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
        assertTrue(again.findViewById(R.id.buttonLoginFB).isShown());
    }

    @Test
    public void unreadNotificationsOnTheServerShowAsBadges() {
        String email = newEmail("badge.user");
        ApiUser me = new ApiUser(email);
        long message = me.post(me.placeId("Podgórze Jazz Club"), "Jam session tonight");
        ApiUser fan = new ApiUser(newEmail("badge.fan"));
        fan.call("POST", "messages/" + message + "/likes/", null);
        fan.call("POST", "messages/" + message + "/comments/", "text=" + encode("Count me in"));

        ActivityController<HomeActivity> home = logIn(email);
        while (nextStarted(home.get()) != null) {
        }
        // SubscribeActivity opened after the first login; leaving it resumes the home screen.
        home.pause().stop().restart().resume();
        waitUntil("menu badge", () -> "2".equals(badge(home.get().findViewById(R.id.buttonMenu))));
        assertEquals("2", badge(menu(home.get()).findViewById(R.id.buttonMenuNotifications)));
    }

    /** The view of the MenuFragment inside the sliding menu. */
    private static View menu(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView();
    }

    /** The text of the shown badge over the view, or null. */
    private static String badge(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView && parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
