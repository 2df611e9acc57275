/*
 * Holds the cover data for a photo news item: its id, image address, title and list of albums. Two
 * covers count as equal when both their newsId and photoUrl match, and hashCode is built from the
 * same two fields.
 */
package com.lordanix.surfnewsfortv.beans;

import java.util.ArrayList;

/**
 * <p>
 * 图片新闻封面数据定义
 * </p>
 * 
 */
public class PhotoCoverBean extends BaseBean {

	private String newsId; // 新闻id
	private String photoUrl; // 图片url
	private String title; // 新闻标题
	private ArrayList<AlbumBean> albums;

	/** 将newsId 和 photoUrl 做对比 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PhotoCoverBean) {
			PhotoCoverBean other = (PhotoCoverBean) o;
			// The other bean's fields are the ones dereferenced, so its newsId and photoUrl must
			// both be set before comparing; the title and albums are ignored.
			if (other.newsId.equals(this.newsId)
					&& other.photoUrl.equals(this.photoUrl)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	public ArrayList<AlbumBean> getAlbums() {
		return albums;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getTitle() {
		return title;
	}

	/** 将newsId 和 photoUrl 拼接作为hashcode */
	@Override
	public int hashCode() {
		// Equal covers share the same joined string, so their hashes match; for example newsId
		// "12" and photoUrl "a.jpg" hash the string "12a.jpg".
		return (this.newsId + this.photoUrl).hashCode();
	}

	public void setAlbums(ArrayList<AlbumBean> albums) {
		this.albums = albums;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
