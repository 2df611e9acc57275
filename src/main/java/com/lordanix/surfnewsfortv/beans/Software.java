package com.lordanix.surfnewsfortv.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable, but writeToParcel writes nothing and there is no CREATOR, so a parcelled
 * Software arrives with none of its fields.
 */
public class Software extends BaseBean implements Parcelable {

	private String title = ""; // 标题

	private String info = ""; // 更新信息

	private boolean forceUpdate = false; // 是否强制升级 true：强制， false：普通

	private String version = ""; // 新版本号

	/**
	 * The only String here with no "" default; getUpdateUrl returns null until set.
	 */
	private String updateUrl; // 更新软件地址

	private String patchUrl = ""; // 增量包地址

	private String allHashCode = ""; // 全新包哈希校验码

	private String patchHashCode = ""; // 增量包哈希校验码

	private String notificationTip = ""; // 推送通知

	/**
	 * Per the field comment, 0 means free data, 1 paid, 2 trial; primitive default 0, so an unset
	 * bean reads as free data.
	 */
	private int isFree; // 是不是免流客户端 （0：免流 1：收费 2：试用）

	/**
	 * Free, incremental and channel open modes are strings where "0" means billed by data; compare
	 * them as strings, not ints.
	 */
	private String freeStytle = ""; // 免流打开方式 （0：流量计费）

	private String incrementalStytle = ""; // 增量包方式 （0：流量计费）

	private String channelStytle = ""; // 渠道包方式 （0：流量计费）

	/**
	 * Size in bytes; divide by 1024 * 1024 for MB, e.g. 5242880 bytes gives 5 MB. Use long math so
	 * sizes above 2 GB do not overflow.
	 */
	private long incrementalSize; // 升级增量包大小（单位为字节） ( ps:文件大小转换为M的时候，请除以1024 * 1024 )

	private long channelSize; // 渠道包大小（单位为字节） ( ps:文件大小转换为M的时候，请除以1024 * 1024 )

	private String upgradeContent = ""; // 升级的相关问题

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * @return the allHashCode
	 */
	public String getAllHashCode() {
		return allHashCode;
	}

	/**
	 * @return the channelSize
	 */
	public long getChannelSize() {
		return channelSize;
	}

	/**
	 * @return the channelStytle
	 */
	public String getChannelStytle() {
		return channelStytle;
	}

	/**
	 * @return the freeStytle
	 */
	public String getFreeStytle() {
		return freeStytle;
	}

	/**
	 * @return the incrementalSize
	 */
	public long getIncrementalSize() {
		return incrementalSize;
	}

	/**
	 * @return the incrementalStytle
	 */
	public String getIncrementalStytle() {
		return incrementalStytle;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @return the isFree
	 */
	public int getIsFree() {
		return isFree;
	}

	/**
	 * @return the notificationTip
	 */
	public String getNotificationTip() {
		return notificationTip;
	}

	/**
	 * @return the patchHashCode
	 */
	public String getPatchHashCode() {
		return patchHashCode;
	}

	/**
	 * @return the patchUrl
	 */
	public String getPatchUrl() {
		return patchUrl;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * @return the upgradeContent
	 */
	public String getUpgradeContent() {
		return upgradeContent;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the forceUpdate
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * @param allHashCode
	 *            the allHashCode to set
	 */
	public void setAllHashCode(String allHashCode) {
		this.allHashCode = allHashCode;
	}

	/**
	 * @param channelSize
	 *            the channelSize to set
	 */
	public void setChannelSize(long channelSize) {
		this.channelSize = channelSize;
	}

	/**
	 * @param channelStytle
	 *            the channelStytle to set
	 */
	public void setChannelStytle(String channelStytle) {
		this.channelStytle = channelStytle;
	}

	/**
	 * @param forceUpdate
	 *            the forceUpdate to set
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * @param freeStytle
	 *            the freeStytle to set
	 */
	public void setFreeStytle(String freeStytle) {
		this.freeStytle = freeStytle;
	}

	/**
	 * @param incrementalSize
	 *            the incrementalSize to set
	 */
	public void setIncrementalSize(long incrementalSize) {
		this.incrementalSize = incrementalSize;
	}

	/**
	 * @param incrementalStytle
	 *            the incrementalStytle to set
	 */
	public void setIncrementalStytle(String incrementalStytle) {
		this.incrementalStytle = incrementalStytle;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @param isFree
	 *            the isFree to set
	 */
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	/**
	 * @param notificationTip
	 *            the notificationTip to set
	 */
	public void setNotificationTip(String notificationTip) {
		this.notificationTip = notificationTip;
	}

	/**
	 * @param patchHashCode
	 *            the patchHashCode to set
	 */
	public void setPatchHashCode(String patchHashCode) {
		this.patchHashCode = patchHashCode;
	}

	/**
	 * @param patchUrl
	 *            the patchUrl to set
	 */
	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateUrl(String aUpdateUrl) {
		this.updateUrl = aUpdateUrl;
	}

	/**
	 * @param upgradeContent
	 *            the upgradeContent to set
	 */
	public void setUpgradeContent(String upgradeContent) {
		this.upgradeContent = upgradeContent;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
