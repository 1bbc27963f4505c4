// Stand-in for Fabric (io.fabric.sdk.android): crash reporting is not rebuilt, so starting the
// kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores the context and kits and starts nothing. The real Fabric.with initializes the kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
