/*
 * Registers the Application with SDKCore once the app's Application object is created.
 */
package com.ucweb.h5runtime;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

public class UnityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化SDK
        SDKCore.registerEnvironment(this);
    }
}
