/*
 * Robolectric tests of the home screen with no logged-in user. They check that the login button is
 * shown while the home stream fragment is hidden, and that pressing the menu button after D-pad
 * keys move focus onto it leaves the onboarding fragment shown. They use the plain Robolectric
 * runner, with no login helpers or server calls.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import co.quaretro.nearbox.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void startShowsOnboardingWithLoginButton() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View login = home.findViewById(R.id.buttonLoginFB);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertTrue(login.isShown());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeStream).isHidden());
    }

    /** A D-pad moves the focus from the login button up to the menu button under onboarding; pressing it does nothing. */
    @Test
    public void theMenuButtonUnderOnboardingDoesNothingWhenADpadPressesIt() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The window gets focus before any key is sent, so that focus can move between views.
        controller.windowFocusChanged(true);
        HomeActivity home = controller.get();
        ViewRootImpl window = home.getWindow().getDecorView().getViewRootImpl();
        // One down press followed by four up presses must leave focus on the menu button, so this
        // count follows the layout's focus order.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP}) {
            press(window, key);
        }
        assertTrue(home.findViewById(R.id.buttonMenu).isFocused());
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.fragmentOnboarding).isHidden());
    }

    private static void press(ViewRootImpl window, int key) {
        long time = SystemClock.uptimeMillis();
        // Each key is sent through the view root as a down event and then an up event with the
        // same timestamp. The main looper is then idled so posted work runs before the next key.
        window.dispatchInputEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, key, 0));
        window.dispatchInputEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, key, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
