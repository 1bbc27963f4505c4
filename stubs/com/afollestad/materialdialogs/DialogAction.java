// Stand-in for material-dialogs 0.x DialogAction: names one of a MaterialDialog's three buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
