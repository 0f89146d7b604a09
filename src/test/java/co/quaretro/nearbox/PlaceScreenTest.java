/*
 * Robolectric test of the place screen, opened from a place search on My places. Another user
 * first posts twelve messages at the place. The screen must then show a header matching the
 * server's place data, a first page of the ten newest messages with the footer spinner, and a
 * subscribe button whose taps reach the server. Scrolling must load the last two messages, a pull
 * must bring in a new one, and the arc menu must start a text composer for this place.
 * messageTexts builds rows through the adapter, so rows off screen count too.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import co.quaretro.nearbox.activity.ComposeActivity;
import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MyPlacesActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.fragment.PlaceFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.model.Message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 8: the place screen. Only this test posts at its place, Old Town Climbing Gym. */
public class PlaceScreenTest extends AppTestBase {

    private static final String PLACE = "Old Town Climbing Gym";

    @Test
    public void headerTogglesSubscriptionStreamPagesAndRefreshesAndArcMenuComposesHere() {
        String email = newEmail("pia.place");
        ApiUser me = new ApiUser(email);
        ApiUser poster = new ApiUser(newEmail("gym.poster"));
        // Twelve posts exceed the ten-message first page by two, and those two are what the second
        // page must bring.
        long place = poster.placeId(PLACE);
        for (int i = 1; i <= 12; i++) {
            poster.post(place, "Gym note " + i);
        }
        // The server's data for the place before any tap gives the expected header values and the
        // base for the subscriber count plus one.
        JsonObject before = me.place(place);

        // Opened from a search on My places (the Search places menu item).
        ActivityController<HomeActivity> home = logIn(email);
        shadowOf(home.get()).clickMenuItem(R.id.menuSearchPlaces);
        MyPlacesActivity places = Robolectric.buildActivity(MyPlacesActivity.class,
                startedOf(home.get(), MyPlacesActivity.class)).setup().get();
        choosePlace((AutoCompleteTextView) places.findViewById(R.id.autoCompleteTextViewSearchPlacesChoosePlace),
                "Old Town", PLACE);
        Intent toPlace = startedOf(places, PlaceActivity.class);
        assertEquals(place, toPlace.getLongExtra(Extras.PLACE_ID, 0));
        PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class, toPlace).setup().get();
        PlaceFragment fragment = (PlaceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace);
        ListView list = fragment.getListView();
        // The footer is the parent of the spinner image, found through the list.
        View footer = (View) list.findViewById(R.id.imageViewFooterSpinner).getParent();

        // The header, and the first page of the stream: the ten newest, newest first.
        waitUntil("first page", () -> messageTexts(list).size() == 10);
        assertEquals(PLACE, text(list, R.id.textViewPlaceName));
        assertEquals(before.get("address").getAsString(), text(list, R.id.textViewPlaceAddress));
        assertEquals(before.get("subscribers_count").getAsString(), text(list, R.id.textViewPlaceSubscribersCount));
        assertEquals(before.get("messages_count").getAsString(), text(list, R.id.textViewPlaceMessagesCount));
        assertEquals(activity.getString(R.string.subscribe), text(list, R.id.buttonPlaceSubscribe));
        assertEquals("Gym note 12", messageTexts(list).get(0));
        // The ten newest of notes 1 to 12, newest first, run from note 12 down to note 3.
        assertEquals("Gym note 3", messageTexts(list).get(9));
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Subscribe, then unsubscribe: the server and the header follow each tap.
        list.findViewById(R.id.buttonPlaceSubscribe).performClick();
        waitUntil("subscribed", () -> activity.getString(R.string.subscribed)
                .equals(text(list, R.id.buttonPlaceSubscribe)));
        assertTrue(me.place(place).get("subscribed").getAsBoolean());
        assertEquals(String.valueOf(before.get("subscribers_count").getAsInt() + 1),
                text(list, R.id.textViewPlaceSubscribersCount));
        list.findViewById(R.id.buttonPlaceSubscribe).performClick();
        waitUntil("unsubscribed", () -> activity.getString(R.string.subscribe)
                .equals(text(list, R.id.buttonPlaceSubscribe)));
        assertFalse(me.place(place).get("subscribed").getAsBoolean());

        // Scrolling to the end loads the rest, and the footer goes.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            // Scrolls down in 200-pixel steps until the last adapter position is visible, stopping
            // after at most 50 steps.
            list.scrollListBy(200);
        }
        waitUntil("next page", () -> messageTexts(list).size() == 12);
        // The second page adds the two oldest, notes 2 and 1, at positions 10 and 11.
        assertEquals("Gym note 1", messageTexts(list).get(11));
        waitUntil("footer gone", () -> footer.getVisibility() == View.GONE);

        // Pulling from the top brings a new message.
        poster.post(place, "Gym fresh note");
        // Scrolls back to the first position, then takes one extra step up so the list rests at
        // its top before the pull.
        for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-200);
        }
        list.scrollListBy(-200);
        pull(fragment.getPullToRefreshListView());
        waitUntil("pulled", () -> "Gym fresh note".equals(messageTexts(list).get(0)));

        // The arc menu composes at this place.
        ViewGroup arc = (ViewGroup) activity.findViewById(R.id.arcMenu);
        // The first child of the arc menu is clicked before the second, and the second must then
        // start the composer with the TEXT type and this place's id.
        arc.getChildAt(0).performClick();
        arc.getChildAt(1).performClick();
        Intent compose = startedOf(activity, ComposeActivity.class);
        assertEquals(Message.Type.TEXT, compose.getSerializableExtra(Message.Type.class.getName()));
        assertEquals(place, compose.getLongExtra(Extras.PLACE_ID, 0));
    }

    /** The texts of the messages in the list, top to bottom. */
    private static List<String> messageTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Walks the adapter positions between the header and footer views and builds each row
        // fresh with a null convertView, so rows not on screen are read as well.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.textViewContent));
        }
        return texts;
    }

}
