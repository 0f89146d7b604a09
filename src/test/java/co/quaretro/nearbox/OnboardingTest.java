package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import co.quaretro.nearbox.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
