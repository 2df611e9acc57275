/*
 * Base for the app's fragments: each is registered on the shared event bus from onCreate until
 * onDestroy, and can play a short key sound from an asset through a SoundPool, which onDestroy
 * releases.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordanix.surfnewsfortv.common.provider.BusProvider;

import java.io.IOException;

public abstract class BaseFragment extends Fragment {
	private SoundPool soundPool;
	/**
	 * Sample id returned by load, used by play.
	 */
	private int music;
	
	public void initPageSound(){
		// Without an activity, no pool is made and startPageSound stays silent.
		if(getActivity() != null){
			AssetFileDescriptor afd;
			try {
				afd = getActivity().getAssets().openFd("sound/key_sound.mp3");
				// Up to two plays may overlap, on the system stream.
				soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
				music = soundPool.load(afd, 1);
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BusProvider.getEventBusInstance().register(this);
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public void onDestroy() {
		BusProvider.getEventBusInstance().unregister(this);
		if(soundPool != null){
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Empty KeyEvent handlers that subclasses override to react to key events from the bus.
	 */
	public void onEvent(KeyEvent keyEvent){	
	}

	public void onEventAsync(KeyEvent keyEvent){
	}

	public void onEventBackgroundThread(KeyEvent keyEvent){
	}

	public void onEventMainThread(KeyEvent keyEvent){
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void startPageSound(){
		// The pool is built on first use when initPageSound did not run or failed, provided an
		// activity is present.
		if(soundPool == null){
			if(getActivity() == null){
				return;
			}else{
				initPageSound();
			}
		}
		if(soundPool != null){
			// Plays at full volume on both channels, priority 1, with no loop and at normal rate.
			soundPool.play(music, 1, 1, 1, 0, 1);
		}
	}
}
