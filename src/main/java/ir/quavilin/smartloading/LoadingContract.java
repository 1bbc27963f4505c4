package ir.quavilin.smartloading;

/**
 * What a loading view shows: the progress wheel, the stopped state or a message with buttons.
 */
public interface LoadingContract {

    void showLoading();

    void showStopped();

    /**
     * Pairs with LoadingStatus.MESSAGE, as showLoading and showStopped pair with LOADING and
     * STOPPED.
     */
    void showMessage(String message, String positiveText, String negativeText, Integer imgResId, MessageOptions options);

    /**
     * Saved as an ordinal, so the order must stay.
     */
    enum LoadingStatus {
        LOADING, STOPPED, MESSAGE
    }

    /**
     * Extra settings of a message; callers pass none yet.
     */
    class MessageOptions {
    }
}
