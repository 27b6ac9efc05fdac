/*
 * Static entry points for the host app. registerEnvironment stores the Application and prepares
 * operator-specific components. initSDK validates the init extras, stores them through
 * CommonVars.initVars, then on a background thread reloads modules, runs the upgrade check and
 * ends in initCore, which invokes the InitSdk dispatcher and starts SDKService on success. pay
 * validates its extras, records the activity in CommonVars.context (SDKActivity reads it) and
 * forwards to the Pay dispatcher. exitSDK invokes ExitSdk and stops the service. Each dispatcher
 * comes from the shared DexLoader singleton, and pay reports 4097 when none is found.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;
import cn.uc.paysdk.utils.SDKLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * sdk外观类
 * 
 */
public class SDKCore {

	// 日志 TAG
	private static final String TAG = "SDKCore";

	// 应用上下文
	private static Application sApplication = null;

	// 更新控制器
	private static SDKUpgradeCtrl sUpgradeCtrl = null;

	/**
	 * 检测参数是否有效
	 */
	private static String checkInvalidParams(Intent intent,
			final String macroName, String... keys) {
		// keys is read as triples of extra name, display name and failure mark, and keys.length /
		// 3 drops any trailing partial triple. For pay's nine strings the loop runs three times,
		// and a missing or empty "order_amount" marks "param.amount_empty" under "pay.start" and
		// returns "金额". Only the first failing triple is reported, and null means every triple
		// passed.
		String result = null;
		for (int i = 0; i < keys.length / 3; i++) {
			String key = keys[i * 3];
			String name = keys[i * 3 + 1];
			String pengEmptyKey = keys[i * 3 + 2];

			if (!intent.hasExtra(key)) {
				Logger.markFail(macroName, pengEmptyKey);
				result = name;
				break;
			}

			// Non-string extras read as null through getStringExtra, so they fail this check just
			// like empty strings.
			if (TextUtils.isEmpty(intent.getStringExtra(key))) {
				Logger.markFail(macroName, pengEmptyKey);
				result = name;
				break;
			}

			SDKLog.d(TAG, "检查参数是否为空->key:" + key + " name:" + name);
		}
		return result;
	}

