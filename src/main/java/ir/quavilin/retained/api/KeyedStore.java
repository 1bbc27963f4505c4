/*
 * Removes the entry kept under a tag; DataStore, RetainedActivity and TaggedDialogFragment
 * implement it.
 */
package ir.quavilin.retained.api;

public interface KeyedStore {

    void remove(String tag);

}
