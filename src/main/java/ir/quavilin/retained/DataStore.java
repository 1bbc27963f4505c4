/*
 * Keeps a per-activity map in a static map keyed by a random UUID string, so a recreated activity
 * instance finds the same map again through the key saved in its instance state. The map is made
 * lazily on first use, saveState writes the key, and clearIfFinishing drops the map once the
 * activity truly finishes.
 */
package ir.quavilin.retained;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.UUID;

import ir.quavilin.retained.api.KeyedStore;

/**
 * Keeps data for an activity across recreation, keyed by a UUID stored in the saved instance state.
 * {@link RetainedActivity} uses it.
 */
public class DataStore implements KeyedStore {

    /**
     * Static so entries outlive activity instances; an entry stays until clearIfFinishing removes
     * it.
     */
    private static final HashMap<String, HashMap<Object, Object>> cache = new HashMap<>();
    private HashMap<Object, Object> data;
    private String uuid;

    public DataStore(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            uuid = savedInstanceState.getString("DataActivity_uuid");

    }

    private HashMap<Object, Object> getOrCreateData() {
        if (data != null)
            return data;
        // With no saved key this is a fresh store, so a new random key is made.
        if (uuid == null)
            uuid = UUID.randomUUID().toString();
        data = cache.get(uuid);
        if (data == null) {
            data = new HashMap<>();
            cache.put(uuid, data);
        }
        return data;
    }

    // Called from RetainedActivity
    public void saveState(Bundle outState) {
        outState.putString("DataActivity_uuid", uuid);
    }

    // Called from RetainedActivity
    public void clearIfFinishing(Activity activity) {
        // Skipped on a configuration-change destroy, where isFinishing is false, so the next
        // instance still finds the map.
        if (data != null && activity.isFinishing()) {
            cache.remove(uuid);
            data.clear();
        }
    }

    @Override
    public void remove(String tag) {
        getOrCreateData().remove(tag);
    }

}
