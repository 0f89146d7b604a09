/*
 * Exercises login on HomeActivity three ways. A login with an account that has a subscription and
 * a post must show the stream with onboarding hidden and start SubscribeActivity. Its views must
 * then take touches at once, and the persisted token must be the one the server accepts for that
 * user. A login with no account must leave the session closed and onboarding shown. A native login
 * that receives a forced update must show ForceUpdateDialog and clear the loading view.
 * tapThroughWindow sends real touch events, so a view lying over the target would take the tap
 * instead.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MyPlacesActivity;
import co.quaretro.nearbox.activity.SubscribeActivity;
import co.quaretro.nearbox.dialog.ForceUpdateDialog;
import co.quaretro.nearbox.fragment.HomeStreamFragment;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;
import co.quaretro.nearbox.session.UserSession;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithAccountLandsOnHomeStreamThroughTheApi() {
        String email = newEmail("jane.doe");
        ApiUser user = new ApiUser(email);
        user.post(user.subscribe("Kazimierz Bagel Bar"), "Bagels at noon");
        ActivityController<HomeActivity> home = logIn(email);

        HomeActivity activity = home.get();
        // The stream loads right after the login, with no other screen in between.
        ListView list = ((HomeStreamFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeStream)).getListView();
        // More items than header and footer views means at least one message has arrived.
        waitUntil("stream", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first adapter item after the headers is the account's only post.
        assertEquals("Bagels at noon", ((Message) list.getAdapter().getItem(list.getHeaderViewsCount())).getText());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeStream).isHidden());
        Intent next;
        boolean subscribeOpened = false;
        // Every started intent is drained until nextStarted returns null, and one
        // SubscribeActivity among them is enough.
        while ((next = nextStarted(activity)) != null) {
            subscribeOpened |= next.getComponent().getClassName().equals(SubscribeActivity.class.getName());
        }
        assertTrue(subscribeOpened);
        // The home screen takes touches at once: no loading view is left over it, the Places button
        // opens My places, and the options menu offers Refresh.
        assertNull(activity.findViewById(R.id.imageViewLoadingSpinner));
        // A real touch is used rather than performClick, so a leftover overlay would swallow it
        // and the next assertion would fail.
        tapThroughWindow(activity.findViewById(R.id.buttonPlaces));
        assertEquals(MyPlacesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Frames pass, in which the action bar builds the menu that the login invalidated.
        ArrayList<View> overflow = new ArrayList<>();
        waitUntil("overflow", () -> {
            // Each poll moves the main looper's clock 100 ms, so posted frame callbacks get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The overflow button is matched by its content description. findViewsWithText
            // appends, so the list only grows across polls and get(0) stays valid.
            activity.getWindow().getDecorView().findViewsWithText(overflow, "More options",
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !overflow.isEmpty();
        });
        tapThroughWindow(overflow.get(0));
        // The first entry of the overflow popup must be Refresh.
        assertEquals("Refresh", ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter()
                .getItem(0).toString());
        // The persisted token is the one the server gave this account.
        String token = Persister.getInstance(activity).load(AccessToken.class, null).getToken();
        // The GET is made with the persisted token and must return the username the app stored,
        // which ties the token to this account.
        assertEquals(UserHelper.getName(activity), call("GET", "users/" + UserHelper.getName(activity), token, null)
                .getAsJsonObject("data").getAsJsonObject("user").get("username").getAsString());
    }

    @Test
    public void loginWithoutAccountFailsAndOnboardingStays() {
        // startHome is used without logIn, so no account exists for the login screen to use.
        ActivityController<HomeActivity> home = startHome();
        home.get().findViewById(R.id.buttonLoginFB).performClick();
        answerLoginScreen(home);

        assertFalse(UserSession.getInstance().isFBSessionOpened());
        assertFalse(home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
        // The login button must be enabled again after the failure.
        assertTrue(home.get().findViewById(R.id.buttonLoginFB).isEnabled());
    }

    @Test
    public void aFailedNativeLoginShowsTheErrorAndTakesTheLoadingViewAway() {
        // With these two properties the login must end in a forced update, which the wait below
        // expects.
        System.setProperty("stub.minVersion", "99");
        System.setProperty("facebook.account", newEmail("old.app"));
        ActivityController<HomeActivity> home = startHome();
        home.get().findViewById(R.id.buttonLoginFB).performClick();
        answerLoginScreen(home);

        waitUntil("update forced", () -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        // Null means the loading view was removed from the view tree after the error.
        assertNull(home.get().findViewById(R.id.imageViewLoadingSpinner));
        assertTrue(home.get().findViewById(R.id.buttonLoginFB).isEnabled());
        assertFalse(UserSession.getInstance().isNativeSessionOpened(home.get()));
    }

    /** A tap at the middle of the view, dispatched through its window as a finger's would be. */
    private static void tapThroughWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
