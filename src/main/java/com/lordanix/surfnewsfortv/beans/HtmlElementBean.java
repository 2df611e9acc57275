/*
 * Carries the attributes of one image element in an article: string ids, a source URL, pixel size,
 * scale bounds, a local file path and the image's position among the article's images. Every field
 * starts at an empty string or zero, never null, until a setter replaces it. The class is
 * Serializable with a fixed serialVersionUID, so saved instances stay readable while the field
 * layout stays compatible.
 */
package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;

/**
 * Bean类
 */
public class HtmlElementBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7763739191197040156L;
	private String imgId = "";
	private String loadId = "";
	private String perId = "";
	private String imgSrc = "";
	private String divId = "";
	private int width = 0;
	private int height = 0;
	private double scaleMin = 0;
	private double scaleMax = 0;
	private String filePath = "";// 文件路径，本地序列化时保存
	private String elmentId = "";
	/**
	 * 记录图片次序
	 */
	private int index = 0;

	public String getDivId() {
		return divId;
	}

	public String getElmentId() {
		return elmentId;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getHeight() {
		return height;
	}

	public String getImgId() {
		return imgId;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public int getIndex() {
		return index;
	}

	public String getLoadId() {
		return loadId;
	}

	public String getPerId() {
		return perId;
	}

	public double getScaleMax() {
		return scaleMax;
	}

	public double getScaleMin() {
		return scaleMin;
	}

	public int getWidth() {
		return width;
	}

	public void setDivId(String divId) {
		this.divId = divId;
	}

	public void setElmentId(String elmentId) {
		this.elmentId = elmentId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLoadId(String loadId) {
		this.loadId = loadId;
	}

	public void setPerId(String perId) {
		this.perId = perId;
	}

	public void setScaleMax(double scaleMax) {
		this.scaleMax = scaleMax;
	}

	public void setScaleMin(double scaleMin) {
		this.scaleMin = scaleMin;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The debug text covers the ids, size and scale values but omits imgSrc, filePath, elmentId
	 * and index.
	 */
	public String toString() {
		return "divId : " + divId + " imgId : " + imgId + " loadId : " + loadId
				+ " perId : " + perId + " width : " + width + " height : "
				+ height + " scaleMin : " + scaleMin + " scaleMax : "
				+ scaleMax;
	}

}
