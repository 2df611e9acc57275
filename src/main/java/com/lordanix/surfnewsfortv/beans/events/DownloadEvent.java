package com.lordanix.surfnewsfortv.beans.events;

/**
 * Download progress event: bytes received so far and the expected total.
 */
public class DownloadEvent {

	private long downloadSize = 0;

	/**
	 * Both are 0 until set, so a consumer computing a percentage has to guard against a zero
	 * total.
	 */
	private long totalSize = 0;

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

}
