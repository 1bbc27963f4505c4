package ir.quavilin.smartloading.dialog;

/**
 * A loading dialog whose subclass brings its own layout (getLayoutRes) and view (createLoadingView).
 */
public abstract class CustomLoadingDialog extends LoadingDialog {
}
