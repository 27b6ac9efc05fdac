/*
 * Shows a branded splash image chosen by the ConfigParams op type, fades it in and back out, and
 * opens SuperStarActivity when the animation ends. ConfigParams is initialised first because the
 * image choice reads its op type.
 */
package com.cyledor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.cyledor.constants.ConfigParams;
import com.cyledor.libsuperstar.R;

public class ActivitySplash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splash_cyledor);
		ConfigParams.getInstance().init(this);
		// Fades from 0.3 to 1.0 over 3000 ms, then back to 0.3 through one REVERSE repeat, so
		// onAnimationEnd fires after about 6 seconds; fill-after holds the final 0.3 alpha.
		AlphaAnimation alphaAni = new AlphaAnimation(0.3f, 1.0f);
		alphaAni.setRepeatCount(1);
		alphaAni.setRepeatMode(Animation.REVERSE);
		alphaAni.setDuration(3000);
		alphaAni.setFillAfter(true);
		ImageView splash_img = (ImageView) findViewById(R.id.splash_img);
		RelativeLayout splashRela = (RelativeLayout) findViewById(R.id.id_splash_layout);
		if (splash_img == null) {
			View view = LayoutInflater.from(this).inflate(R.id.id_splash_layout, null);
			RelativeLayout loading = (RelativeLayout) view;
			splash_img = (ImageView) loading.getChildAt(0);
		}
		
		if (splashRela == null) {
			View view = LayoutInflater.from(this).inflate(R.id.id_splash_layout, null);
			splashRela = (RelativeLayout) view;
		}
	
		splashRela.setBackgroundColor(Color.WHITE);
		
		String opType = ConfigParams.getInstance().getOpType();
		if(opType.equals("EDITON_CU")){
			// CENTER draws this image unscaled; the other two branded images fit within the view,
			// and the default logo keeps the layout's scale type.
			splash_img.setScaleType(ScaleType.CENTER);
			splash_img.setImageDrawable(getResources().getDrawable(
					R.drawable.splash_lt));
		}else if(opType.equals("EDITON_EGAME")){
			splash_img.setScaleType(ScaleType.FIT_CENTER);
			splash_img.setImageDrawable(getResources().getDrawable(
					R.drawable.splash_dianxin));
		}else if(opType.equals("EDITON_MM")){
			splash_img.setScaleType(ScaleType.FIT_CENTER);
			splash_img.setImageDrawable(getResources().getDrawable(
					R.drawable.splash_ydmm));
		}else{
			splash_img.setImageDrawable(getResources().getDrawable(
					R.drawable.splash_logo));
		}
		
		// setAnimation only schedules the animation for the next draw, so attaching the listener
		// afterwards still catches its end.
		splash_img.setAnimation(alphaAni);
		alphaAni.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startGameActivity();
			}
		});

	}

	/**
	 * finish keeps the splash off the back stack, so Back from the game does not return here.
	 */
	private void startGameActivity() {
		Intent intent = new Intent(this, SuperStarActivity.class);
		startActivity(intent);
		finish();
	}
}
