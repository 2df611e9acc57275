/*
 * Callback for request outcomes: success or error with the result object and its ReqBean, plus a
 * server-success notice.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

import com.lordanix.surfnewsfortv.beans.ReqBean;

public interface OnLoadListener {

	public void onSuccess(Object object, ReqBean reqBean);

	public void onError(Object object, ReqBean reqBean);

	public void onSuccessFromServers();

}
