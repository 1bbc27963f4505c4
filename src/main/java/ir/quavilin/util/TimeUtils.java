/*
 * Returns the current Unix time in whole seconds, cast to int.
 */
package ir.quavilin.util;

public class TimeUtils {
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
