/*
 * Loads the OpenAL and galriren native libraries when the class initializes and passes an Android
 * AssetManager to native code. It holds the manager in a static field from loadAssetManager until
 * unloadAssetManager, so getAssetManager returns it in between.
 */
package com.galriren;

import android.content.res.AssetManager;

public class env {
    public static final boolean mDebug = false;
    private static AssetManager NO_GC = null;
	static{
        // openal is loaded before galriren, so it is already present when galriren loads.
        System.loadLibrary("openal");
        System.loadLibrary("galriren");
	}

    public static void loadAssetManager(AssetManager am) {
        NO_GC = am;
        onLoadAssetManager(NO_GC);
    }

    public static void unloadAssetManager() {
        // The native unload hook runs before the Java reference is cleared, so the manager is
        // still held while that hook runs.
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
