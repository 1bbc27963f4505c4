// Stand-in for Crashlytics (com.crashlytics.android): crash reporting is not rebuilt; a kit that
// does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Has no crash reporting, unlike the real Crashlytics kit, which reports crashes.
 */
public class Crashlytics extends Kit {
}
