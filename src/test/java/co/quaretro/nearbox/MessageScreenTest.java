/*
 * Tests MessageActivity against the API. ApiUser calls set up authors, messages, comments and
 * likes, usually as accounts other than the one logged in. openMessage then shows the screen, and
 * its views are compared with what the server returns. Server-side helpers read JSON from the
 * comments and stream endpoints. Screen-side helpers read comment rows, the options menu and
 * stream rows from the view tree. Covered are comment order and counts, sending with its failure
 * and lifecycle cases, opening from the stream's comment button, likes, deletion, abuse reports,
 * refresh and share.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.data.DataObserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the message screen. Messages are posted at "Rynek Coffee House". */
public class MessageScreenTest extends AppTestBase {

    /**
     * Every message is posted at this place, and streamTexts reads the stream of the same place.
     */
    private static final String PLACE = "Rynek Coffee House";

    @Test
    public void showsTheMessageWithAllItsCommentsOldestFirst() throws Exception {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        ApiUser friend = new ApiUser(newEmail("piotr.lis"));
        long message = author.post(author.placeId(PLACE), "Best cheesecake in town");
        comment(friend, message, "Agreed!");
        // 1,100 ms puts the two comments into different whole seconds, so their order is fixed.
        Thread.sleep(1100); // the app orders comments by their time, which the server keeps in seconds
        long reply = comment(author, message, "Thanks");
        // The friend likes only the reply, so the second row shows 1 and the first shows none.
        friend.call("POST", "comments/" + reply + "/likes/", null);

        // The viewer is a third account, so neither the message nor the comments are its own.
        MessageActivity screen = openMessage(logIn(newEmail("kasia.wrona")).get(), message).get();

        assertEquals("Best cheesecake in town", text(screen, R.id.textViewContent));
        assertEquals(name(author), text(screen, R.id.textViewUserName));
        // The message shows the long few-seconds string, and comment rows show the short one.
        assertEquals(screen.getString(R.string.few_seconds_ago), text(screen, R.id.textViewTime));
        List<View> rows = commentRows(screen);
        assertEquals(2, rows.size());
        assertEquals(name(friend), text(rows.get(0), R.id.textViewUserNameComment));
        assertEquals("Agreed!", text(rows.get(0), R.id.textViewContentComment));
        assertEquals(screen.getString(R.string.few_seconds_ago_short), text(rows.get(0), R.id.textViewTimeComment));
        // With no likes the count is INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.textViewCommentLikesCount).getVisibility());
        assertEquals(name(author), text(rows.get(1), R.id.textViewUserNameComment));
        assertEquals("Thanks", text(rows.get(1), R.id.textViewContentComment));
        assertEquals("1", text(rows.get(1), R.id.textViewCommentLikesCount));
        assertEquals("2", text(screen, R.id.textViewMessageCommentsCount));
    }

    @Test
    public void sendPostsTheCommentClearsTheFieldAndShowsIt() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Jazz tonight");
        String email = newEmail("kasia.wrona");
        MessageActivity screen = openMessage(logIn(email).get(), message).get();
        EditText field = (EditText) screen.findViewById(R.id.editTextMessageCommentCompose);
        View send = screen.findViewById(R.id.buttonMessageCommentSend);

        field.setText("   ");
        // A field holding only spaces counts as empty, so Send stays disabled.
        assertFalse(send.isEnabled());
        field.setText("See you there");
        assertTrue(send.isEnabled());
        send.performClick();
        // The field is enabled again when the send is answered, which marks the end of the
        // request.
        waitUntil("comment sent", () -> field.isEnabled());

