/*
 * Alerts the user with a vibration and, if enabled, a sound that stops when it completes or after
 * 15 seconds. getInstance refreshes the settings on every call, and playSound depends on that
 * having happened. One MediaPlayer lives in a static field, and stopClock releases it.
 */
package com.melvovo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.melvovo.app.global.Constant;

import app.core.AppContextHolder;

/**
 * 闹铃播放工具，延时15秒停止
 */

public class PlaySoundUtil {
	public static PlaySoundUtil instance;
	public static MediaPlayer mMediaPlayer;
	
	public static SharedPreferences spReminderSettings;
	
	public static PlaySoundUtil getInstance(){
		if(instance == null){
			instance = new PlaySoundUtil();
		}
		spReminderSettings = AppContextHolder.getContext().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
		return instance;
	}
	
	public void playSound(){
		Vibrator mVibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Entries alternate off and on: ten 1000 ms entries give five one-second pulses over ten
		// seconds, and a repeat index of -1 plays the pattern once.
		long[] pattern = new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};//停止，开启，停止，开启
		// No delay, then 100 on, 200 off, 300 on, 400 off and 500 on, 1.5 seconds in all.
		long[] pattern_good = new long[]{0, 100, 200, 300, 400, 500};//停止，开启，停止，开启
		boolean swTryoff = spReminderSettings.getBoolean(Constant.KEY_VIBRATE, false);
		if(swTryoff){
			mVibrator.vibrate(pattern, -1);
		}  else{
			mVibrator.vibrate(pattern_good, -1);
		} 
		String uri = spReminderSettings.getString(Constant.KEY_RINGTONE_URI, null);
		boolean swSound = spReminderSettings.getBoolean(Constant.KEY_SOUND_ENABLED, false);
		if (swSound) {
			// Releases any earlier player so the static field holds at most one.
			stopClock();
			if (uri != null) {
				mMediaPlayer = MediaPlayer.create(AppContextHolder.getContext(), Uri.parse(uri));
			}else{
				Uri uriOff = Uri.parse("android.resource://com.melvovo.app/2131755027");
				mMediaPlayer = MediaPlayer.create(AppContextHolder.getContext(), uriOff);
			}
			// create returns null when the source cannot be prepared, and the vibration has
			// already started by then.
			if (mMediaPlayer == null) {
				return;
			}
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					stopClock();
				}
			});
			mMediaPlayer.start();
			
			// 设置闹铃播放时间，为15秒钟
			new CountDownTimer(15000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					stopClock();
				}
			}.start();
		}
	}
	
	public void stopClock(){
		// The field is set to null after release, so whichever of completion and the timer comes
		// second finds nothing to stop.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
