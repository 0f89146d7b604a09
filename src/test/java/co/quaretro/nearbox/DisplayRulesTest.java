package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.formatter.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens' times and toasts rest on: DateFormatter's ranges, ToastUtil's rate limit. */
public class DisplayRulesTest extends AppTestBase {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void timesAreShownRelativeUpToFiveWeeksThenAsADate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("now", ago(activity, -5_000, true));
        assertEquals("now", ago(activity, 30_000, true));
        assertEquals("1 minute ago", ago(activity, MINUTE, false));
        assertEquals("59 min", ago(activity, 59 * MINUTE, true));
        assertEquals("2 hours ago", ago(activity, 120 * MINUTE, false));
        assertEquals("23 h", ago(activity, 23 * 60 * MINUTE, true));
        assertEquals("1 day ago", ago(activity, DAY, false));
        assertEquals("6 days", ago(activity, 6 * DAY, true));
        assertEquals("1 week ago", ago(activity, 7 * DAY, false));
        assertEquals("4 wks", ago(activity, 34 * DAY, true));
        Date fiveWeeks = new Date(System.currentTimeMillis() - 35 * DAY);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(fiveWeeks),
                DateFormatter.formatNiceShortDate(activity, fiveWeeks, false));
    }

    @Test
    public void atMostThreeToastsShowWithinTwoSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtil.display(activity, "caf\\u00e9 <b>open</b>");
        assertEquals("café open", ShadowToast.getTextOfLatestToast());
        ToastUtil.display(activity, "second");
        ToastUtil.display(activity, "third");
        ToastUtil.display(activity, "fourth");
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        ToastUtil.display(activity, "later");
        assertEquals("later", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ShadowToast.shownToastCount());
    }

    private static String ago(Activity activity, long millis, boolean shortFormat) {
        return DateFormatter.formatNiceShortDate(activity, new Date(System.currentTimeMillis() - millis), shortFormat);
    }
}
