// Stand-in for WeChat's media message: its content and its thumbnail's bytes.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public byte[] thumbData;
}
