/*
 * Listener interface with one method that receives an integer index.
 */
package ir.quavilin.sesoot.callback;

public interface IndexCallback {
    void onIndex(int index);
}
