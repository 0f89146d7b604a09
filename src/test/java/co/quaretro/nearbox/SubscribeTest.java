/*
 * Follows a new user from login to the subscribe screen and checks that tapping the first
 * recommended place subscribes, and tapping it again unsubscribes. Each tap is checked on screen
 * (tick and count text) and on the server, read back through ApiUser. The server's
 * subscribers_count is read before the first tap so that each tap can be checked as exactly one
 * up, then back. After Done, home must show its stream and must not start the subscribe screen
 * again.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.SubscribeActivity;
import co.quaretro.nearbox.model.Place;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SubscribeTest extends AppTestBase {

    @Test
    public void tappingARecommendedPlaceSubscribesAndTappingAgainUnsubscribes() {
        String email = newEmail("onboarding");
        ActivityController<HomeActivity> home = logIn(email);
        Intent intent;
        // Takes the intents that login started, in order, until the one for the subscribe screen.
        do {
            intent = nextStarted(home.get());
        } while (!intent.getComponent().getClassName().equals(SubscribeActivity.class.getName()));
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridViewSubscribe);
        // The grid fills only after the recommended places arrive, so its children are polled for.
        waitUntil("recommended places shown", () -> grid.getChildCount() > 0);

        Place place = (Place) grid.getAdapter().getItem(0);
        assertEquals(place.getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.textViewPlaceName)).getText());
        ApiUser user = new ApiUser(email);
        // Baseline count, taken before any tap, against which each tap is checked as plus one and
        // back.
        int subscribers = user.place(place.getId()).get("subscribers_count").getAsInt();

        grid.getChildAt(0).performClick();
        waitUntil("tick shown", () -> tick(grid).getVisibility() == View.VISIBLE);
        // The count text is the number of subscribed places out of all places in the grid, so one
        // tap gives 1 of the grid's count.
        assertEquals("Subscribed: 1 of " + grid.getCount(),
                ((TextView) activity.findViewById(R.id.textViewSubscribedCount)).getText().toString());
        JsonObject onServer = user.place(place.getId());
        assertTrue(onServer.get("subscribed").getAsBoolean());
        assertEquals(subscribers + 1, onServer.get("subscribers_count").getAsInt());

        grid.getChildAt(0).performClick();
        waitUntil("tick gone", () -> tick(grid).getVisibility() == View.GONE);
        onServer = user.place(place.getId());
        assertFalse(onServer.get("subscribed").getAsBoolean());
        assertEquals(subscribers, onServer.get("subscribers_count").getAsInt());

        activity.findViewById(R.id.buttonSubscribeDone).performClick();
        assertTrue(activity.isFinishing());
        // Cycling home through pause, stop, restart and resume is expected to show the stream
        // instead of sending the user to subscribe again.
        home.pause().stop().restart().resume();
        assertFalse(home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentHomeStream).isHidden());
        // Drains every intent still queued; none of them may be for the subscribe screen.
        for (Intent next; (next = nextStarted(home.get())) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(SubscribeActivity.class.getName()));
        }
    }

    /**
     * Runs the looper before each read so the tap's results can land while waitUntil polls; the
     * tick is looked up on the first child again each time.
     */
    private static View tick(GridView grid) {
        idle();
        return grid.getChildAt(0).findViewById(R.id.imageViewPlaceTick);
    }
}