        assertEquals("", field.getText().toString());
        assertEquals(List.of("See you there"), commentTexts(screen));
        JsonObject onServer = comments(author, message).get(0).getAsJsonObject();
        assertEquals("See you there", onServer.get("text").getAsString());
        // The server records the logged-in account's id as the author, taken here from an ApiUser
        // built for the same email.
        assertEquals(new ApiUser(email).id, onServer.get("author").getAsLong());
    }

    @Test
    public void aFailedSendKeepsTheText() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Open mic at eight");
        MessageActivity screen = openMessage(logIn(newEmail("kasia.wrona")).get(), message).get();
        EditText field = (EditText) screen.findViewById(R.id.editTextMessageCommentCompose);
        field.setText("First");
        screen.findViewById(R.id.buttonMessageCommentSend).performClick();
        waitUntil("first comment sent", () -> field.isEnabled());

        // The message is gone from the server before the second send.
        author.call("DELETE", "messages/" + message, null);
        field.setText("Second");
        screen.findViewById(R.id.buttonMessageCommentSend).performClick();
        waitUntil("second send answered", () -> field.isEnabled());

        // After the failure the text stays, so the user can send again, and Send is enabled.
        assertEquals("Second", field.getText().toString());
        assertTrue(screen.findViewById(R.id.buttonMessageCommentSend).isEnabled());
    }

    @Test
    public void aSendIsAnsweredAlsoWhileTheScreenIsAwayAndNothingReEnablesSendBefore() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Board games on Friday");
        ActivityController<MessageActivity> controller = openMessage(logIn(newEmail("kasia.wrona")).get(), message);
        MessageActivity screen = controller.get();
        EditText field = (EditText) screen.findViewById(R.id.editTextMessageCommentCompose);
        View send = screen.findViewById(R.id.buttonMessageCommentSend);
        field.setText("Count me in");
        send.performClick();

        // The message's data comes in while the comment is on its way.
        ((DataObserver) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentMessage)).onDataChanged();
        assertFalse(send.isEnabled());
        // The user switches to another app before the answer comes, and back after it.
        controller.pause().stop();
        // The field becomes enabled while the activity is stopped, which shows the answer was
        // handled without waiting for resume.
        waitUntil("comment answered", () -> field.isEnabled());
        controller.restart().resume();
        idle();

        assertEquals("", field.getText().toString());
        assertEquals(List.of("Count me in"), commentTexts(screen));
    }

    @Test
    public void theCommentButtonOfAStreamMessageOpensTheScreenReadyToType() {
        String email = newEmail("kasia.wrona");
        ApiUser me = new ApiUser(email);
        long message = me.post(me.subscribe(PLACE), "Anyone for chess?");
        ActivityController<HomeActivity> home = logIn(email);
        // The home stream's ListView is found by the framework list id.
        ListView list = (ListView) home.get().findViewById(android.R.id.list);
        // rowOf scans only laid-out children, so the wait also covers layout.
        waitUntil("stream shown", () -> rowOf(list, "Anyone for chess?") != null);

        rowOf(list, "Anyone for chess?").findViewById(R.id.viewGroupMessageComment).performClick();
        Intent intent = nextStarted(home.get());
        assertEquals(message, intent.getLongExtra("MESSAGE_ID", 0));
        // After a tap the screen is in touch mode.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitUntil("keyboard shown", () -> shadowOf(keyboard).isSoftInputVisible());
        // The keyboard must be showing with the compose field focused, ready for typing.
        assertTrue(screen.findViewById(R.id.editTextMessageCommentCompose).hasFocus());
    }

    @Test
    public void likeAndUnlikeTheMessageAndAComment() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Free cookies");
        comment(author, message, "Only today");
        String email = newEmail("kasia.wrona");
        MessageActivity screen = openMessage(logIn(email).get(), message).get();
        ApiUser me = new ApiUser(email);

        screen.findViewById(R.id.viewGroupMessageLike).performClick();
        // The likes count becomes shown once the like is applied.
        waitUntil("message liked", () -> screen.findViewById(R.id.textViewMessageLikesCount).isShown());
        assertEquals("1", text(screen, R.id.textViewMessageLikesCount));
        // The like icon's drawable level is 1 in the liked state.
        assertEquals(1, ((ImageView) screen.findViewById(R.id.imageViewMessageLike)).getDrawable().getLevel());
        // The server is read as this account, so "favorite" reflects its own like.
        assertTrue(messageOnServer(me, message).get("favorite").getAsBoolean());
        screen.findViewById(R.id.viewGroupMessageLike).performClick();
        waitUntil("message unliked", () -> !screen.findViewById(R.id.textViewMessageLikesCount).isShown());
        // After the second tap the server's likes_count is back to 0.
        assertEquals(0, messageOnServer(me, message).get("likes_count").getAsInt());

        // Rows are looked up again in every poll, since the list is rebuilt as the comment is
        // liked.
        commentRows(screen).get(0).findViewById(R.id.imageViewCommentLike).performClick();
        waitUntil("comment liked", () -> commentRows(screen).get(0).findViewById(R.id.textViewCommentLikesCount).isShown());
        View row = commentRows(screen).get(0);
        assertEquals("1", text(row, R.id.textViewCommentLikesCount));
        assertEquals(1, ((ImageView) row.findViewById(R.id.imageViewCommentLike)).getDrawable().getLevel());
        // Comments are read as this account so "favorite" refers to it.
        assertTrue(comments(me, message).get(0).getAsJsonObject().get("favorite").getAsBoolean());
        row.findViewById(R.id.imageViewCommentLike).performClick();
        waitUntil("comment unliked", () -> !commentRows(screen).get(0).findViewById(R.id.textViewCommentLikesCount).isShown());
        assertEquals(0, comments(me, message).get(0).getAsJsonObject().get("likes_count").getAsInt());
    }

    @Test
    public void longPressDeletesOnlyOnesOwnComment() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        String email = newEmail("kasia.wrona");
        ApiUser me = new ApiUser(email);
        long message = author.post(author.placeId(PLACE), "Lost umbrella");
        comment(author, message, "Blue one");
        comment(me, message, "I saw it");
        MessageActivity screen = openMessage(logIn(email).get(), message).get();

        // Comments come oldest first, so row 0 is the author's and a long press on it opens no
        // dialog.
        commentRows(screen).get(0).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        commentRows(screen).get(1).performLongClick();
        // Confirming on the positive button deletes this account's own comment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is first for the server and then for the screen, which must drop the row too.
        waitUntil("comment deleted", () -> comments(author, message).size() == 1);
        waitUntil("comment gone from the screen", () -> commentTexts(screen).size() == 1);

        assertEquals("Blue one", comments(author, message).get(0).getAsJsonObject().get("text").getAsString());
        assertEquals(List.of("Blue one"), commentTexts(screen));
    }

    @Test
    public void menuDeletesOnesOwnMessageAndCloses() {
        String email = newEmail("kasia.wrona");
        ApiUser me = new ApiUser(email);
        long message = me.post(me.placeId(PLACE), "Selling my bike");
        MessageActivity screen = openMessage(logIn(email).get(), message).get();

        // The account owns this message, so the Delete item is visible in the menu.
        assertTrue(menuItemShown(screen, R.id.menuDeleteMessage));
        shadowOf(screen).clickMenuItem(R.id.menuDeleteMessage);
        // The screen finishes once the deletion succeeds.
        waitUntil("screen closed", screen::isFinishing);

        assertEquals(screen.getString(R.string.message_has_been_deleted), ShadowToast.getTextOfLatestToast());
        // The deleted text must be gone from the place's stream on the server.
        assertFalse(streamTexts(me).contains("Selling my bike"));
    }

    @Test
    public void reportAbuseOfAnothersMessageShowsAToastAndRecordsTheEvent() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Buy cheap watches");
        MessageActivity screen = openMessage(logIn(newEmail("kasia.wrona")).get(), message).get();

        // The message belongs to someone else, so Delete is hidden.
        assertFalse(menuItemShown(screen, R.id.menuDeleteMessage));
        shadowOf(screen).clickMenuItem(R.id.menuRaportAbuse);

        assertEquals(screen.getString(R.string.message_has_been_reported), ShadowToast.getTextOfLatestToast());
        // The logged analytics event names the reported message's id.
        assertTrue(logMessages("FlurryAgent").contains("logEvent ReportAbuse {MessageId=" + message + "}"));
    }

    @Test
    public void refreshShowsCommentsWrittenMeanwhile() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Quiz night");
        MessageActivity screen = openMessage(logIn(newEmail("kasia.wrona")).get(), message).get();
        assertEquals(List.of(), commentTexts(screen));

        comment(author, message, "Starts at nine");
        // A comment added after the screen opened appears only after Refresh.
        shadowOf(screen).clickMenuItem(R.id.menuRefresh);

        waitUntil("comment shown", () -> commentTexts(screen).equals(List.of("Starts at nine")));
    }

    @Test
    public void shareAsksForThePublishPermissionThenReachesTheServer() {
        ApiUser author = new ApiUser(newEmail("ola.nowak"));
        long message = author.post(author.placeId(PLACE), "Sunset from the terrace");
        ActivityController<MessageActivity> controller = openMessage(logIn(newEmail("kasia.wrona")).get(), message);

        controller.get().findViewById(R.id.viewGroupMessageShare).performClick();
        // Share first asks for confirmation, which the positive button accepts.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The login screen that follows is answered so the publish permission can be granted.
        answerLoginScreen(controller);
        // The server's shares_count rising to 1 shows that the share reached it.
        waitUntil("share sent", () -> messageOnServer(author, message).get("shares_count").getAsInt() == 1);
        waitUntil("share answered", () -> ShadowToast.getTextOfLatestToast() != null);

        // Waiting for any toast first, then comparing it, avoids reading the toast before the
        // answer arrives.
        assertEquals(controller.get().getString(R.string.message_has_been_published_on_facebook),
                ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static ActivityController<MessageActivity> openMessage(Activity from, long message) {
        // from serves only as the Context for the intent, which carries the id under "MESSAGE_ID".
        Intent intent = new Intent(from, MessageActivity.class).putExtra("MESSAGE_ID", message);
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        // Loading counts as done when the content view exists and the spinner container is GONE.
        // The controller is returned so tests can drive the lifecycle.
        waitUntil("message shown", () -> screen.get().findViewById(R.id.textViewContent) != null
                && screen.get().findViewById(R.id.viewGroupMessageSpinnerContainer).getVisibility() == View.GONE);
        return screen;
    }

    private static long comment(ApiUser who, long message, String text) {
        // The text is form-encoded as the body, and the new comment's id is read from
        // data.comment.id.
        return who.call("POST", "messages/" + message + "/comments/", "text=" + encode(text))
                .getAsJsonObject("data").getAsJsonObject("comment").get("id").getAsLong();
    }

    private static JsonArray comments(ApiUser who, long message) {
        // The same endpoint also returns the message and place arrays, so only the comments are
        // taken here.
        return who.call("GET", "messages/" + message + "/comments/", null).getAsJsonObject("data")
                .getAsJsonArray("comments");
    }

    private static JsonObject messageOnServer(ApiUser who, long message) {
        // The message is the first of the "messages" array. Its fields, such as counts and
        // "favorite", are as seen by the calling account.
        return who.call("GET", "messages/" + message + "/comments/", null).getAsJsonObject("data")
                .getAsJsonArray("messages").get(0).getAsJsonObject();
    }

    private static List<String> streamTexts(ApiUser who) {
        List<String> texts = new ArrayList<>();
        // The place id is looked up again by name, and each array element is cast to JsonObject.
        for (Object m : who.call("GET", "places/" + who.placeId(PLACE) + "/stream/", null).getAsJsonObject("data")
                .getAsJsonArray("messages")) {
            texts.add(((JsonObject) m).get("text").getAsString());
        }
        return texts;
    }

    private static String name(ApiUser who) {
        // The display name comes from the user's first profile.
        return who.call("GET", "users/" + who.username, null).getAsJsonObject("data").getAsJsonArray("profiles")
                .get(0).getAsJsonObject().get("name").getAsString();
    }

    private static List<View> commentRows(Activity screen) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.viewGroupCommentsContainer);
        List<View> rows = new ArrayList<>();
        // A container that is not VISIBLE yields an empty list. Only children holding a comment
        // text view count as rows.
        for (int i = 0; container.getVisibility() == View.VISIBLE && i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.textViewContentComment) != null) {
                rows.add(container.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> commentTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (View row : commentRows(screen)) {
            texts.add(text(row, R.id.textViewContentComment));
        }
        return texts;
    }

    /** The options menu as the framework builds it before showing it. */
    private static boolean menuItemShown(Activity screen, int id) {
        // onCreateOptionsMenu runs before onPrepareOptionsMenu, as in the framework, so visibility
        // set while preparing is what gets returned. findItem gives null for an id not in the
        // menu.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    private static View rowOf(ListView list, String text) {
        // Returns the first laid-out child whose content text matches, or null. Rows scrolled out
        // of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.textViewContent);
            if (content != null && ((TextView) content).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
