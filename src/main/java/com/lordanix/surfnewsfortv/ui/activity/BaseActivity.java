/*
 * Base for the app's activities. Each activity joins the event bus in onCreate and leaves it in
 * onDestroy. It also offers a key-click sound whose SoundPool is built on first use and released
 * in onDestroy, so a later call would rebuild it. The empty onEvent methods are bus hooks for
 * subclasses to override.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.lordanix.surfnewsfortv.common.provider.BusProvider;

import java.io.IOException;

public abstract class BaseActivity extends FragmentActivity {

	private SoundPool soundPool;//声音池
	private int music;//load()返回的soundID

	public void initPageSound() {
		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd("sound/key_sound.mp3");
			soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
			// The sound id kept here is the one play uses; it stays 0 if no load has happened.
			music = soundPool.load(fileDescriptor, 1);
			fileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 播放点击时的音效
	 */
	public void startPageSound() {
		if (null == soundPool) {
			initPageSound();
		}
		// If opening the asset failed, soundPool is still null and no sound is played.
		if (null != soundPool)
			soundPool.play(music, 1, 1, 1, 0, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BusProvider.getEventBusInstance().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		BusProvider.getEventBusInstance().unregister(this);
		if (null != soundPool) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onEvent(KeyEvent event) {}

	public void onEventAsync(KeyEvent event) {}

	public void onEventBackgroundThread(KeyEvent event) {}

	public void onEventMainThread(KeyEvent event) {}
}
