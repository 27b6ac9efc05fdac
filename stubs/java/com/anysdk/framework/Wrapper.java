// Stand-in for the AnySDK framework's Wrapper: no AnySDK channel is configured here, so its channel and developer tables are empty.
package com.anysdk.framework;

import java.util.Hashtable;

public class Wrapper {
	public static Hashtable<String, String> getChannelInfo() {
		return new Hashtable<String, String>();
	}

	public static Hashtable<String, String> getDeveloperInfo() {
		return new Hashtable<String, String>();
	}
}
