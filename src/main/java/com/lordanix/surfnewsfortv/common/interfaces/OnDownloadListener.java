/*
 * Progress callback given the total and downloaded sizes, answering with a boolean.
 */
package com.lordanix.surfnewsfortv.common.interfaces;

public interface OnDownloadListener {

	public boolean onDownload(long totalSize, long downloadedSize);

}
