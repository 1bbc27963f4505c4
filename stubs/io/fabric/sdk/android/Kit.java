// Stand-in for Fabric's Kit (io.fabric.sdk.android): the base of what Fabric.with takes.
package io.fabric.sdk.android;

/**
 * Is not generic and declares no abstract methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
