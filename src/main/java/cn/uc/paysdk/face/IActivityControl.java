/*
 * An activity that the core module hands a listener taking an int code and a Bundle and returning
 * a Boolean.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 由核心模块控制的 activity
 */
public interface IActivityControl {

	void setListener(CallbackListener<Boolean, Bundle> listener);
}
