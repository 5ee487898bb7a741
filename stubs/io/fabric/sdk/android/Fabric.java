package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-report service's starter, which can't be had here: it starts nothing.
 */
public class Fabric {
    /**
     * No-op; Fabric starts kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
