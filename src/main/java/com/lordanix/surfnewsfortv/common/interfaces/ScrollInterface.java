/*
 * Callback that SurfWebView calls with its new and previous scroll offsets.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

import com.lordanix.surfdesktop.ui.customs.SurfWebView;

public interface ScrollInterface {
    public void onSChanged(SurfWebView scrollView, int l, int t,
	    int oldl, int oldt);

}
