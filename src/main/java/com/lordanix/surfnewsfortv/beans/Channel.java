/*
 * Describes one news channel as it is loaded and passed between Android components. Only
 * channelId, name, channelType and imgUrl travel through a Parcel. writeToParcel writes them in
 * that order and the Parcel constructor reads them back in the same order, so every other field of
 * the rebuilt object keeps its initializer default. Identity rests on the pair channelId and
 * surfCode, used by both equals and hashCode, so two channels sharing those values count as the
 * same in sets and maps whatever their other fields hold. The remaining members are plain getters
 * and setters with no validation.
 */
package com.lordanix.surfnewsfortv.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.List;

/**
 * 频道信息数据模型
 */
public class Channel extends BaseBean implements Parcelable {
    /**
     * Log tag taken from the simple class name and used only by the parcel code.
     */
    private static final String TAG = Channel.class.getSimpleName();

    /**
     * Android looks up this static field by name to rebuild Channel objects from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        public Channel createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes exactly the four values
            // writeToParcel wrote.
            return new Channel(source);
        }

        public Channel[] newArray(int size) {
            // Logs each array allocation at verbose level; the returned array holds size null
            // entries.
            LogUtils.LOGV(TAG, "==> newArray");
            return new Channel[size];
        }
    };
    /**
     * id
     */
    private long channelId = -1;
    /**
     * 名称
     */
    private String name;
    /**
     * 频道在数据库中的ID，自增
     */
    private long dbId;
    /**
     * 说明
     */
    private String desc;
    /**
     * 标记频道属性 0=新闻频道 1=外部链接
     */
    private int channelType;
    /**
     * 存放频道内容列表
     */
    private List<NewsBean> newsList;
    /**
     * Creation time is kept as a String here, unlike the long creatTime in NewsBean.
     */
    private String creatTime;
    private long ssCount;
    /**
     * 标记当前频道：0=栏目 >0=子栏目
     */
    private String parentId = "";
    /**
     * 标记频道类型：频道类型/0=系统栏目 1=媒体订阅 2=地方栏目 3=h5地方生活 4视频栏目 11=ICP
     */
    private String type = "0";
    /**
     * 排序，索引
     */
    private int index;
    /**
     * 图标
     */
    private String imgUrl;
    /**
     * 记录分类下的子栏目
     */
    public int flag;
    /**
     * 排序数值，用于排序使用 从0开始 自增
     */
    private int localIndex = Integer.MAX_VALUE;
    /**
     * 是否启用 即是否显示 0不显示 1显示
     */
    private int isEnable = 1;
    /**
     * 一级分类下所有子频道是否为新内容
     */
    private int isWidgetUpdate = 0;
    /**
     * 用于服务器更新数据到本地的标志
     */
    private int isSyn = 0;
    /**
     * 资源是否已经从服务器得到
     */
    private int storeType = 0;
    /**
     * 是否是热点频道
     */
    private int isHot = 2;
    /**
     * 是否可见
     */
    private String isVisi = "1";
    private int isSelected = 0;
    /**
     * 是否是图集频道
     */
    private int isAlbum = -1;
    /** 是否订阅 */
    private boolean isSubscribed = false;
    /**
     * 分类栏目封面图
     */
    private String coverUrl = "";
    /**
     * 接口操作 false:不做操作, true :操作
     */
    private boolean operation;
    /**
     * 最大ID，用于显示新的内容
     */
    private Long maxId;
    /**
     * hasN, filePath and fileName are not written to the parcel, so a Channel rebuilt from one has
     * 0 and null here.
     */
    private int hasN;
    private String filePath;
    private String fileName;
    /** 分类是收费栏的 0是，1否 */
    private int payType = 0;
    /** 运营栏目id */
    private long surfCode = 0;

    /**
     * Leaves every field at its initializer, for example channelId -1, type "0", localIndex
     * Integer.MAX_VALUE and isEnable 1.
     */
    public Channel() {

    }

    public Channel(Parcel in) {
        // Reads must mirror writeToParcel exactly: long, string, int, string. Reordering, or
        // adding a field on only one side, shifts every later read.
        channelId = in.readLong();
        name = in.readString();
        channelType = in.readInt();
        imgUrl = in.readString();

        LogUtils.LOGV(TAG, "==> Channel(Parcel source)");
    }

    public Channel copy() {
        return new Channel();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Two channels are equal only when both channelId and surfCode match; any other object,
     * including null, gives false because instanceof fails.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof Channel) {
            Channel other = (Channel) o;
            if (other.getChannelId() == this.getChannelId()
                    && other.getSurfCode() == getSurfCode())
                equal = true;
        }
        return equal;
    }

    /**
     * 获取频道id
     */
    public long getChannelId() {
        return channelId;
    }

    /**
     * 获取频道类型
     */
    public int getChannelType() {
        return channelType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public long getDbId() {
        return dbId;
    }

    public String getDesc() {
        return desc;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHasN() {
        return hasN;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIndex() {
        return index;
    }

    public int getIsAlbum() {
        return isAlbum;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getIsSyn() {
        return isSyn;
    }

    public String getIsVisi() {
        return isVisi;
    }

    public int getIsWidgetUpdate() {
        return isWidgetUpdate;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public Long getMaxId() {
        // maxId is a boxed Long that starts as null, so any caller unboxing it must check for null
        // first.
        return maxId;
    }

    public String getName() {
        return name;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPayType() {
        return payType;
    }

    public long getSsCount() {
        return ssCount;
    }

    public int getStoreType() {
        return storeType;
    }

    public long getSurfCode() {
        return surfCode;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Joins channelId and surfCode as decimal text and hashes the string. For example, 12 and
        // 0 give "120". Equal channels always produce the same text, but distinct pairs such as 1
        // and 20 also give "120" and share a hash code.
        String tempStr = "";
        tempStr += getChannelId() + "" + getSurfCode();
        return tempStr.hashCode();
    }

    public boolean isOperation() {
        return operation;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasN(int hasN) {
        this.hasN = hasN;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsAlbum(int isAlbum) {
        this.isAlbum = isAlbum;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsSyn(int isSyn) {
        this.isSyn = isSyn;
    }

    public void setIsVisi(String isVisi) {
        this.isVisi = isVisi;
    }

    public void setIsWidgetUpdate(int isWidgetUpdate) {
        this.isWidgetUpdate = isWidgetUpdate;
    }

    /**
     * The default Integer.MAX_VALUE is larger than any other int, so a channel that was never
     * assigned an index compares after every channel that was.
     */
    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public void setMaxId(Long maxId) {
        this.maxId = maxId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSsCount(long ssCount) {
        this.ssCount = ssCount;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setSurfCode(long surfCode) {
        this.surfCode = surfCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        // Prints only channelId, channelType and name; surfCode is left out even though equals
        // depends on it.
        return "channelId: " + this.channelId + ", channelType: "
                + this.channelType + ", name: " + this.name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        LogUtils.LOGV(TAG, "==> writeToParcel");
        // The write order must match the read order in the Parcel constructor field for field.
        dest.writeLong(channelId);
        dest.writeString(name);
        dest.writeInt(channelType);
        dest.writeString(imgUrl);

    }

}
