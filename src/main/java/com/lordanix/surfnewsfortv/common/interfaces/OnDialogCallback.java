package com.lordanix.surfnewsfortv.common.interfaces;

/**
 *  @function: 点击按钮回调方法
 */
public interface OnDialogCallback {
	
	/**
	 * 确定，成功
	 */
	public void onConfirm();
	
	/**
	 * 取消，失败
	 */
	public void onCancel();

}
