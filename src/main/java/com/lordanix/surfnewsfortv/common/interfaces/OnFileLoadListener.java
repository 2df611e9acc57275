/*
 * Callback pair reporting a file load or an error, with two views and an index or status.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

import android.view.View;

public interface OnFileLoadListener {

	public void onFileLoad(View v, View another, int index, Object param);

	public void onError(View v, View another, int status);

}
