// Stand-in for AnySDK's Unity bridge: there are no native AnySDK plugins to load here.
package com.anysdk.framework.unity;

public class AnySDKActivity {
	public static void nativeLoadPlugins() {
	}
}
