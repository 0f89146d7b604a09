/*
 * Checks that ModelHelper.clearDatabase empties the four model tables. A user with a profile and a
 * message thread are fetched from the API. Each JSON object is mapped onto its model class with
 * the app's Gson and inserted through ModelHelper's DAO, giving one row per table. After
 * clearDatabase every count must be zero. TABLES drives both count loops.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import co.quaretro.nearbox.db.ModelHelper;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.GsonProvider;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16: clearDatabase empties the place, profile, user and message tables. Place: Zabłocie Design Studio. */
public class LocalDatabaseTest extends AppTestBase {

    /**
     * Both count loops iterate this array, so a table is checked only if it is listed here.
     */
    private static final Class<?>[] TABLES = {Place.class, Profile.class, User.class, Message.class};

    @Test
    public void clearDatabaseEmptiesThePlaceProfileUserAndMessageTables() throws Exception {
        ApiUser me = new ApiUser(newEmail("dora.db"));
        long place = me.placeId("Zabłocie Design Studio");
        // The message id serves both as the comments endpoint path and as the key for queryForId.
        long message = me.post(place, "Stored note");
        JsonObject user = me.call("GET", "users/" + me.username, null).getAsJsonObject("data");
        JsonObject thread = me.call("GET", "messages/" + message + "/comments/", null).getAsJsonObject("data");
        Context context = RuntimeEnvironment.getApplication();
        store(context, User.class, user.getAsJsonObject("user"));
        store(context, Profile.class, user.getAsJsonArray("profiles").get(0).getAsJsonObject());
        // The thread response carries the place and the message as arrays, and the first element
        // of each is stored.
        store(context, Place.class, thread.getAsJsonArray("places").get(0).getAsJsonObject());
        store(context, Message.class, thread.getAsJsonArray("messages").get(0).getAsJsonObject());
        // Reading the row back by id shows that the insert round-trips before anything is cleared.
        assertEquals("Stored note", ModelHelper.getDao(context, Message.class).queryForId(message).getText());
        for (Class<?> table : TABLES) {
            // A count of exactly 1 requires each table to have been empty before these stores.
            assertEquals(1, ModelHelper.getDao(context, table).countOf());
        }

        ModelHelper.clearDatabase(context);
        for (Class<?> table : TABLES) {
            // The table's simple name is the assertion message, so a failure names the table that
            // kept rows.
            assertEquals(table.getSimpleName(), 0, ModelHelper.getDao(context, table).countOf());
        }
    }

    /**
     * Any DAO or mapping exception propagates and fails the test.
     */
    private static <T> void store(Context context, Class<T> type, JsonObject json) throws Exception {
        ModelHelper.getDao(context, type).create(GsonProvider.getGson().fromJson(json, type));
    }
}
