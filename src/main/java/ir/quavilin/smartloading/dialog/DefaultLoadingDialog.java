package ir.quavilin.smartloading.dialog;

/**
 * The plain loading dialog: the default layout, with the wheel or a message and its buttons.
 */
public class DefaultLoadingDialog extends LoadingDialog {
}
