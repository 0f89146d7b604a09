package co.quaretro.nearbox.persistance;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the app: camelCase fields are read and written with underscores, as the API
 * names them (createdAt is "created_at").
 */
public class GsonProvider {

    /**
     * One shared instance. The naming policy also applies when writing, so persisted JSON uses the
     * same underscored keys.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
