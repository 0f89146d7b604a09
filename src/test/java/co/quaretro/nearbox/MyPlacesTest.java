/*
 * Robolectric tests of the My places screen. The first logs in a new account and opens the screen
 * from the home places button. It checks that the subscriptions tab shows its empty view, that the
 * recommendations tab lists the first place the server's recommended route returns and opens it on
 * tap, and that choosing a search suggestion opens that place. The second builds the screen with
 * no login and expects the same empty subscriptions view. Both reach each tab's list through
 * listOf, which finds the fragment by class.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MyPlacesActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.fragment.PlacesRecommendationsFragment;
import co.quaretro.nearbox.fragment.UserSubscriptionsFragment;
import co.quaretro.nearbox.helper.Extras;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 9: My places, opened with the places button of the home screen. */
public class MyPlacesTest extends AppTestBase {

    @Test
    public void tabsListSubscriptionsAndRecommendationsAndSearchOpensAPlace() {
        String email = newEmail("mo.places");
        ApiUser me = new ApiUser(email);
        ActivityController<HomeActivity> home = logIn(email);
        home.get().findViewById(R.id.buttonPlaces).performClick();
        // The intent that the button click started is given to a new controller, so the screen
        // gets the same extras a real launch would.
        MyPlacesActivity activity = Robolectric.buildActivity(MyPlacesActivity.class,
                startedOf(home.get(), MyPlacesActivity.class)).setup().get();

        // A new user subscribes to nothing: the first tab says so.
        ListView subscriptions = listOf(activity, UserSubscriptionsFragment.class);
        String nothingFound = activity.getString(R.string.nothing_found);
        TextView empty = (TextView) subscriptions.getEmptyView();
        waitUntil("empty subscriptions", () -> empty.isShown());
        assertEquals(nothingFound, empty.getText().toString());

        // The second tab lists the server's recommendations; a card opens its place.
        ((ViewGroup) activity.findViewById(R.id.fixedTabs)).getChildAt(1).performClick();
        // Clicking the second child of the tab strip must move the pager to index 1, and only then
        // is the recommendations list looked up.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ListView recommended = listOf(activity, PlacesRecommendationsFragment.class);
        // The expected card comes straight from the server, called as the same user, so the first
        // row must match the first returned place by name and then by id.
        JsonObject first = me.call("GET", "users/" + me.username + "/recommended/?count=24", null)
                .getAsJsonObject("data").getAsJsonArray("places").get(0).getAsJsonObject();
        waitUntil("recommendations", () -> recommended.getChildCount() > 0);
        View card = recommended.getChildAt(0);
        assertEquals(first.get("name").getAsString(), ((TextView) card.findViewById(R.id.textViewPlaceName)).getText()
                .toString());
        card.performClick();
        // The place id travels as a long extra with 0 as the default, so a missing extra fails
        // this check.
        assertEquals(first.get("id").getAsLong(), startedOf(activity, PlaceActivity.class)
                .getLongExtra(Extras.PLACE_ID, 0));

        // Searching picks a place by its hint and opens it.
        choosePlace((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextViewSearchPlacesChoosePlace),
                "Nowa Huta", "Nowa Huta Cinema");
        assertEquals(me.placeId("Nowa Huta Cinema"),
                startedOf(activity, PlaceActivity.class).getLongExtra(Extras.PLACE_ID, 0));
    }

    @Test
    public void withNoStoredUserTheSubscriptionsTabOpensEmpty() {
        MyPlacesActivity activity = Robolectric.buildActivity(MyPlacesActivity.class).setup().get();
        TextView empty = (TextView) listOf(activity, UserSubscriptionsFragment.class).getEmptyView();
        waitUntil("empty subscriptions", () -> empty.isShown());
    }

    /**
     * Returns the android.R.id.list view of the first attached fragment of the given class; if no
     * such fragment is attached, the test fails with the class's simple name.
     */
    private static ListView listOf(MyPlacesActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
