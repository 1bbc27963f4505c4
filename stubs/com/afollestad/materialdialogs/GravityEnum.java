// Stand-in for material-dialogs 0.x GravityEnum: where a MaterialDialog aligns its title.
package com.afollestad.materialdialogs;

public enum GravityEnum {
    /**
     * No CENTER, unlike material-dialogs.
     */
    START, END
}
