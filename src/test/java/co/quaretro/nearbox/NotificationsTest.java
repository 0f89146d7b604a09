/*
 * End-to-end Robolectric tests of notifications against the server. The first has a second user
 * comment on and like the logged-in user's posts. It then checks the count badge on the home menu
 * button, the list order, the unread backgrounds, that a tap marks a notification read on the
 * server and opens its message, that Refresh picks up a new one, and that Check all clears both
 * the server's unread count and the badge. The second sends push registration and receive
 * broadcasts, checks that each token reaches the server and replaces the last one, and follows the
 * shown notification through home into the notifications screen. The third checks that the
 * notifications extra alone, with no login, starts no notifications screen.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.activity.NotificationsActivity;
import co.quaretro.nearbox.config.IGCMConfig;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.push.PushToken;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NotificationsTest extends AppTestBase {

    /**
     * The first test makes all its posts at this place, looked up by name through the server.
     */
    private static final String PLACE = "Tyniec Abbey Garden";

    @Test
    public void notificationsListOpenCheckAllAndRefreshFollowTheServer() {
        String email = newEmail("nora.notes");
        ActivityController<HomeActivity> home = logIn(email);
        ApiUser me = new ApiUser(email);
        ApiUser otto = new ApiUser(newEmail("otto.other"));
        long place = me.placeId(PLACE);
        long commented = me.post(place, "nora's first");
        long liked = me.post(place, "nora's second");
        otto.call("POST", "messages/" + commented + "/comments/", "text=" + encode("nice one"));
        otto.call("POST", "messages/" + liked + "/likes/", null);

        // Home goes through a pause and a fresh resume. The badge must then read 2: one for the
        // comment and one for the like.
        home.pause().resume();
        waitUntil("menu badge", () -> "2".equals(badge(home.get().findViewById(R.id.buttonMenu))));
        home.get().findViewById(R.id.buttonMenu).performClick();
        View menu = home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView();
        assertEquals("2", badge(menu.findViewById(R.id.buttonMenuNotifications)));
        menu.findViewById(R.id.buttonMenuNotifications).performClick();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class,
                nextStarted(home.get())).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // Both the adapter count and the number of attached rows must reach 2, because the later
        // checks read rows through getChildAt.
        waitUntil("notifications listed", () -> list.getCount() == 2 && list.getChildCount() == 2);

        // Newest first, both unread.
        assertTrue(text(list, 0).endsWith(" liked your message"));
        // The like was made after the comment, so newest first puts the like in row 0 and the
        // comment in row 1.
        assertTrue(text(list, 1).endsWith(" commented on your message"));
        assertTrue(looksUnread(list, 0) && looksUnread(list, 1));

        // Tapping one marks it read on the server and opens its message.
        list.getChildAt(0).performClick();
        Intent opened = nextStarted(screen);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(liked, opened.getLongExtra(Extras.MESSAGE_ID, 0));
        // The read mark is checked on both sides: the server's unconfirmed count drops to 1 and
        // row 0 loses the unread background, while row 1 keeps it.
        waitUntil("one read", () -> unread(me) == 1 && !looksUnread(list, 0));
        assertTrue(looksUnread(list, 1));

        // A new one shows after Refresh.
        otto.call("POST", "messages/" + commented + "/likes/", null);
        shadowOf(screen).clickMenuItem(R.id.menuRefresh);
        // The new like is on the commented message. After Refresh three rows show, and the newest,
        // row 0, is again a like.
        waitUntil("refreshed", () -> list.getChildCount() == 3);
        assertTrue(text(list, 0).endsWith(" liked your message"));

        // Check all from the menu asks first, then marks all read on the server.
        shadowOf(screen).clickMenuItem(R.id.menuCheckAll);
        // Check all first opens a confirmation dialog, and only its positive button goes on to
        // mark everything read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("all read", () -> unread(me) == 0 && !looksUnread(list, 0) && !looksUnread(list, 1)
                && !looksUnread(list, 2));

        // Back home the badge is gone.
        home.pause().resume();
        waitUntil("badge gone", () -> badge(home.get().findViewById(R.id.buttonMenu)) == null);
    }

    @Test
    public void pushTokenReachesServerAndPushOpensNotifications() {
        String email = newEmail("pia.push");
        ActivityController<HomeActivity> home = logIn(email);
        ApiUser me = new ApiUser(email);
        Context app = RuntimeEnvironment.getApplication();

        // The registration broadcast gives the receiver a first token. After the resume that
        // follows, the test waits until the persisted token reports it is on the server.
        c2dm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-one");
        home.pause().resume();
        waitUntil("token sent", () -> pushToken().isPersistedOnServer());
        assertTrue(serverHasToken(me, "token-one"));

        c2dm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-two");
        // Right after a second registration, the persisted token keeps the previous value as its
        // old token until the next upload.
        assertEquals("token-one", pushToken().getOldToken());
        home.pause().resume();
        waitUntil("token updated", () -> pushToken().isPersistedOnServer());
        assertTrue(serverHasToken(me, "token-two"));
        // After the update the server holds only the new token; serverHasToken probes each token
        // with its own PUT.
        assertFalse(serverHasToken(me, "token-one"));

        // A receive broadcast with the message extra must post a system notification whose text is
        // that message and whose content intent targets HomeActivity.
        c2dm("com.google.android.c2dm.intent.RECEIVE", IGCMConfig.MESSAGE_EXTRA, "Otto liked your message");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Otto liked your message", shadowOf(shown).getContentText().toString());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());

        // Home launched with the tapped intent must start NotificationsActivity next. Once that
        // screen is set up, the notification manager must hold no notifications.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
        Intent next = nextStarted(opened);
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NotificationsActivity.class, next).setup();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushIntentOpensNoNotificationsWithoutLogin() {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(Extras.START_NOTIFICATION_ACTIVITY, true);
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
        Intent next;
        // Goes through every intent home started and fails if any of them targets the
        // notifications screen.
        while ((next = nextStarted(opened)) != null) {
            assertFalse(next.getComponent().getClassName().equals(NotificationsActivity.class.getName()));
        }
    }

    /**
     * Sends an explicit broadcast to the receiver class named by string, then idles, so the
     * broadcast has been handled before the caller checks any state.
     */
    private static void c2dm(String action, String extra, String value) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setClassName(app, "co.quaretro.nearbox.push.C2DMReceiver")
                .putExtra(extra, value));
        idle();
    }

    /** The server has no route that lists tokens; it lets only a token it has be replaced (here by itself). */
    private static boolean serverHasToken(ApiUser user, String token) {
        try {
            // This relies on call failing with an AssertionError when the server refuses the
            // replace, and that error is read as the token being absent.
            user.call("PUT", "users/" + user.username + "/tokens/google/" + token, "token=" + token);
            return true;
        } catch (AssertionError notFound) {
            return false;
        }
    }

    private static PushToken pushToken() {
        // Loads the push token state from the persister on every call, so each wait condition sees
        // the latest saved values.
        return Persister.getInstance(RuntimeEnvironment.getApplication()).load(PushToken.class, null);
    }

    /**
     * Counts entries in the server's list whose confirmed flag is false; for example, two
     * notifications with one confirmed give 1.
     */
    private static int unread(ApiUser user) {
        int count = 0;
        JsonArray all = user.call("GET", "users/" + user.username + "/notifications/", null)
                .getAsJsonObject("data").getAsJsonArray("notifications");
        for (JsonElement n : all) {
            count += n.getAsJsonObject().get("confirmed").getAsBoolean() ? 0 : 1;
        }
        return count;
    }

    private static TextView rowText(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.textViewNotificationText);
    }

    private static String text(ListView list, int position) {
        return rowText(list, position).getText().toString();
    }

    /** Unread rows have their own background. */
    private static boolean looksUnread(ListView list, int position) {
        // Compares the row's background colour with the unread colour resource; the cast requires
        // each row background to be a ColorDrawable.
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor()
                == list.getResources().getColor(R.color.unread_background);
    }

    /** The text of the badge shown over the view, or null. */
    private static String badge(View target) {
        // Looks for the badge among the target's siblings and returns the text of the first
        // visible BadgeView, so a hidden badge counts as none.
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
