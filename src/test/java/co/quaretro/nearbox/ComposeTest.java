/*
 * Robolectric tests of composing: each test registers a user over HTTP, logs into the app, opens
 * ComposeActivity from the host's arc menu and publishes. They then read the place stream back
 * through the API and wait for the app's own screen to show the result. openCompose fixes a
 * last-known location and builds the compose activity from the intent the host fired. closed waits
 * for publishing to finish that activity and resumes the host. choosePlace, click, hints and
 * apiHint operate the place field's suggestion adapter and its popup list. The search test also
 * records the thread of every adapter notification and requires it to be the main looper's.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.quaretro.nearbox.activity.ComposeActivity;
import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.model.Hint;

import com.facebook.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Job 6: composing from the arc menu (home and place screens). Native graphics, so that windows are
 * shown (the place suggestions drop down) and photos are real JPEGs. Places: Cloth Hall Bistro,
 * Planty Book Café, Shibuya Crossing Café; known places of the search: Różana Tea Room, Wawel Hill
 * Viewpoint, Błonia Meadow, Zabłocie Design Studio.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest extends AppTestBase {

    /**
     * Child indices in the arc menu. Child 0 opens the menu and these pick the kind of message to
     * compose.
     */
    private static final int TEXT = 1;
    private static final int PHOTO = 2;
    private static final int EMOTION = 3;
    private static final int CHECKIN = 4;

    @Test
    public void textFromHomeReachesServerAndHomeStream() {
        String email = newEmail("text.writer");
        ApiUser me = new ApiUser(email);
        long place = me.subscribe("Cloth Hall Bistro");
        ActivityController<HomeActivity> home = logIn(email);
        ActivityController<ComposeActivity> compose = openCompose(home, TEXT);
        View publish = compose.get().findViewById(R.id.buttonPublish);

        ((TextView) compose.get().findViewById(R.id.editTextComposeMessage)).setText("   ");
        // A place is chosen while the message is only spaces. Publish stays off, so whitespace
        // alone does not count as text.
        choosePlace(compose, "Cloth", "Cloth Hall Bistro");
        assertFalse(publish.isEnabled());
        ((TextView) compose.get().findViewById(R.id.editTextComposeMessage)).setText("Pierogi today " + email);
        // Real text together with the chosen place turns Publish on.
        assertTrue(publish.isEnabled());
        publish.performClick();
        closed(compose, home);

        // The server copy is checked first. Then the home stream is polled until the app has
        // fetched and shown the message.
        JsonObject message = lastMessage(me, place);
        assertEquals("text", message.get("type").getAsString());
        assertEquals("Pierogi today " + email, message.get("text").getAsString());
        waitUntil("home stream", () -> texts(streamOf(home.get())).contains("Pierogi today " + email));
    }

    @Test
    public void photoIsScaledTurnedUploadedAndShownBack() throws Exception {
        String email = newEmail("photo.taker");
        ApiUser me = new ApiUser(email);
        long place = me.subscribe("Cloth Hall Bistro");
        ActivityController<HomeActivity> home = logIn(email);
        ActivityController<ComposeActivity> compose = openCompose(home, PHOTO);

        // The picker opens at once; it answers with a 2048x1024 JPEG taken turned by 90 degrees.
        ShadowActivity.IntentForResult picker = shadowOf(compose.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // A real JPEG is written because native graphics can encode and decode it. The EXIF tag
        // below marks it as rotated by 90 degrees.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Same pause, result and resume order as answerLoginScreen, but the result is built here:
        // RESULT_OK with the file's Uri as data.
        compose.pause().stop();
        shadowOf(compose.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        compose.restart().resume();
        idle();
        // A picked photo must keep the screen open and fill the preview image.
        assertFalse(compose.get().isFinishing());
        assertNotNull(((ImageView) compose.get().findViewById(R.id.imageViewComposeMessagePhoto)).getDrawable());
        View publish = compose.get().findViewById(R.id.buttonPublish);
        // A photo without a chosen place still leaves Publish off.
        assertFalse(publish.isEnabled());

        choosePlace(compose, "Cloth", "Cloth Hall Bistro");
        assertTrue(publish.isEnabled());
        publish.performClick();
        closed(compose, home);

        JsonObject message = lastMessage(me, place);
        assertEquals("photo", message.get("type").getAsString());
        // inJustDecodeBounds reads only the size and type of the served large photo, without
        // decoding the pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new URL(message.getAsJsonObject("photo").get("large").getAsString()).openStream()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        // The 2048x1024 source turned by 90 degrees is 1024x2048. Scaled so its longer side is
        // 1024, it becomes 512 wide and 1024 high.
        assertEquals(512, bounds.outWidth);
        assertEquals(1024, bounds.outHeight);
        // The home stream shows the photo the server serves.
        waitUntil("photo shown", () -> {
            // findViewById returns the first photo view in the stream. The wait ends once its
            // bitmap is taller than wide, meaning the rotation survived the upload.
            ImageView photo = (ImageView) streamOf(home.get()).findViewById(R.id.imageViewMessagePhoto);
            return photo != null && photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() > ((BitmapDrawable) photo
                            .getDrawable()).getBitmap().getWidth();
        });
    }

    @Test
    public void emotionIsSharedOnFacebookAfterThePermissionIsGiven() {
        String email = newEmail("emo.sharer");
        ApiUser me = new ApiUser(email);
        long place = me.subscribe("Cloth Hall Bistro");
        ActivityController<HomeActivity> home = logIn(email);
        ActivityController<ComposeActivity> compose = openCompose(home, EMOTION);
        View publish = compose.get().findViewById(R.id.buttonPublish);
        choosePlace(compose, "Cloth", "Cloth Hall Bistro");

        // Tapping a feeling sets the kind. With the place already chosen, Publish turns on and the
        // summary shows the sentence for that kind and place.
        compose.get().findViewById(R.id.imageButtonComposeEmotionAwesome).performClick();
        assertTrue(publish.isEnabled());
        assertTrue(texts(compose.get().findViewById(R.id.viewGroupComposeSummaryContainer))
                .contains("It's awesome at Cloth Hall Bistro."));
        // Back first drops the kind, then the grid is back.
        compose.get().onBackPressed();
        assertFalse(compose.get().isFinishing());
        assertFalse(publish.isEnabled());
        assertTrue(compose.get().findViewById(R.id.viewGroupComposeEmotionContainer).isShown());

        compose.get().findViewById(R.id.imageButtonComposeEmotionAwesome).performClick();
        // Ticking the Facebook box makes publishing ask for a permission first, which starts the
        // login screen for result.
        compose.get().findViewById(R.id.checkBoxComposeMessagePublishOnFB).performClick();
        publish.performClick();
        // peek leaves the request queued, so answerLoginScreen can still take it.
        waitUntil("permission asked", () -> shadowOf(compose.get()).peekNextStartedActivityForResult().intent
                .getComponent().getClassName().equals(LoginActivity.class.getName()));
        answerLoginScreen(compose);
        closed(compose, home);

        JsonObject message = lastMessage(me, place);
        assertEquals("awesome", message.get("kind").getAsString());
        // A shares_count of 1 shows the message was shared once after the permission came back.
        assertEquals(1, message.get("shares_count").getAsInt());
        waitUntil("home stream", () -> texts(streamOf(home.get())).contains("It's awesome at Cloth Hall Bistro."));
    }

    @Test
    public void checkinFromPlaceScreenHasThePlaceChosen() {
        String email = newEmail("check.in");
        ApiUser me = new ApiUser(email);
        // Only the place id is needed; this user does not subscribe to the place.
        long place = me.placeId("Planty Book Café");
        logIn(email);
        // The place screen is opened directly with the id extra rather than through the app's
        // navigation.
        Intent toPlace = new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class)
                .putExtra(Extras.PLACE_ID, place);
        ActivityController<PlaceActivity> placeScreen = Robolectric.buildActivity(PlaceActivity.class, toPlace).setup();
        waitUntil("place shown", () -> texts(placeScreen.get().findViewById(R.id.fragmentPlace))
                .contains("Planty Book Café"));
        ActivityController<ComposeActivity> compose = openCompose(placeScreen, CHECKIN);
        View publish = compose.get().findViewById(R.id.buttonPublish);
        // Opened from a place screen, the field starts with that place's name and address, yet
        // Publish stays off until check-in is tapped.
        assertEquals("Planty Book Café, Podwale 3", field(compose).getText().toString());
        assertFalse(publish.isEnabled());

        compose.get().findViewById(R.id.imageButtonComposeCheckin).performClick();
        assertTrue(publish.isEnabled());
        publish.performClick();
        closed(compose, placeScreen);

        JsonObject message = lastMessage(me, place);
        assertEquals("checkin", message.get("type").getAsString());
        assertEquals("checkin", message.get("kind").getAsString());
        // author holds a user id here, compared with the id ApiUser read at registration.
        assertEquals(me.id, message.get("author").getAsLong());
        // The expected line is the app's string resource followed by a space and the place name.
        waitUntil("place stream", () -> texts(placeScreen.get().findViewById(R.id.fragmentPlace))
                .contains(placeScreen.get().getString(R.string.ive_arrived_at) + " Planty Book Café"));
    }

    @Test
    public void placeSearchOffersNearbyPlacesVenuesAndHintsAndDeleteClearsTheChoice() {
        String email = newEmail("place.seeker");
        ApiUser me = new ApiUser(email);
        // Posting at each of these four places makes them places this user knows.
        for (String name : new String[] {"Różana Tea Room", "Wawel Hill Viewpoint", "Błonia Meadow",
                "Zabłocie Design Studio"}) {
            me.post(me.subscribe(name), "Seen at " + name);
        }
        ActivityController<HomeActivity> home = logIn(email);
        // Waiting for the last post to appear means the app has loaded this user's places before
        // compose opens.
        waitUntil("known places", () -> texts(streamOf(home.get())).contains("Seen at Zabłocie Design Studio"));
        ActivityController<ComposeActivity> compose = openCompose(home, TEXT);
        AutoCompleteTextView field = field(compose);
        View publish = compose.get().findViewById(R.id.buttonPublish);
        // The suggestions change only on the main thread.
        List<Thread> notifiedOn = new CopyOnWriteArrayList<>();
        // Records the thread of every data change so that the end of the test can require the main
        // looper's thread.
        field.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifiedOn.add(Thread.currentThread());
            }

            @Override
            public void onInvalidated() {
                notifiedOn.add(Thread.currentThread());
            }
        });

        // Nothing typed (a tap on the field): the 3 known places nearest to the device, then the
        // nearby venues not known yet.
        field.performClick();
        // A null name marks the footer between known places and venues, so its presence means the
        // venues arrived.
        waitUntil("venues", () -> field.isPopupShowing() && hints(field).contains(null));
        List<String> names = hints(field);
        // Zabłocie Design Studio, the fourth known place, is not among the first three.
        assertEquals(Arrays.asList("Różana Tea Room", "Wawel Hill Viewpoint", "Błonia Meadow", null,
                "Rynek Coffee House", "Cloth Hall Bistro"), names.subList(0, 6));
        // The known place is not repeated among the venues below the footer.
        assertEquals(1, Collections.frequency(names, "Różana Tea Room"));

        // One character: venues only, nearby (checkin) and far away (global), no API hints.
        field.setText("é");
        waitUntil("venues for é", () -> hints(field).contains("Shibuya Crossing Café"));
        assertTrue(hints(field).contains("Planty Book Café"));
        // Every row has id 0 here, meaning no API hint is listed; apiHint relies on that id to
        // tell the two apart.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            Hint hint = (Hint) field.getAdapter().getItem(i);
            assertEquals(0, hint.getId());
        }
        // Two characters and more: the API's hints too. A place the API and Foursquare both know is
        // listed once (the API's hint), also after the venues came in (the spinner stops).
        field.setText("Kaz");
        // The spinner hides once the searches are done, so the duplicate check runs on the final
        // list.
        View spinner = compose.get().findViewById(R.id.viewGroupSearchPlacesSpinnerContainer);
        waitUntil("search for Kaz", () -> apiHint(field, "Kazimierz Bagel Bar") >= 0
                && spinner.getVisibility() == View.GONE);
        assertEquals(1, Collections.frequency(hints(field), "Kazimierz Bagel Bar"));
        field.setText("Shibuya");
        waitUntil("API hint", () -> apiHint(field, "Shibuya Crossing Café") >= 0);
        ((TextView) compose.get().findViewById(R.id.editTextComposeMessage)).setText("Far away");
        // A place that comes after its choice was deleted is not taken.
        int position = apiHint(field, "Shibuya Crossing Café");
        // The id is read before the tap so the test can later wait for this place's fetch to
        // finish.
        long shibuya = ((Hint) field.getAdapter().getItem(position)).getId();
        idle();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The row is tapped and the choice is deleted at once, so the place fetched for the tap
        // arrives after the deletion and must not be taken.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        compose.get().findViewById(R.id.imageButtonSearchPlacesDelete).performClick();
        // The place reaching DataContainer shows that the late fetch finished. Publish must still
        // be off.
        waitUntil("place fetched", () -> DataContainer.getInstance().getPlaces().containsKey(shibuya));
        assertFalse(publish.isEnabled());
        field.requestFocus();
        // Searching the same name again chooses the place properly this time.
        field.setText("Shibuya");
        waitUntil("API hint again", () -> field.isPopupShowing() && apiHint(field, "Shibuya Crossing Café") >= 0);
        click(field, apiHint(field, "Shibuya Crossing Café"));
        // Publish turns on only once the chosen place is known, so it is polled rather than read
        // once.
        waitUntil("place known", publish::isEnabled);
        assertEquals("Shibuya Crossing Café, Dogenzaka 2-1", field.getText().toString());

        View delete = compose.get().findViewById(R.id.imageButtonSearchPlacesDelete);
        // Deleting clears the text, hides the delete button and turns Publish off.
        delete.performClick();
        assertEquals("", field.getText().toString());
        assertFalse(delete.isShown());
        assertFalse(publish.isEnabled());
        // At least one change must have been recorded, so the thread check below cannot pass on an
        // empty list.
        assertFalse(notifiedOn.isEmpty());
        for (Thread thread : notifiedOn) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    private static void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time and set only for the GPS provider's last known fix.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps the arc menu's item (1 text ... 4 check-in) and opens the compose screen it starts, near Kraków. */
    private static ActivityController<ComposeActivity> openCompose(ActivityController<? extends Activity> host,
            int item) {
        // Every compose screen gets the same location, so the nearby suggestions come in a fixed
        // order.
        setLocation(50.0617, 19.9373);
        // Old intents are dropped so the next started intent is the compose screen's.
        clearStartedActivities(host.get());
        ViewGroup arc = (ViewGroup) host.get().findViewById(R.id.arcMenu);
        // Child 0 opens the menu; the chosen item then starts compose.
        arc.getChildAt(0).performClick();
        arc.getChildAt(item).performClick();
        Intent intent = nextStarted(host.get());
        assertEquals(ComposeActivity.class.getName(), intent.getComponent().getClassName());
        // The host is stopped by hand, as a device would do when the compose screen covers it.
        host.pause().stop();
        ActivityController<ComposeActivity> compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        compose.windowFocusChanged(true);
        idle();
        return compose;
    }

    /** Waits until publishing closed the compose screen, then goes back to the host. */
    private static void closed(ActivityController<ComposeActivity> compose, ActivityController<? extends Activity> host) {
        // Publishing finishes the activity only after the server answers, so this polls.
        // Afterwards the compose screen is destroyed and the host brought back.
        waitUntil("compose closed", () -> compose.get().isFinishing());
        compose.pause().stop().destroy();
        host.restart().resume();
        idle();
    }

    private static AutoCompleteTextView field(ActivityController<ComposeActivity> compose) {
        return (AutoCompleteTextView) compose.get().findViewById(R.id.autoCompleteTextViewSearchPlacesChoosePlace);
    }

    /** Types into the place field and taps the suggestion with that name once the place is known. */
    private static void choosePlace(ActivityController<ComposeActivity> compose, String typed, String name) {
        AutoCompleteTextView field = field(compose);
        field.setText(typed);
        // Also waits for the popup, since click taps a row of the shown list.
        waitUntil("suggestion " + name, () -> field.isPopupShowing() && hints(field).contains(name));
        // indexOf gives the first row with that name.
        click(field, hints(field).indexOf(name));
        // The choice is complete once the delete button shows and the place avatar has loaded.
        waitUntil("place chosen", () -> compose.get().findViewById(R.id.imageButtonSearchPlacesDelete).isShown()
                && ((ImageView) compose.get().findViewById(R.id.imageViewSearchPlacesPlaceAvatar)).getDrawable() != null);
    }

    /** Taps a row of the suggestions shown under the field. */
    private static void click(AutoCompleteTextView field, int position) {
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // idle runs after the list is fetched so its rows are laid out before getChildAt.
        idle();
        // The click receives the adapter's row id for that position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** Names of the suggestions (null for the footer before the venues). */
    private static List<String> hints(AutoCompleteTextView field) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // The cast assumes every row is a Hint. The footer row is a Hint with a null name.
            names.add(((Hint) field.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Position of the API's own hint (it carries the place id) with that name, or -1. */
    private static int apiHint(AutoCompleteTextView field, String name) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            Hint hint = (Hint) field.getAdapter().getItem(i);
            // Venue hints have id 0, so a non-zero id picks the API hint even when a venue has the
            // same name.
            if (hint.getId() != 0 && name.equals(hint.getName())) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject lastMessage(ApiUser me, long place) {
        JsonObject found = null;
        // Up to 50 messages without comments are fetched. The first of this user's messages in the
        // returned order is kept, and none found fails the test.
        for (JsonElement message : me.call("GET", "places/" + place + "/stream/?comments_count=0&count=50", null)
                .getAsJsonObject("data").getAsJsonArray("messages")) {
            if (message.getAsJsonObject().get("author").getAsLong() == me.id && found == null) {
                found = message.getAsJsonObject();
            }
        }
        assertNotNull("message on the server", found);
        return found;
    }

    private static View streamOf(HomeActivity home) {
        // The home stream fragment's root view, searched by texts and findViewById in the tests.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentHomeStream).getView();
    }

    /**
     * Depth-first list of the text of every TextView under the view, including subclasses such as
     * buttons and edit fields.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
