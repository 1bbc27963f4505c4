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
        return matchesTagAndPost(tag, false);
    }

    public boolean matchesTagAndPost(String tag, boolean post) {
        boolean match = this.tag.equals(tag);
        if (match && post)
            post();
        return match;
    }

    /**
     * Posts through the default bus instance with its d method; the static post variants use c.
     */
    public void post() {
        post(a.a.a.c_2.a());
    }

    public void post(a.a.a.c_2 bus) {
        bus.d(this);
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
        post(a.a.a.c_2.a(), message);
    }

    public static void post(a.a.a.c_2 bus, BusEvent message) {
        bus.c(message);
    }
}
