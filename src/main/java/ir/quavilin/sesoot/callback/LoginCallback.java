package ir.quavilin.sesoot.callback;

import ir.quavilin.sesoot.util.Operator;

/**
 * Reports the result of a login as an Operator value.
 */
public interface LoginCallback {
    void onLoginResult(Operator operator);
}
