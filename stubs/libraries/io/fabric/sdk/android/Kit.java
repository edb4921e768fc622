/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), a crash-reporting service that is not served
 * and is not rebuilt here: a kit is just something Fabric.with() is handed.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
