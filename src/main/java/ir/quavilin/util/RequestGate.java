package ir.quavilin.util;

import android.os.ConditionVariable;

/**
 * Holds the calling thread in block() until another thread calls open().
 */
public class RequestGate {

    private final ConditionVariable condition;

    /**
     * true makes block() wait until open(); false lets it pass at once.
     */
    public RequestGate(boolean closed) {
        condition = new ConditionVariable(!closed);
    }

    public void block() {
        condition.block();
    }

    /**
     * Stays open, so later block() calls return at once.
     */
    public void open() {
        condition.open();
    }
}
