/*
 * Listener interface with one method that receives an integer position.
 */
package ir.quavilin.sesoot.callback;

public interface PositionCallback {

    void onPosition(int position);
}
