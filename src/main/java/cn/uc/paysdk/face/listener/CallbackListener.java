/*
 * Generic callback that takes an int code and a parameter of type P and returns an R.
 */
package cn.uc.paysdk.face.listener;

/**
 * 通用回调
 */
public interface CallbackListener<R, P> {

	R callback(int code, P param);
}
