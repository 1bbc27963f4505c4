package ir.quavilin.rtlizer;

/**
 * Tells whether the layout is right to left
 */
public interface RtlListener {
    /**
     * returns whether language is rtl
     * @return rtl
     */
    public boolean isRtl();
}
