package com.lordanix.surfnewsfortv.common.interfaces;

/**
 * Callbacks for showing network failures, either as a full error page or as a reconnect dialog.
 */
public interface ErrorCallback {

	/**
	 * 显示网络出错页面
	 * 
	 * @param isOnline
	 *            是否线上请求
	 */
	public void showNetworkErrorPage(boolean isOnline);

	/**
	 * login，Popupwindow 3G/2G网络不可用的reconnect
	 */
	public void showNetworkErrorDialog();

}
