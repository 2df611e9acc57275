/*
 * Holds one album picture entry: an image id, a description, a photo URL, and the id and title of
 * the news item it belongs to. All five are strings with no defaults. Each field has a declared
 * getter of the matching name, so BaseBean.toJsonString emits all five keys, writing unset ones as
 * empty strings.
 */
package com.lordanix.surfnewsfortv.beans;

/**
 * 图集专辑数据bean
 */
public class AlbumBean extends BaseBean {
    private String imageId;
    private String desc;
    private String photoUrl;
    private String newsTitle;
    private String newsId;

    public String getDesc() {
        return desc;
    }

    public String getImageId() {
        return imageId;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
