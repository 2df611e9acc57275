/*
 * Callback through which a view reports page turns, load state and offset, pauses, missing text,
 * and playback of a file path.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

import android.view.View;

public interface OnBodyLoadListener {

	public void onNextPage(View v, boolean isLast);

	public void onLoadLoc(View v, int state, int offset);

	public void onPause(View v);

	public void isNoText(View v, boolean isNoText);

	public void onPlaying(View v,String filepath);

}
