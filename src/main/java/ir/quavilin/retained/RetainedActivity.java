/*
 * Fragment activity that owns a DataStore and hands it lifecycle points: created from saved state,
 * key written on save, map cleared when finishing, with remove calls delegated to it.
 */
package ir.quavilin.retained;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ir.quavilin.retained.api.KeyedStore;

public class RetainedActivity extends FragmentActivity implements KeyedStore {

    private DataStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any fragment attaches and calls remove through this activity.
        store = new DataStore(savedInstanceState);
    }

    @Override
    public void remove(String tag) {
        store.remove(tag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the key into the bundle that onCreate later passes to the new DataStore.
        store.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        store.clearIfFinishing(this);
    }

}
