// Stand-in for WeChat's open API: WeChat is another program; see WXAPIFactory for what this one does.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
