/*
 * Dialog that can remove store entries by tag; adds no members.
 */
package ir.quavilin.retained.api;

public interface KeyedDialog extends KeyedStore {

}
