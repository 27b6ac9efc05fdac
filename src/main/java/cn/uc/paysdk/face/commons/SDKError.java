/*
 * An exception that carries a numeric code beside its message; the one-argument constructor leaves
 * the code at 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * 接口错误，带错误码
 */
public class SDKError extends Exception {

	private static final long serialVersionUID = 1L;

	private int code = 0;

	public SDKError(String message) {
		super(message);
	}

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
