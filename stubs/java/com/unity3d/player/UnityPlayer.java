// Stand-in for the Unity engine's UnityPlayer: no engine here, so a message to the game's scripts is printed and kept.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** The running game activity, set by UnityPlayerNativeActivity. */
	public static Activity currentActivity;

	/** Every message sent so far, as "object/method/message", for a run or a test to read. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String obj, String method, String msg) {
		String line = obj + "/" + method + "/" + msg;
		messages.add(line);
		System.out.println("UnitySendMessage: " + line);
	}
}
