package co.quaretro.nearbox.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import co.quaretro.library.util.Prefs;

/**
 * Keeps one object per class across app starts: the object is stored as JSON in the app's shared
 * preferences under its class name, so persisting another object of that class replaces it.
 */
public class Persister {

    private final Context context;

    private Persister(Context context) {
        this.context = context;
    }

    /**
     * Returns a new Persister on every call. All instances share the same preferences, and no
     * state lives in the instance.
     */
    public static Persister getInstance(Context context) {
        return new Persister(context);
    }

    public void persist(Object object) {
        // commit() writes synchronously and blocks until the data reaches disk.
        Prefs.get(context).edit()
                .putString(object.getClass().getName(), GsonProvider.getGson().toJson(object))
                .commit();
    }

    public <T> T load(Class<T> clazz) throws NoInstancePersistedException {
        // Stored JSON that Gson reads as null also throws here.
        T instance = load(clazz, null);
        if (instance == null) {
            throw new NoInstancePersistedException("No instance of " + clazz.getName() + " persisted");
        }
        return instance;
    }

    /**
     * Returns defaultValue when nothing is stored for the class.
     */
    public <T> T load(Class<T> clazz, T defaultValue) {
        String json = Prefs.get(context).getString(clazz.getName(), null);
        if (json == null) {
            return defaultValue;
        }
        // Keyed by class name, so renaming or moving the class orphans whatever was stored under
        // the old name.
        return GsonProvider.getGson().fromJson(json, clazz);
    }

    public void remove(Class<?> clazz) {
        SharedPreferences.Editor editor = Prefs.get(context).edit();
        editor.remove(clazz.getName());
        editor.commit();
    }
}
