// Stand-in for the UC pay SDK's core module loader: it hands out the stand-in billing core (cn.uc.paysdk.core.PayCore).
package cn.uc.paysdk.dex;

import cn.uc.paysdk.core.PayCore;
import cn.uc.paysdk.face.IDispatcher;

public class DexLoader {

	private static DexLoader sInstance = null;

	private PayCore core = null;

	public static synchronized DexLoader getInstance() {
		if (sInstance == null) {
			sInstance = new DexLoader();
		}
		return sInstance;
	}

	/** Drops the loaded core; the next getInstance() starts with none. */
	public static synchronized void destroy() {
		sInstance = null;
	}

	/** Loads the core module. */
	public synchronized boolean init() {
		core = new PayCore();
		return true;
	}

	/** The loaded core, loading it first if needed; null when it cannot be loaded. */
	public synchronized Object creator() {
		if (core == null && !init()) {
			return null;
		}
		return core;
	}

	/** The dispatcher for a command, or null when no core is loaded or the core does not serve it now. */
	public synchronized IDispatcher getDispatcher(String command) {
		return core != null && core.serves(command) ? core : null;
	}
}
