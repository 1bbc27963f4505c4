package ir.quavilin.rtlizer;

/**
 * Marks all views that support RTL
 */
public interface Rtlizable extends RtlListener {
}
