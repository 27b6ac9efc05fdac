/*
 * Hosts screens for dynamically loaded SDK code. onCreate reads "from" from the intent's "data"
 * bundle, asks the shared DexLoader for that dispatcher, and invokes it with
 * Commands.ActivityCallback, the bundle and this activity. After that, lifecycle, key,
 * configuration and intent events go to whatever listener setListener stored, each as a numeric
 * code plus an optional Bundle. The activity itself keeps only the window setup. A payment result
 * arriving in onActivityResult is rebroadcast as a WECHAT_PAY_BROADCAST intent, and then the
 * screen closes.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.utils.SDKLog;

/**
 * 壳代理activity，用来调用外观对象的方法
 * 
 */
public class SDKActivity extends Activity implements IActivityControl {

	// 类名
	private static final String CLASS_NAME = "SdkActivity";
	// 微信支付广播
	public static final String WECHAT_PAY_BROADCAST = "cn.uc.paysdk.core.wxapi.WXPayBroadcast";
	// 反馈错误码
	public static final String WECHAT_PAY_ERRCODE = "wechat_errcode";
	// 反馈错误描述
	public static final String WECHAT_PAY_ERRSTR = "wechat_errstr";

	// activity回调监听器
	private CallbackListener<Boolean, Bundle> listener = null;

	/**
	 * 是否是全屏
	 * 
	 * @param context
	 * @return boolean 是否是全屏
	 */
	public static boolean isFullScreen(Activity context) {
		// True only when the flag is set on the given activity's window.
		return (context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	/**
	 * 结束
	 * */
	@Override
	public void finish() {
		// Code 6 is sent before super.finish(). onCreate and onActivityResult also call finish(),
		// so a listener can get code 6 and later code 2 from onDestroy.
		SDKLog.d(CLASS_NAME, "==finish==");
		if (null != listener) {
			listener.callback(6, null);
		}
		super.finish();
	}

	/**
	 * 接收返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a result carrying "respCode" is forwarded. Anything else, a result without extras
	    // included, leaves the activity open.
	    if(data != null && data.getExtras() != null){
    	    Bundle extras = data.getExtras();
    	    String respCode = extras.getString("respCode");
    	    String errCode = extras.getString("errorCode");
    	    String errStr = extras.getString("respMsg");
    	    if (respCode != null) {
    	    	// 通过广播转发支付结果
    	        Intent intent = new Intent(WECHAT_PAY_BROADCAST);
    	        intent.putExtra(WECHAT_PAY_ERRCODE, respCode);
    	        // Null values are concatenated as the text "null". For example, errorCode "0" with
    	        // respMsg "ok" gives "0:ok", and a missing respMsg gives "0:null".
    	        intent.putExtra(WECHAT_PAY_ERRSTR, errCode + ":" + errStr);  // 错误码：错误原因
    	        // The broadcast is sent before finish(), so receivers get the result even though
    	        // the screen closes right after.
    	        sendBroadcast(intent);
    	        finish();
    	    }
	    }
	}

	/**
	 * 重写返回按键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is never called, so Back does not close this screen by itself. The
		// listener gets code 14 and decides what happens, and with no listener Back does nothing.
		SDKLog.d(CLASS_NAME, "==onBackPressed==");
		if (listener != null) {
			listener.callback(14, null);
		}
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SDKLog.d(CLASS_NAME, "==onConfigurtionChanged==");
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			Bundle b = new Bundle();
			// Listeners must read the configuration under the exact key "configuratin".
			b.putParcelable("configuratin", newConfig);
			listener.callback(12, b);
		}
	}

	/**
	 * 创建activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before content is set, which is why this window setup
		// comes ahead of everything else.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen state is copied from the activity held in CommonVars.context, which pay()
		// sets. That value must be an Activity, or the cast fails. A screen that the system
		// recreates in a new process finds none, and the restore check below finishes it.
		if (CommonVars.context != null && isFullScreen((Activity) CommonVars.context)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().getDecorView().setDrawingCacheEnabled(true);
		// A non-null savedInstanceState means the system recreated this screen. No dispatcher is
		// asked for in that case, and the screen is closed at once.
		if (savedInstanceState == null) {
			Intent innerAct = getIntent();
			// The launching intent must carry a "data" bundle, and its "from" string selects the
			// dispatcher. With no matching dispatcher, the screen finishes.
			Bundle data = innerAct.getBundleExtra("data");
			String from = data.getString("from");
			IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(from);
			if (dispatcher != null) {
				// No callback listener is passed, so the dispatcher gets only the bundle and this
				// activity as its host.
				dispatcher.invoke(Commands.ActivityCallback, data, this, null);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		SDKLog.d(CLASS_NAME, "==onDestroy==");
		if (listener != null) {
			// The listener is dropped right after code 2, so later calls such as finish() forward
			// nothing.
			listener.callback(2, null);
			listener = null;
		}
		super.onDestroy();
	}

	/**
	 * 按键回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called. The listener's answer to code 11 is the result, and it
		// is false when no listener is set.
		SDKLog.d(CLASS_NAME, "==onKeyDown==");
		boolean result = false;
		if (listener != null) {
			Bundle b = new Bundle();
			b.putInt("keyCode", keyCode);
			b.putParcelable("keyEvent", event);
			result = listener.callback(11, b);
		}
		return result;
	}

	/**
	 * 低内存的回调
	 */
	@Override
	public void onLowMemory() {
		SDKLog.d(CLASS_NAME, "==onLowMemory==");
		super.onLowMemory();
		if (listener != null) {
			listener.callback(7, null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SDKLog.d(CLASS_NAME, "==onNewIntent==");
		// Code 3 is sent before super.onNewIntent(), while onStart, onPause and onStop call super
		// first.
		if (listener != null) {
			Bundle b = new Bundle();
			b.putParcelable("intent", intent);
			listener.callback(3, b);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		SDKLog.d(CLASS_NAME, "==onPause==");
		super.onPause();
		if (null != listener) {
			listener.callback(10, null);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		SDKLog.d(CLASS_NAME, "==onRestoreInstanceState==");
		super.onRestoreInstanceState(savedInstanceState);
		if (null != listener) {
			listener.callback(5, savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		SDKLog.d(CLASS_NAME, "==onResume==");
		if (null != listener) {
			// Code 9 is sent before super.onResume(), the reverse of the order used in onStart and
			// onPause.
			listener.callback(9, null);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		SDKLog.d(CLASS_NAME, "==onSaveInstanceState==");
		super.onSaveInstanceState(outState);
		if (null != listener) {
			// Code 4 receives the outState that super has already filled, so the listener can add
			// its own entries to it.
			listener.callback(4, outState);
		}
	}

	@Override
	protected void onStart() {
		SDKLog.d(CLASS_NAME, "==onStart==");
		super.onStart();
		if (null != listener) {
			listener.callback(1, null);
		}
	}

	@Override
	protected void onStop() {
		SDKLog.d(CLASS_NAME, "==onStop==");
		super.onStop();
		if (null != listener) {
			listener.callback(8, null);
		}
	}

	@Override
	public void setListener(CallbackListener<Boolean, Bundle> listener) {
		// This replaces any earlier listener, and null stops all forwarding.
		this.listener = listener;
	}
}
