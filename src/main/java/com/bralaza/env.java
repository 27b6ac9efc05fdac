/*
 * Loads the bralaza native library when the class initializes and hands an Android AssetManager to
 * native code, keeping it in a static field from loadAssetManager until unloadAssetManager so that
 * getAssetManager can return it in between.
 */
package com.bralaza;

import android.content.res.AssetManager;

public class env {
    public static final boolean mDebug = false;
    private static AssetManager NO_GC = null;
	static{
        System.loadLibrary("bralaza");
	}

    public static void loadAssetManager(AssetManager am) {
        NO_GC = am;
        onLoadAssetManager(NO_GC);
    }

    public static void unloadAssetManager() {
        onUnloadAssetManager();
        NO_GC = null;
    }

    public static android.content.res.AssetManager getAssetManager() {
        return NO_GC;
    }

    @Override
    protected void finalize() throws Throwable {
    }

    private static native void onLoadAssetManager(AssetManager am);

    private static native void onUnloadAssetManager();
}
