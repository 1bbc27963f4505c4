package ir.quavilin.sesoot.callback;

import ir.quavilin.sesoot.util.Operator;

/**
 * Reports the operator that a typed cell number belongs to, or null when none matches.
 */
public interface LoginCallback {
    void onOperatorChanged(Operator operator);
}
