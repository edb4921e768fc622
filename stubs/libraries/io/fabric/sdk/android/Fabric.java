/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), a crash-reporting service that is not served
 * and is not rebuilt here: with() only logs which kits the app starts.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
    }
}
