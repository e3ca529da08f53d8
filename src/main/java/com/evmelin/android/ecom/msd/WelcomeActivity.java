/*
 * Shows a splash screen, then opens MainActivity after a minimum display time. When the network is
 * up, a background thread sends a message to a Handler created on the main thread. That Handler
 * works out how much splash time remains and passes it to curtainUp. curtainUp schedules the start
 * of MainActivity and then finishes this activity. When offline, it shows a long toast and never
 * calls curtainUp, so the splash screen stays.
 */
package com.evmelin.android.ecom.msd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.Random;

import net.fennono.android.utils.MagicActivity;
import net.fennono.android.utils.MagicContext;

/**
 * 啟動畫面
 * 
 */
public class WelcomeActivity extends Activity {
	private final String APP_LOG_TAG = "MSD";
	private long splashTime = 1500; // 啟動時間，毫秒
	private long conTimeout = 16000; // 連線逾時，毫秒
	private MagicActivity magicActivity;
	/**
	 * Read and written only on the main thread, from handleMessage through curtainUp.
	 */
	private boolean isCurtainUp = false;
	private Handler curtainUpHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隱藏title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// 隨機背景
		int[] rid = new int[] { R.drawable.bg_welcome4 };
        RelativeLayout layout = findViewById(R.id.layout_welcome);
        Random rand = new Random();
        // With one entry, nextInt(1) always returns 0, so bg_welcome4 is the background.
        int ridx = rand.nextInt(rid.length);
        layout.setBackgroundResource(rid[ridx]);

		MagicContext mctx = new MagicContext(this.getApplicationContext());
		this.magicActivity = new MagicActivity(this);
		// Captured before the network check, so the splash time is counted from here.
		final long timestamp = System.currentTimeMillis();
		// Created on the main thread, so handleMessage and curtainUp run there even though the
		// message comes from another thread.
		this.curtainUpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				long curTimestamp = System.currentTimeMillis();
				// Remaining time is splashTime minus the time already elapsed, with a floor of 100
				// ms. For example, 400 ms elapsed gives 1100 ms, and 1600 ms elapsed gives 100 ms.
				long waitTime = Math.max((splashTime - (curTimestamp - timestamp)), 100);
				curtainUp(waitTime);
			}
		};
		if (mctx.isNetworkAvailable()) { // 連接網路，直接進入主畫面
			new Thread() {
				@Override
				public void run() {
					curtainUpHandler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			Log.d(APP_LOG_TAG, "[WelcomeActivity:isNetworkAvailable] Offline!");
			magicActivity.toast(getString(R.string.msg_network_invalid), true);
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
	}

	/**
	 * 關閉啟動畫面，進入主畫面
	 * @param waitTime 等待時間，毫秒
	 */
	private void curtainUp(long waitTime) {
		if (!this.isCurtainUp) { // 只讓它進入一次
			this.isCurtainUp = true;
			// 在門簾前緩衝幾秒動作
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					// If MainActivity is already in the task, the activities above it are cleared
					// instead of a second copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// 關閉啟動畫面轉場特效
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					// Unload
					WelcomeActivity.this.finish();
				}
			}, waitTime);
		} else {
			Log.d(APP_LOG_TAG, "[WelcomeActivity:curtainUp] has been done!");
		}
	}

	@Override
	public void onStop() {
		Log.d(APP_LOG_TAG, "[WelcomeActivity:onStop]");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.d(APP_LOG_TAG, "[WelcomeActivity:onDestroy]");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d(APP_LOG_TAG, "[WelcomeActivity:onResume]");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(APP_LOG_TAG, "[WelcomeActivity:onPause]");
		super.onPause();
	}
}
