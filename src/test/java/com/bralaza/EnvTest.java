/*
 * Checks, under Robolectric, that each of three classes named env keeps the application's
 * AssetManager after loadAssetManager and hands back that same object, then returns null after
 * unloadAssetManager.
 */
package com.bralaza;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each engine's env hands the AssetManager to its native library and takes it back. */
@RunWith(RobolectricTestRunner.class)
public class EnvTest {

	@Test
	public void assetManagerGoesThroughEachNativeLibrary() {
		AssetManager am = RuntimeEnvironment.getApplication().getAssets();

		com.bralaza.env.loadAssetManager(am);
		com.galriren.env.loadAssetManager(am);
		com.quariro.env.loadAssetManager(am);
		// assertSame compares identity, so a copy or wrapper of the manager would fail.
		assertSame(am, com.bralaza.env.getAssetManager());
		assertSame(am, com.galriren.env.getAssetManager());
		assertSame(am, com.quariro.env.getAssetManager());

		com.bralaza.env.unloadAssetManager();
		com.galriren.env.unloadAssetManager();
		com.quariro.env.unloadAssetManager();
		// Unloading one must leave nothing behind in any of the three.
		assertNull(com.bralaza.env.getAssetManager());
		assertNull(com.galriren.env.getAssetManager());
		assertNull(com.quariro.env.getAssetManager());
	}
}
