/*
 * Abstract tab source that reports data changes through java.util.Observable.
 */
package com.lordanix.surfnewsfortv.common.adapter;

import android.view.View;

import java.util.Observable;

public abstract class TabsAdapter extends Observable {

	public abstract int getCount();

	public abstract View getView(int position);

	public void notifyDatasetChanged() {
		// Without setChanged, notifyObservers skips every observer.
		setChanged();
		notifyObservers();
	}
}
