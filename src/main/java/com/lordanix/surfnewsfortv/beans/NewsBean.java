/*
 * Represents one news item in a channel list. writeToParcel and the Parcel constructor move
 * thirteen fields in one fixed order: three longs, then title, content, sourceUrl, source,
 * channelName, isHot, channelType, imageUrl, picCount and referer. Every other field, including
 * dbId, newsType, isTop and twoList, comes back at its default. equals treats two items as the
 * same when their newsId matches, or when their titles match and their contents agree.
 * setSourceUrl and setImagePath pass their argument through URLUtil.guessUrl, so the stored value
 * may differ from the one given.
 */
package com.lordanix.surfnewsfortv.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import java.util.List;

public class NewsBean extends BaseBean implements Parcelable {
	private static final String TAG = NewsBean.class.getSimpleName();
	/**
	 * Android requires this static creator under this exact name to rebuild NewsBean objects from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
		public NewsBean createFromParcel(Parcel source) {
			return new NewsBean(source);
		}

		public NewsBean[] newArray(int size) {
			LogUtils.LOGV(TAG, "==> newArray");
			return new NewsBean[size];
		}
	};
	/**
	 * 栏目ID
	 */
	private long channelId = 0;
	/**
	 * 新闻ID
	 */
	private long newsId = 0;
	/**
	 * Db ID
	 */
	private long dbId = 0;
	/**
	 * 新闻标题
	 */
	private String title = "";
	/**
	 * 新闻内容
	 */
	private String content = "";
	/**
	 * 源URL
	 */
	private String sourceUrl = "";
	/**
	 * 新闻来源
	 */
	private String source = "";
	/**
	 * 新闻最后更新时间
	 */
	private long updateTime = 0;
	/**
	 * 栏目名称
	 */
	private String channelName = "";
	private String fileName = "";
	private String imageName = "";
	private long creatTime = 0;
	private String filePath = "";
	private String imagePath = "";
	/**
	 * 资源是否已经从服务器得到 默认0没有资源 1有资源
	 */
	private int storeType = 0;
	/**
	 * 新闻的类型 0 有资源 1图片新闻 2无图新闻 3视频 4 短信彩信新闻
	 */
	private int newsType = 0;
	/**
	 * 0 默认 1热点新闻
	 */
	private int isHot = 0;
	/**
	 * 是否固定到首位 0 默认 1固定首位
	 */
	private int isTop = 0;
	/**
	 * Carried through the parcel as an int, written right after isHot.
	 */
	private int channelType = 0;
	/**
	 * 新闻的封面图
	 */
	private String imageUrl = "";
	/**
	 * 首页列表显示次序
	 */
	private int index = 0;
	/**
	 * 是否是默认图标
	 */
	private boolean default_pic = true;

	/**
	 * 推荐新闻列表 有推荐为yes 无推荐 no
	 */
	private String exp1 = "";
	/*
	 * 1表示推荐结束，0表示阅读结束
	 */
	private String exp2 = "0";
	/**
	 * 新闻包含的图片数量
	 */
	private int picCount = 0;
	private int recommandFlag = 0;
	/**
	 * Written to the parcel last and read back last; null unless set.
	 */
	private String referer;
	/**
	 * Package-visible and not parcelled, so a NewsBean rebuilt from a Parcel has null here.
	 */
	List<AlbumBean> twoList;

	public NewsBean() {
	}

