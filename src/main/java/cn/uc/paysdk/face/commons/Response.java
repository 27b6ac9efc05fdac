package cn.uc.paysdk.face.commons;

/**
 * 接口成功时的应答
 */
public class Response {
}
