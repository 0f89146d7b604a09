/*
 * Runs the home stream end to end. One account posts 12 messages at a place that a second account
 * subscribes to. After the reader logs in, the stream fragment's list must show a first page of
 * 10, newest first. Scrolling to the end must load the other 2 and hide the footer spinner.
 * Pull-to-refresh and the Refresh menu item must each bring in a newer post, and tapping a row
 * must start MessageActivity for it. The helpers count message rows, pick laid-out rows that hold
 * a message, and scroll the list in steps.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.fragment.HomeStreamFragment;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HomeStreamTest extends AppTestBase {

    @Test
    public void streamShowsNewestFirstUnderPlacesPagesRefreshesAndOpensMessages() {
        ApiUser poster = new ApiUser(newEmail("krakus.poster"));
        String email = newEmail("krakus.reader");
        long krakus = new ApiUser(email).subscribe("Krakus Mound");
        poster.post(krakus, "Krakus 1");
        poster.post(krakus, "Krakus 2");
        // With the two posts above this makes 12, two more than the first page of 10, so the
        // second page holds exactly 2.
        for (int i = 3; i <= 12; i++) {
            poster.post(krakus, "Krakus " + i);
        }

        ActivityController<HomeActivity> home = logIn(email);
        clearStartedActivities(home.get());
        // SubscribeActivity opened after the first login; leaving it resumes the home screen.
        home.pause().stop().restart().resume();
        HomeStreamFragment stream = (HomeStreamFragment) home.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHomeStream);
        ListView list = stream.getListView();
        View footer = list.findViewById(R.id.imageViewFooterSpinner);
        // messagesShown leaves out header and footer views, so 10 means only the first page has
        // loaded.
        waitUntil("first page", () -> messagesShown(list) == 10);
        // The last post made comes first, so row 0 holds number 12.
        assertEquals("Krakus 12", rowText(list, 0, R.id.textViewContent));
        assertEquals("Krakus 11", rowText(list, 1, R.id.textViewContent));
        assertEquals("Krakus Mound", rowText(list, 0, R.id.textViewPlaceName));
        // The footer spinner's parent stays visible while more pages may remain.
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());

        // Scrolling to the last row is what triggers loading the next page.
        scroll(list, list.getHeight());
        // 10 + 2 = 12; after this the footer must be GONE because no page is left.
        waitUntil("second page", () -> messagesShown(list) == 12);
        waitUntil("footer gone", () -> ((View) footer.getParent()).getVisibility() == View.GONE);

        poster.post(krakus, "Krakus 13");
        // Scrolling back to the top first lets the pull gesture start at the first row.
        scroll(list, -list.getHeight());
        pull(stream.getPullToRefreshListView());
        waitUntil("pulled", () -> "Krakus 13".equals(rowText(list, 0, R.id.textViewContent)));
        // The id of the newest post is kept to compare with the extra of the intent that row 0
        // opens.
        long newest = poster.post(krakus, "Krakus 14");
        shadowOf(home.get()).clickMenuItem(R.id.menuRefresh);
        waitUntil("refreshed", () -> "Krakus 14".equals(rowText(list, 0, R.id.textViewContent)));

        row(list, 0).findViewById(R.id.viewGroupMessage).performClick();
        Intent intent = nextStarted(home.get());
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is read under the literal key "MESSAGE_ID".
        assertEquals(newest, intent.getLongExtra("MESSAGE_ID", 0));
    }

    private static int messagesShown(ListView list) {
        // For example, with one header and one footer an adapter count of 12 gives 10 messages.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the index-th message row (laid out for the test). */
    private static View row(ListView list, int index) {
        // Idling first lets pending layout and data updates land before the children are read.
        idle();
        List<View> rows = new ArrayList<View>();
        // Only laid-out children are scanned, so index counts visible message rows rather than
        // adapter positions. get throws if fewer rows are on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.viewGroupMessage) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows.get(index);
    }

    private static String rowText(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /** Scrolls the list by dy pixels at a time until it shows its last (dy > 0) or first row. */
    private static void scroll(ListView list, int dy) {
        // The cap of 20 steps ends the loop if the list cannot move further. Going up also checks
        // the first child's top, since position 0 can be partly scrolled off.
        for (int i = 0; i < 20 && (dy > 0 ? list.getLastVisiblePosition() < list.getCount() - 1
                : list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(dy);
            idle();
        }
    }

}
