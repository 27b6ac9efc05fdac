/*
 * Connects the game's Activity lifecycle to the UC game SDK: each lifecycle hook reports the
 * matching ActivityLifeCycle event for the shared static _activity, and GameExit runs the SDK's
 * exit flow. SDKinit reports the create event with the Activity passed in, while the other hooks
 * use _activity, so setActivity must have been called before them.
 */
package com.cyledor.user.wrapper;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import com.cyledor.user.GameUserWrapper;

public class UCPayUserWrapper extends GameUserWrapper {
	
	@Override
	public void SDKinit(Activity activity) {
	    UCGameSdk.defaultSdk().lifeCycle(activity, ActivityLifeCycle.LIFE_ON_CREATE);  
	}
	
	@Override
	public void GameExit() {
		Log.e("GameExit2", "exit");
		// The SDK exit call is posted to the UI thread, so GameExit can be called from any thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSdk.defaultSdk().exit(_activity, new UCCallbackListener<String>(){
				    @Override
				    public void callback(int statuscode, String data) {
				      // Only status code 10 from the SDK finishes the Activity; any other code
				      // leaves the game running.
				      if (10 == statuscode) {
				        _activity.finish();
				      }
				    }
				  });
			}
		});
    }
	
	@Override
	public void userLogin() {

	}
	
	@Override
	public void onPause(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_PAUSE);
	}
	
	@Override
	public void onResume(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESUME);
	}
	
	@Override
	public void onStop(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_STOP);
	}
	
	@Override
	public void onRestart(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESTART);
	}
	
	@Override
	public void onStart(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_START);
	}
	
	@Override
	public void onDestroy(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_DESTROY);
	}
	
	@Override
	public void onNewIntent(){
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_NEW_INTENT);
	}
	
}
