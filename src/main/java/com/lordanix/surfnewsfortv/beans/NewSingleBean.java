/*
 * A serializable record pairing one HtmlElementBean with news-level numbers: an int id, a long
 * newsId and several int markers. groups, fewData and newsFrom start at -1, and upOrDown and
 * theFew start at 0; each keeps that value until its setter changes it.
 */
package com.lordanix.surfnewsfortv.beans;

import java.io.Serializable;

public class NewSingleBean implements Serializable {

    private static final long serialVersionUID = 7296018909152862256L;
    private int id;
    private long newsId;
    /**
     * Serialized together with this object, which works because HtmlElementBean is Serializable;
     * null is allowed.
     */
    private HtmlElementBean elment;
    private int groups = -1;
    private int fewData = -1;
    private int newsFrom = -1;
    private int upOrDown = 0;// 记录映射零时数据
    private int theFew = 0;
    private boolean isDownBody = false;// 马甲包的Bean

    public NewSingleBean() {
    }

    /**
     * Sets only the isDownBody flag; every other field keeps the same default as with the
     * no-argument constructor.
     */
    public NewSingleBean(boolean isDownBody) {
        this.isDownBody = isDownBody;
    }

    public HtmlElementBean getElment() {
        return elment;
    }

    public int getFewData() {
        return fewData;
    }

    public int getGroups() {
        return groups;
    }

    public int getId() {
        return id;
    }

    public int getNewsFrom() {
        return newsFrom;
    }

    public long getNewsId() {
        return newsId;
    }

    public int getTheFew() {
        return theFew;
    }

    public int getUpOrDown() {
        return upOrDown;
    }

    public boolean isDownBody() {
        return isDownBody;
    }

    public void setDownBody(boolean isDownBody) {
        this.isDownBody = isDownBody;
    }

    public void setElment(HtmlElementBean elment) {
        this.elment = elment;
    }

    public void setFewData(int fewData) {
        this.fewData = fewData;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNewsFrom(int newsFrom) {
        this.newsFrom = newsFrom;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setTheFew(int theFew) {
        this.theFew = theFew;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }

}
