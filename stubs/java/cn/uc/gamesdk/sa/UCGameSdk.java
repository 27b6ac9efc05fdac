// Stand-in for the UC game SDK (a sign-in service, not here): it logs life-cycle events and asks the player on exit.
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

public class UCGameSdk {
	/** The player leaves the game. */
	public static final int EXIT = 10;
	/** The player stays in the game. */
	public static final int STAY = 11;

	private static final UCGameSdk sSdk = new UCGameSdk();

	public static UCGameSdk defaultSdk() {
		return sSdk;
	}

	public void lifeCycle(Activity activity, ActivityLifeCycle event) {
		Log.d("UCGameSdk", event + " " + activity);
	}

	public void exit(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(EXIT, "exit");
					}
				})
				.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(STAY, "continue");
					}
				})
				.show();
	}
}
