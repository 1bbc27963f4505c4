/*
 * Listener interface receiving a string value together with an integer tag.
 */
package ir.quavilin.sesoot.callback;

public interface ValueCallback {
    void onValue(String value, int tag);
}
