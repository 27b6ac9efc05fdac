/*
 * Result callback: onSuccessful with a code and a Response, or onErrorResponse with an SDKError.
 */
package cn.uc.paysdk.face.commons;

/**
 * 初始化、支付等接口的结果回调
 */
public interface SDKCallbackListener {

	void onSuccessful(int resultCode, Response response);

	void onErrorResponse(SDKError error);
}
