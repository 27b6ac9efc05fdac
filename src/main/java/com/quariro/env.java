/*
 * Loads two native libraries when the class initializes and keeps one AssetManager in a static
 * field, passing it to native code on load and withdrawing it on unload.
 */
package com.quariro;

import android.content.res.AssetManager;

public class env {
    static {
        System.loadLibrary("vpx");
        System.loadLibrary("quariro");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static void loadAssetManager(AssetManager assetManager) {
        NO_GC = assetManager;
        onLoadAssetManager(NO_GC);
    }

    public static void unloadAssetManager() {
        // Native code is notified before the field is cleared, so getAssetManager still returns
        // the manager during native teardown.
        onUnloadAssetManager();
        NO_GC = null;
    }

    public static AssetManager getAssetManager() {
        return NO_GC;
    }

    private static native void onLoadAssetManager(AssetManager assetManager);

    private static native void onUnloadAssetManager();

    private static AssetManager NO_GC = null;

    public static final boolean mDebug = false;
}
