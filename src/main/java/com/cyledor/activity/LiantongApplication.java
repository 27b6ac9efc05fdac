/*
 * Starts Bugly crash reporting when the application process starts, with Bugly's debug mode off.
 */
package com.cyledor.activity;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class LiantongApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}

}
