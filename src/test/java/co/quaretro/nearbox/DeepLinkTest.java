/*
 * Checks that links opened into HomeActivity lead to the right screen once a user is logged in.
 * The test creates an account through the API, takes one place's id and posts a note at a second
 * place, logs in, and sends an app request through the Facebook WebDialog whose data names the
 * first place. It then opens HomeActivity with a VIEW intent whose request_ids hold that request,
 * and expects PlaceActivity for that place, an invite toast, and no further screen after repeated
 * pause and resume. A second link to the message path must start MessageActivity, which ends up
 * showing the note. openLink is the step both links share.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.helper.Extras;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 12: links into HomeActivity, when logged in. Places: Krakus Mound, Nowa Huta Cinema. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void requestLinkOpensThePlaceItNamesOnceAndMessageLinkOpensTheMessage() {
        String email = newEmail("rita.request");
        ApiUser me = new ApiUser(email);
        long place = me.placeId("Krakus Mound");
        long message = me.post(me.placeId("Nowa Huta Cinema"), "Linked note " + email);
        ActivityController<HomeActivity> home = logIn(email);
        // Clearing here means every nextStarted call below sees only the intents that the links
        // cause.
        clearStartedActivities(home.get()); // the login's own screens
        // The inviter sends an app request through the Facebook dialog, naming the place in its data.
        Bundle params = new Bundle();
        params.putString("message", "Come and see");
        params.putString("data", "https://nearbox.example/place/" + place);
        // A one-element array lets the lambda write the request id back, since a lambda may
        // capture only effectively final locals.
        String[] request = new String[1];
        WebDialog dialog = new WebDialog.Builder(home.get(), Session.getActiveSession(), "apprequests", params)
                .setOnCompleteListener((values, error) -> request[0] = values.getString("request")).build();
        dialog.show();
        ArrayList<View> send = new ArrayList<>();
        // The Send button is found by its visible text in the dialog's window; get(0) throws if no
        // such view exists.
        dialog.getWindow().getDecorView().findViewsWithText(send, "Send", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();

        // The comma-separated request_ids list starts with an id this test never sent, so the
        // place opens only if the app looks past the first id to the real request.
        ActivityController<HomeActivity> linked = openLink(home.get(), "https://nearbox.example/?request_ids=7," + request[0]);
        Intent toPlace = nextStarted(linked.get());
        assertEquals(PlaceActivity.class.getName(), toPlace.getComponent().getClassName());
        assertEquals(place, toPlace.getLongExtra(Extras.PLACE_ID, 0));
        // The expected toast is the inviter's GraphUser name, a space, then the invite string
        // resource.
        assertEquals(new GraphUser(email).getName() + " " + home.get().getString(R.string.invites_you_to_subscribe_this_place), ShadowToast.getTextOfLatestToast());
        // Each cycle runs the posted work and then requires that nothing new was started, so the
        // link intent still held by the activity must not be acted on again at resume.
        for (int i = 0; i < 3; i++) {
            linked.pause().resume();
            idle();
            assertNull("the same link is not handled again", nextStarted(linked.get()));
        }

        // The message link goes through a fresh HomeActivity, and its first started intent must
        // carry the message id.
        Intent toMessage = nextStarted(openLink(home.get(), "https://nearbox.example/messages/" + message).get());
        assertEquals(message, toMessage.getLongExtra(Extras.MESSAGE_ID, 0));
        // Building MessageActivity from the very intent the link produced makes its MESSAGE_ID
        // extra what drives the load.
        Activity shown = Robolectric.buildActivity(MessageActivity.class, toMessage).setup().get();
        // The note text includes the unique email, so the search cannot match a note left by
        // another run.
        waitUntil("message shown", () -> {
            ArrayList<View> found = new ArrayList<>();
            shown.getWindow().getDecorView().findViewsWithText(found, "Linked note " + email, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /**
     * Targets HomeActivity explicitly with setClass, runs it through setup, then idles so that
     * work posted while handling the link is done before the caller reads the started intents.
     */
    private static ActivityController<HomeActivity> openLink(Activity from, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(from, HomeActivity.class);
        ActivityController<HomeActivity> linked = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return linked;
    }
}
