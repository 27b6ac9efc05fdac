/*
 * Loads the native megjb library once, when the application process starts.
 */
package com.cyledor.activity;

import android.app.Application;

public class GmccApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		System.loadLibrary("megjb");
	}

}
