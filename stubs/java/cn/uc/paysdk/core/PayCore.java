// Stand-in for the UC pay SDK's billing core (billing is not rebuilt): CheckAndDownload and InitSdk succeed, Pay opens SDKActivity and ends unpaid when the screen closes; only a test's call to confirmPay() makes a pay paid; ExitSdk ends the core.
package cn.uc.paysdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.utils.SDKLog;

public class PayCore implements IDispatcher {

	private static final String TAG = "PayCore";

	private volatile boolean inited = false;

	// The pay in progress: its caller's listener, its screen once open, and whether it was paid.
	private SDKCallbackListener payListener = null;
	private Activity payScreen = null;
	private boolean paid = false;

	/** Whether this core answers the command now: pay, its screen and exit only after InitSdk. */
	public boolean serves(String command) {
		if (Commands.CheckAndDownload.equals(command) || Commands.InitSdk.equals(command)) {
			return true;
		}
		return inited && (Commands.Pay.equals(command) || Commands.ActivityCallback.equals(command)
				|| Commands.ExitSdk.equals(command));
	}

	@Override
	public void invoke(String command, Bundle data, Activity activity, SDKCallbackListener listener) {
		SDKLog.d(TAG, "invoke " + command);
		if (Commands.CheckAndDownload.equals(command)) {
			listener.onSuccessful(0, new Response());
		} else if (Commands.InitSdk.equals(command)) {
			inited = true;
			listener.onSuccessful(0, new Response());
		} else if (Commands.Pay.equals(command)) {
			endPay(null);
			synchronized (this) {
				payListener = listener;
			}
			Bundle screen = new Bundle(data);
			screen.putString("from", Commands.ActivityCallback);
			activity.startActivity(new Intent(activity, SDKActivity.class).putExtra("data", screen));
		} else if (Commands.ActivityCallback.equals(command)) {
			((IActivityControl) activity).setListener(new ScreenListener(activity));
			synchronized (this) {
				if (payListener != null) {
					payScreen = activity;
					return;
				}
			}
			activity.finish();
		} else if (Commands.ExitSdk.equals(command)) {
			inited = false;
			final Activity screen;
			synchronized (this) {
				screen = payScreen;
			}
			if (screen == null) {
				endPay(null);
			} else {
				screen.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						screen.finish();
					}
				});
			}
		}
	}

	/** The test's call: the player pays the loaded core's open pay, whose screen then closes. */
	public static void confirmPay() {
		PayCore core = (PayCore) DexLoader.getInstance().creator();
		Activity screen;
		synchronized (core) {
			core.paid = true;
			screen = core.payScreen;
		}
		if (screen != null) {
			screen.finish();
		}
	}

	/** Answers the pay in progress, if any (and if screen is given, only when it is that pay's): paid only after confirmPay(). */
	private void endPay(Activity screen) {
		SDKCallbackListener listener;
		boolean wasPaid;
		synchronized (this) {
			if (screen != null && screen != payScreen) {
				return;
			}
			listener = payListener;
			wasPaid = paid;
			payListener = null;
			payScreen = null;
			paid = false;
		}
		if (listener == null) {
			return;
		} else if (wasPaid) {
			listener.onSuccessful(0, new Response());
		} else {
			listener.onErrorResponse(new SDKError("支付未完成"));
		}
	}

	/** The pay screen's events: Back closes it, and its closing ends the pay. */
	private class ScreenListener implements CallbackListener<Boolean, Bundle> {

		private final Activity screen;

		ScreenListener(Activity screen) {
			this.screen = screen;
		}

		@Override
		public Boolean callback(int code, Bundle param) {
			switch (code) {
				case 11:
					// Tracking the Back key lets its release reach onBackPressed.
					if (param.getInt("keyCode") == KeyEvent.KEYCODE_BACK) {
						((KeyEvent) param.getParcelable("keyEvent")).startTracking();
						return true;
					}
					return false;
				case 14:
					screen.finish();
					return true;
				case 6:
				case 2:
					endPay(screen);
					return true;
				default:
					return false;
			}
		}
	}
}
