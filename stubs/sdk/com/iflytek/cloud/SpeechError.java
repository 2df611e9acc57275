/*
 * Plain stand-in for the iFlytek MSC speech SDK: the error handed to
 * SynthesizerListener.onCompleted. An error code plus a description.
 */
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description == null ? "" : description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param withCode
	 *            true appends the error code
	 * @return the description, e.g. "语音合成失败（错误码：20001）"
	 */
	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return description + "（错误码：" + errorCode + "）";
		}
		return description;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