	/**
	 * 外观类退出接口。
	 * 
	 * @param activity
	 */
	public static void exitSDK(Activity activity) {
		// Nothing happens while CommonVars.context is null.
		if (CommonVars.context != null) {
			IDispatcher mIDispatcher = DexLoader.getInstance().getDispatcher(
					Commands.ExitSdk);
			try {
				if (null != mIDispatcher) {
					mIDispatcher.invoke(Commands.ExitSdk, null, null, null);
				}
				// An exception thrown by ExitSdk jumps to the catch and skips stopService.
				Intent service = new Intent(CommonVars.context,
						SDKService.class);
				CommonVars.context.stopService(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按运营商注册MM环境，再调用核心模块的初始化接口，成功后启动SDKService。
	 */
	private static void initCore(final Activity context, final Bundle data, final SDKCallbackListener listener) {
		// Operator code 1 from getOperatorByMnc runs initMM with the Application saved by
		// registerEnvironment. Every other code adds nothing here.
		String operator = PhoneInfoUtil.getOperator(context);
		if(!TextUtils.isEmpty(operator)) {
			switch (PhoneInfoUtil.getOperatorByMnc(operator)) {
				case 1:
					initMM(sApplication);
					break;
			}
		}
		try {
			// An exception in this block is only printed, and the listener is never called.
			SdkListener.getSdkListener().init(context);
			final IDispatcher mIDispatcher = DexLoader.getInstance().getDispatcher(Commands.InitSdk);
			if (mIDispatcher == null) {
				// A missing init dispatcher is logged and reported to the caller's listener.
				SDKLog.e(TAG, 5012, "获取不到初始化函数!");
				listener.onErrorResponse(new SDKError("获取不到初始化函数!", 5012));
			} else {
				SDKLog.d(TAG, "开始调用初始化接口");
				mIDispatcher.invoke(Commands.InitSdk, data, context, new SDKCallbackListener() {
					@Override
					public void onErrorResponse(SDKError e) {
						SDKLog.e(TAG, 5013, "初始化SDK过程失败!");
						// The core module's error is passed to the caller unchanged.
						listener.onErrorResponse(e);
					}

					@Override
					public void onSuccessful(int resultCode, Response response) {
						SDKLog.d(TAG, "初始化成功，启动SDKService!");
						// The service is started before the caller hears of success, and
						// resultCode and response are passed through as received.
						Intent service = new Intent(context, SDKService.class);
						context.startService(service);
						listener.onSuccessful(resultCode, response);
					}

				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册移动基地环境
	 */
	private static void initMM(Application application) {
		SDKLog.d(TAG, "MM初始化开始 ...");
		long startTime = System.currentTimeMillis();
		try {
			// The helper class is looked up by name, so it is optional. Any Throwable, a missing
			// class included, is caught and only logged.
			Class<?> clazz = Class.forName("com.secneo.sdkp.DexHelper");
			Method method = clazz.getMethod("install", Application.class, String.class);
			if (method != null) {
				// The receiver argument is ignored for a static method, so passing clazz works.
				// The elapsed time is logged only when install returns normally.
				method.invoke(clazz, application, "mmbilling.3.1.8.jar.protected.jar");
				long endTime = System.currentTimeMillis();
				long subTime = endTime - startTime;
				Logger.a(TAG, "SDKCore", "initMM", "mm3.1.8&DexHelper.install&timeConsume=" + subTime, false);
			} else {
				SDKLog.d(TAG, "DexHelper.install反射调用失败!");
			}

		} catch (Throwable e) {
			SDKLog.d(TAG, "加载移动mmbilling.3.1.8.jar.protected.jar失败!");
		}
		SDKLog.d(TAG, "MM初始化结束 ...");
	}

	/**
	 * 注册南京基地环境
	 */
	private static void initNJ() {
		SDKLog.d(TAG, "移动基地初始化开始 ...");
		try {
			// loadLibrary resolves "megjb" to libmegjb.so. A failure is logged and init continues.
			System.loadLibrary("megjb");
		} catch (Throwable e) {
			SDKLog.d(TAG, 5004, "加载南京基地libmegjb.so失败!");
		}
		SDKLog.d(TAG, "移动基地初始化结束 ...");
	}

	/**
	 * 初始化SDK，初始化UC SDK，完成2个步骤，1是检测是否需要更新，2是初始化UC SDK
	 * 
	 * @param context
	 * @param data
	 * @param listener
	 * @throws SDKError
	 */
	public static void initSDK(final Activity context, Intent data, final SDKCallbackListener listener) throws SDKError {
		// A null listener is the only case thrown to the caller. The checks below report through
		// the listener instead.
		if (listener == null) {
			throw new SDKError("初始化回调监听为空!");
		}
		if (context == null) {
			// A null context is reported without a code, while a null Intent uses 4096.
			listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
		} else if (data == null) {
			listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
			return;
		} else {
			final Bundle extras = data.getExtras();
			// Twelve strings form four triples, checked in this order, and the first missing or
			// empty one stops the check.
			String checkInvalid = checkInvalidParams(data, "init",
					"channel_id", "渠道标识", "param.channel_id_empty",
					"game_id", "游戏标识", "param.game_id_empty",
					"user_id", "用户标识", "param.user_id_empty",
					"game_sdk_ver", "游戏SDK版本名称",
						"param.game_sdk_ver_empty");
			if (checkInvalid != null) {
				SDKLog.w(TAG, 5009, "参数为空!->" + checkInvalid);
				listener.onErrorResponse(new SDKError(checkInvalid + " 为空", 4096));
				return;
			}

			// initVars returns null on success and an SDKError to report on failure.
			final SDKError errorResponse = CommonVars.initVars(context, extras);
			if (errorResponse != null) {
				Logger.markFail("init", "pay_png_error");
				listener.onErrorResponse(errorResponse);
			} else {
				Logger.init("shell_logs");
				// The upgrade work runs on a new thread, so listener callbacks can arrive off the
				// calling thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 调起检查升级模块
						if (sUpgradeCtrl == null) {
							sUpgradeCtrl = new SDKUpgradeCtrl(context);
						}
						sUpgradeCtrl.checkDownloaded();
						// destroy() makes the next getInstance() build a new loader after
						// checkDownloaded. If that loader has no creator, init fails with an
						// error.
						DexLoader.destroy();
						if (DexLoader.getInstance().creator() != null) {
							final IDispatcher mIDispatcher = DexLoader.getInstance().getDispatcher(Commands.CheckAndDownload);
							if (mIDispatcher == null) {
								SDKLog.w(TAG, 5007, "获取检查升级模块失败");
								// A missing upgrade dispatcher skips the upgrade step and goes
								// straight to core init.
								initCore(context, extras, listener);
							} else {
								SDKLog.d(TAG, "开始调用检查升级接口：" + "CheckAndDownload");
								mIDispatcher.invoke(Commands.CheckAndDownload, extras, context, new SDKCallbackListener() {

									@Override
									public void onErrorResponse(
											SDKError e) {
										// A failed upgrade check is not fatal, and init proceeds
										// with the current modules.
										initCore(context, extras, listener);
									}

									@Override
									public void onSuccessful(
											int resultCode,
											Response response) {
										SDKLog.d(TAG, "检查升级成功!");
										Logger.markSuccess("upgrade");
										// resultCode 1 re-runs checkDownloaded and
										// DexLoader.init() before core init. Any other code keeps
										// the modules already loaded.
										if (resultCode == 1) {
											sUpgradeCtrl.checkDownloaded();
											if (DexLoader.getInstance().init() && DexLoader.getInstance().creator() != null) {
												initCore(context, extras, listener);
											} else {
												notifyInitErrorResponse(listener, new SDKError("加载核心模块失败!"));
											}
										} else {
											initCore(context, extras, listener);
										}
									}
								});
							}
						} else {
							SDKLog.w(TAG, 5008, "加载检查升级模块失败!");
							notifyInitErrorResponse(listener, new SDKError("加载检查升级模块失败!"));
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 注册联通环境
	 */
	private static void initUnicom(Application application) {
		try {
			SDKLog.d(TAG, "联通初始化开始 ...");
			// The singleton comes from getInstances, and its initSDK gets the Application plus a
			// dynamic proxy for the nested listener interface. Each failing step logs its own
			// code, and any Throwable ends with 5003.
			Class<?> clazz = Class.forName("com.unicom.dcLoader.Utils");
			final Method getInstancesMethod = clazz.getMethod("getInstances");
			if (getInstancesMethod == null) {
				SDKLog.d(TAG, 5000, "找不到单例入口函数!");
			} else {
				Object object = getInstancesMethod.invoke(clazz);
				if (object == null) {
					SDKLog.d(TAG, 5001, "初始单例失败!");
				} else {
					Class<?> callbackType = Class
							.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");
					Method initSDKMethod = object.getClass().getMethod(
							"initSDK", Context.class, callbackType);
					if (initSDKMethod == null) {
						SDKLog.d(TAG, 5002, "找不到initSDK函数!");
					} else {
						Class<?>[] classes = { callbackType };
						// The handler answers every proxied call with null, so result callbacks
						// are received and dropped.
						InvocationHandler handler = new ProxyOnUnipayPayResultListener();
						initSDKMethod.invoke(object, application, Proxy
								.newProxyInstance(callbackType.getClassLoader(),
										classes, handler));

						SDKLog.d(TAG, "联通初始化结束 ...");
					}
				}
			}
		} catch (Throwable e) {
			SDKLog.d(TAG, 5003, "registerEnvironment函数调用失败!");
		}
	}

	private static void notifyInitErrorResponse(final SDKCallbackListener listener, SDKError err) {
		// The init log is closed with 0 before the error reaches the listener.
		Logger.markEnd("init", 0L);
		listener.onErrorResponse(err);
	}

	/**
	 * 支付函数
	 * 
	 * @throws Exception
	 */
	public static void pay(final Activity context, Intent data, final SDKCallbackListener callBack) throws Exception {
		// Codes 4100 to 4103 cover a null callback, context, intent and extras. Only the null
		// callback is thrown, and the others go to callBack.
		if (callBack == null) {
			throw new SDKError("callBack is null", 4100);
		}
		if (context == null) {
			callBack.onErrorResponse(new SDKError("context is null", 4101));
			return;
		}
		if (data == null) {
			callBack.onErrorResponse(new SDKError("intent is null", 4102));
			return;
		}
		Bundle params = data.getExtras();
		if (params == null) {
			callBack.onErrorResponse(new SDKError("params is null", 4103));
			return;
		}

		// Three triples are checked, and any missing or empty one returns 4096 with its display
		// name.
		String checkInvalid = checkInvalidParams(data, "pay.start", "product_name", "商品名称",
				"param.product_name_empty", "order_amount", "金额",
				"param.amount_empty", "app_name", "应用名称",
				"param.app_name_empty");

		if (checkInvalid != null) {
			SDKLog.w(TAG, 5005, "支付参数为空!->" + checkInvalid);
			callBack.onErrorResponse(new SDKError(checkInvalid + " 为空", 4096));
			return;
		}

		// This is set only after validation passes, and SDKActivity copies its fullscreen state
		// from this activity.
		CommonVars.context = context;
		IDispatcher mIDispatcher = DexLoader.getInstance().getDispatcher(Commands.Pay);
		if (mIDispatcher == null) {
			Logger.markFail("pay.start", "module.not_exist");
			SDKLog.e(TAG, 5011, "未初始化或者动态加载失败!");
			callBack.onErrorResponse(new SDKError("SDK未初始化成功!", 4097));
		} else {
			// The extras bundle, not the Intent, goes to the dispatcher along with the caller's
			// callBack.
			mIDispatcher.invoke(Commands.Pay, params, context, callBack);
		}
	}

	/**
	 * 设置是否debug
	 * */
	public static void setDebugMode(boolean debug) {
		CommonVars.debugMode = debug;
	}

	private static class ProxyOnUnipayPayResultListener implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return null;
		}
	}

	/**
	 * 按运营商注册南京基地或联通环境
	 */
	public static void registerEnvironment(Application application) {
		SDKLog.d(TAG, "registerEnvironment start ...");
		long startTime = System.currentTimeMillis();
		// Stored for initCore, whose initMM call uses this Application. Until this runs, that call
		// gets null.
		sApplication = application;
		String operator = PhoneInfoUtil.getOperator(application);
		if(!TextUtils.isEmpty(operator)) {
			// Code 1 loads the native library and code 2 runs the reflective init. Other codes, or
			// an empty operator string, do neither.
			switch (PhoneInfoUtil.getOperatorByMnc(operator)) {
				case 1:
					initNJ();
					break;
				case 2:
					initUnicom(application);
					break;
			}
		}
		SDKLog.d(TAG, "registerEnvironment end ...");
		long endTime = System.currentTimeMillis();
		long subTime = endTime - startTime;
		// The elapsed time is logged on every call, whichever branch ran.
		Logger.a(TAG, "SDKCore", "registerEnvironment", "registerEnvironment time consume=" + subTime, false);
	}

}