	public NewsBean(Parcel in) {
		// Reads follow writeToParcel's order; any mismatch silently shifts every later value.
		// sourceUrl is assigned directly here, without the guessUrl step that setSourceUrl
		// applies.
		channelId = in.readLong();
		newsId = in.readLong();
		updateTime = in.readLong();
		title = in.readString();
		content = in.readString();
		sourceUrl = in.readString();
		source = in.readString();
		channelName = in.readString();
		isHot = in.readInt();
		channelType = in.readInt();
		imageUrl = in.readString();
		picCount = in.readInt();
		referer = in.readString();

		LogUtils.LOGV(TAG, "==> News(Parcel source)");
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The argument must not be null, since o.getClass() runs first. Runtime class names must be
	 * identical, so a subclass instance never equals a plain NewsBean. Two items with the same
	 * newsId, for example 5, are equal whatever their titles. Otherwise the titles must be equal,
	 * and contents are compared only when SurfNewsUtil.isNotNull accepts both; if it does not, the
	 * title match alone decides.
	 */
	public boolean equals(Object o) {
		boolean result = true;

		if ((o.getClass().getName().equals(this.getClass().getName()))
				&& (o instanceof NewsBean)) {
			NewsBean nws = (NewsBean) o;
			if (nws.newsId == this.newsId
					|| (nws.title.equals(this.title) && (SurfNewsUtil
							.isNotNull(nws.content)
							&& SurfNewsUtil.isNotNull(this.content) ? nws.content
							.equals(this.content) : true))) {
				return result;
			} else {
				return false;
			}
		}
		return false;
	}

	public long getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getContent() {
		return content;
	}

	public long getCreatTime() {
		return creatTime;
	}

	/**
	 * getDBId and getDbId return the same field, just as setDBId and setDbId write the same field;
	 * BaseBean's reflection reaches dbId through getDbId.
	 */
	public long getDBId() {
		return dbId;
	}

	public long getDbId() {
		return dbId;
	}

	/**
	 * The underscore name matches the default_pic field, so the derived getter name getDefault_pic
	 * resolves in BaseBean's reflection.
	 */
	public boolean getDefault_pic() {
		return default_pic;
	}

	public String getExp1() {
		return exp1;
	}

	public String getExp2() {
		return exp2;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIndex() {
		return index;
	}

	public int getIsHot() {
		return isHot;
	}

	public int getIsTop() {
		return isTop;
	}

	public long getNewsId() {
		return newsId;
	}

	public int getNewsType() {
		return newsType;
	}

	public int getPicCount() {
		return picCount;
	}

	public int getRecommandFlag() {
		return recommandFlag;
	}

	public String getReferer() {
		return referer;
	}

	public String getSource() {
		return source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public int getStoreType() {
		return storeType;
	}

	public String getTitle() {
		return title;
	}

	public List<AlbumBean> getTwoList() {
		return twoList;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public void setDBId(long dbId) {
		this.dbId = dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public void setDefault_pic(boolean default_pic) {
		this.default_pic = default_pic;
	}

	public void setExp1(String exp1) {
		this.exp1 = exp1;
	}

	public void setExp2(String exp2) {
		this.exp2 = exp2;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImagePath(String url) {
		this.imagePath = URLUtil.guessUrl(url);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public void setRecommandFlag(int recommandFlag) {
		this.recommandFlag = recommandFlag;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceUrl(String url) {
		// Applies the same guessUrl normalization as setImagePath; values read from a Parcel skip
		// it.
		this.sourceUrl = URLUtil.guessUrl(url);
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTwoList(List<AlbumBean> twoList) {
		this.twoList = twoList;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String toString() {
		return "chId:" + channelId + " chName:" + channelName + " newsId:"
				+ newsId + "newsTitle:" + title + "imageUrl: " + imageUrl;
	}

	public void writeToParcel(Parcel dest, int flags) {
		LogUtils.LOGV(TAG, "==> writeToParcel");
		// Must match the constructor's read order field for field; changing one side means
		// changing the other.
		dest.writeLong(channelId);
		dest.writeLong(newsId);
		dest.writeLong(updateTime);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(sourceUrl);
		dest.writeString(source);
		dest.writeString(channelName);
		dest.writeInt(isHot);
		dest.writeInt(channelType);
		dest.writeString(imageUrl);
		dest.writeInt(picCount);
		dest.writeString(referer);
	}

}
