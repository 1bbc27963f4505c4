package ir.quavilin.sesoot.request2;

import ir.quavilin.sesoot.model.User;
import ir.quavilin.util.BusEvent;

/**
 * Bus event telling listeners that the user has to register again.
 */
public class RegisterRequiredEvent extends BusEvent {

    public RegisterRequiredEvent() {
        super(0, "RegisterRequiredEvent");
    }

    // Logs the user out and broadcasts that registration is required
    public static void logoutAndPost() {
        // The user is logged out before the event is posted, so listeners see state that is
        // already logged out.
        User.getInstance().logout();
        post(new RegisterRequiredEvent());
    }
}
