/*
 * Tests the display helpers the screens use, each on a bare Activity that serves only as a
 * Context. Relative times are checked through ago, which subtracts an offset from the current
 * clock. The toast limit is checked by counting what ShadowToast recorded. Nearby ordering is
 * checked by loading three places into the DataContainer singleton and reading them back through
 * DataAccess.getNearbyPlaces. View scaling is checked on a view laid out at 100 by 50. The tests
 * share only MINUTE, DAY and ago.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.library.util.ViewScaler;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.formatter.DateFormatter;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.persistance.GsonProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the screens rest on: DateFormatter's ranges, ToastUtil's rate limit, the order of the nearby places
 * that the place search offers first, ViewScaler's sizes.
 */
public class DisplayRulesTest extends AppTestBase {

    private static final long MINUTE = 60_000L;
    /**
     * 24 * 60 * 60,000 = 86,400,000 ms. Because MINUTE is a long, the product is computed in long
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void timesAreShownRelativeUpToFiveWeeksThenAsADate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A negative offset puts the date five seconds in the future, and it must still read
        // "now".
        assertEquals("now", ago(activity, -5_000, true));
        assertEquals("now", ago(activity, 30_000, true));
        assertEquals("1 minute ago", ago(activity, MINUTE, false));
        // The cases alternate between the short and long spellings at the edges of each unit, such
        // as 59 minutes against 2 hours and 23 hours against 1 day.
        assertEquals("59 min", ago(activity, 59 * MINUTE, true));
        assertEquals("2 hours ago", ago(activity, 120 * MINUTE, false));
        assertEquals("23 h", ago(activity, 23 * 60 * MINUTE, true));
        assertEquals("1 day ago", ago(activity, DAY, false));
        assertEquals("6 days", ago(activity, 6 * DAY, true));
        assertEquals("1 week ago", ago(activity, 7 * DAY, false));
        // 34 days is 4 whole weeks (34 / 7 = 4.86) and is still shown relative. At 35 days, below,
        // the formatter switches to a plain date.
        assertEquals("4 wks", ago(activity, 34 * DAY, true));
        Date fiveWeeks = new Date(System.currentTimeMillis() - 35 * DAY);
        // The expected date uses SimpleDateFormat with the default locale and time zone, so it
        // follows the machine running the test.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(fiveWeeks),
                DateFormatter.formatNiceShortDate(activity, fiveWeeks, false));
    }

    @Test
    public void atMostThreeToastsShowWithinTwoSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The text passed in holds an escape written out with a backslash and HTML bold tags. The
        // toast must show the decoded character with the tags removed.
        ToastUtil.display(activity, "caf\\u00e9 <b>open</b>");
        assertEquals("café open", ShadowToast.getTextOfLatestToast());
        ToastUtil.display(activity, "second");
        ToastUtil.display(activity, "third");
        ToastUtil.display(activity, "fourth");
        // Four calls arrive in quick succession but the latest toast is "third", so the fourth is
        // dropped.
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        // 2,100 ms takes the next call past the two-second window, so "later" is shown.
        Thread.sleep(2100);
        ToastUtil.display(activity, "later");
        assertEquals("later", ShadowToast.getTextOfLatestToast());
        // 4 = the three toasts of the burst plus "later"; "fourth" never reached ShadowToast.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void nearbyPlacesComeNearestFirstAlsoWhenLessThanAMetreApart() {
        // About 0.6 m apart, listed farthest first by the cache.
        for (String place : new String[] {"{id: 1, name: 'Far', latitude: 50.0000108, longitude: 19.9}",
                "{id: 2, name: 'Middle', latitude: 50.0000054, longitude: 19.9}",
                "{id: 3, name: 'Near', latitude: 50.0, longitude: 19.9}"}) {
            // Gson's fromJson(String, Class) reads leniently, which accepts these single-quoted
            // strings and unquoted keys.
            DataContainer.getInstance().updatePlace(GsonProvider.getGson().fromJson(place, Place.class));
        }
        List<String> names = new ArrayList<>();
        // The query sits exactly on Near's coordinates and asks for 3, so all places return and
        // only their order is tested. Far is about 1.2 m away and Middle about 0.6 m, so the
        // ordering has to tell apart distances under one metre.
        for (Place place : DataAccess.getNearbyPlaces(50.0, 19.9, 3)) {
            names.add(place.getName());
        }
        assertEquals(Arrays.asList("Near", "Middle", "Far"), names);
    }

    @Test
    public void aScaledViewShrinksOnBothSides() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        // layout sets the size without touching the layout params, which scaleView must then fill:
        // 100 × 0.8 = 80 and 50 × 0.8 = 40.
        view.layout(0, 0, 100, 50);
        ViewScaler.scaleView(view, 0.8f);
        assertEquals(80, view.getLayoutParams().width);
        assertEquals(40, view.getLayoutParams().height);
    }

    /**
     * millis is subtracted from now, so a negative value gives a time in the future.
     */
    private static String ago(Activity activity, long millis, boolean shortFormat) {
        return DateFormatter.formatNiceShortDate(activity, new Date(System.currentTimeMillis() - millis), shortFormat);
    }
}
