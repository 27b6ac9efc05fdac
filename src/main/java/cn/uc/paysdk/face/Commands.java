package cn.uc.paysdk.face;

/**
 * 核心模块的命令名，DexLoader.getDispatcher 以此取得对应的分发器
 */
public interface Commands {

	// 支付界面(SDKActivity)回调
	String ActivityCallback = "ActivityCallback";
	// 检查升级
	String CheckAndDownload = "CheckAndDownload";
	// 初始化
	String InitSdk = "InitSdk";
	// 支付
	String Pay = "Pay";
	// 退出
	String ExitSdk = "ExitSdk";
}
