package ir.quavilin.util;

/**
 * Event carrying an id, a tag and optional arguments. Tag matching uses equals on this event's
 * tag, so a null stored tag throws.
 */
public class BusEvent {

    private int id;
    private String tag;
    private Object[] args;

    public BusEvent(int id, String tag, Object... args) {
        this.id = id;
        this.tag = tag;
        this.args = args;
    }

    public boolean matchesTag(String tag) {
        return matchesTagAndCancel(tag, false);
    }

    public boolean matchesTagAndCancel(String tag, boolean cancel) {
        boolean match = this.tag.equals(tag);
        if (match && cancel)
            cancelDelivery();
        return match;
    }

    /**
     * Called by a subscriber while this event is delivered to it: stops its delivery to the
     * subscribers after it (cancelEventDelivery); the static post variants post.
     */
    public void cancelDelivery() {
        cancelDelivery(de.greenrobot.event.EventBus.getDefault());
    }

    public void cancelDelivery(de.greenrobot.event.EventBus bus) {
        bus.cancelEventDelivery(this);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for no arguments.
     */
    public Object getFirstArg() {
        return args.length == 0 ? null : args[0];
    }

    public static void post(BusEvent message) {
        post(de.greenrobot.event.EventBus.getDefault(), message);
    }

    public static void post(de.greenrobot.event.EventBus bus, BusEvent message) {
        bus.post(message);
    }
}
