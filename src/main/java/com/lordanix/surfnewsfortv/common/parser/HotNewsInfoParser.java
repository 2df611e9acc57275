/*
 * Turns HTTP JSON responses into channel lists, news lists and photo album lists by streaming them
 * through the JsonReader that GsonHelper provides. Each public method walks the top-level object
 * and acts on the keys it knows: item arrays, or the "res" object that it reads through
 * BaseParser.getResCode. It skips every other value. A finally block always closes the helper and
 * releases the HTTP post. Field-by-field mapping for news items is shared by both news arrays
 * through the private parserNews overload.
 */
package com.lordanix.surfnewsfortv.common.parser;

import com.lordanix.surfnewsfortv.beans.AlbumBean;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.common.network.GsonHelper;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻程序解析类.
 */
public class HotNewsInfoParser extends BaseParser {
	private static final String TAG = HotNewsInfoParser.class.getSimpleName();
	
	private static final String CHANNEL_ID = "channelId";
	/** 新闻列表. */
	private static final String NEWS_LIST = "news";
	/** 新闻标题. */
	private static final String TITLE = "title";
	/** 新闻来源. */
	private static final String NEWS_SOURCE = "source";
	/** 新闻描述. */
	private static final String NEWS_DESC = "desc";
	/** 新闻链接. */
	private static final String NEWS_URL = "newsUrl";
	/** 图片格式请求webp. */
	private static final String ICON_WEBP = "icon_webp";
	/** 城市名称 **/
	private static final String CITY_NAME = "cityName" ;
	/** 置顶标记 */
	private static final String IS_TOP = "isTop" ;
	/** is_widget **/
	private static final String IS_WIDGET = "isWidget" ;
	/** *surfCode **/
	private static final String SURF_CODE = "surfCode" ;
	
	private static final String PIC_COUNT = "imgc" ;
	
	public static final String COM_NEWS = "comNews" ;
	/** 图集新闻列表. */
	public static final String PIC_NEWS = "picNews" ;
	/**
	 * Compared with the channel's isHot value, which holds the channel JSON "type" field. When
	 * they match, items from the "news" array get news type 2.
	 */
	public static final int CHANNL_TYPE_PICSET = 2 ;

	/**
	 * 解析热点频道列表.
	 * 
	 * @param resData
	 *            {@link HttpRes}
	 * @return List<Channel>
	 */
	public static List<Channel> parserHotNewsChannel(HttpRes resData){
		// The list is returned empty when the "res" code is "0" or when any exception occurs,
		// including channels that were already parsed.
		List<Channel> result = new ArrayList<Channel>();
		GsonHelper helper = null;
		try {
			helper = new GsonHelper(resData.getEntity());
			JsonReader reader = helper.getReader();
			reader.beginObject();
			String resCode = "1";
			while (reader.hasNext()) {
				String tag = reader.nextName();
				// Only this key is trimmed before comparison; every other key must match exactly.
				if (tag.trim().equals(INFO_ITEM)) {
					reader.beginArray();
					while (reader.hasNext()) {
						Channel channel = new Channel();
						// No JSON field maps to channel type or visibility, so every parsed
						// channel keeps type 0 and visibility "1".
						channel.setChannelType(0) ;
						channel.setIsVisi("1");
						reader.beginObject();
						while (reader.hasNext()) {
							String name = reader.nextName();
							if (name.equals(ID)) {
								// Numeric ids and indexes arrive as strings and are converted
								// here. Non-numeric text throws NumberFormatException, which the
								// catch below turns into an empty result.
								channel.setChannelId(Long.valueOf(reader
										.nextString()));
							} else if (name.equals(INDEX)) {
								channel.setIndex(Integer.valueOf(reader
										.nextString()));
							}else if (name.equals(NAME)) {
								channel.setName(reader.nextString());
							} else if (name.equals(TYPE)) {
								// The channel "type" field is stored as isHot. It later decides
								// the news type of items in parserNews.
								channel.setIsHot(reader.nextInt());
							} else if (name.equals(IS_WIDGET)) {
								channel.setIsWidgetUpdate(reader.nextInt()) ;
							} else if (name.equals(SURF_CODE)) {
								channel.setSurfCode(Long.valueOf(reader.nextString()));
							} else if (name.equals(CITY_NAME)) {
								// The city name is read only to move the reader past the value; it
								// is not stored.
								reader.nextString();
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						result.add(channel);
					}
					reader.endArray();
				} else if (tag.equals(RES_LABEL)) {
					// A code of "0" returns immediately without reading the remaining keys. The
					// finally block still runs, so the helper is closed and the post is released.
					resCode = BaseParser.getResCode(reader);
					if (resCode.equals("0")) {
						result.clear();
						return result;
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
			result.clear();
			LogUtils.LOGE(TAG, "simpleInfoParse Exception " + e.getMessage());
		} finally {
			helper.close();
			SurfNewsUtil.freeHttpPost(resData.getHttpPost());
		}
		return result;
	}

	/**
	 * Builds NewsBeans for one channel. Items in "picNews" get news type 1. Items in "news" get
	 * type 0, or type 2 when the channel's isHot equals CHANNL_TYPE_PICSET. A "res" code of "0"
	 * clears what was collected so far, but parsing continues, so arrays that come after "res" in
	 * the stream are still added.
	 */
	public static List<NewsBean> parserNews(Channel channel, HttpRes resData) {
		List<NewsBean> list = new ArrayList<NewsBean>();
		GsonHelper helper = null;
		try {
			helper = new GsonHelper(resData.getEntity());
			JsonReader reader = helper.getReader();
			reader.beginObject();
			String resCode = "1";
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals(PIC_NEWS)) {
					reader.beginArray();
					while (reader.hasNext()) {
						LogUtils.LOGW(TAG, " PIC_NEWS -----") ;
						NewsBean bean = new NewsBean();
						reader.beginObject();
						// Every bean is stamped with the current clock time and copies the
						// channel's id, name, isHot and type. Fields read from the item then fill
						// in the rest.
						bean.setCreatTime(System.currentTimeMillis());
						bean.setChannelId(channel.getChannelId());
						bean.setNewsType(1);
						bean.setChannelName(channel.getName());
						bean.setIsHot(channel.getIsHot());
						bean.setChannelType(channel.getChannelType()) ;
						// Exp2 defaults to "0" and is replaced only when the item carries an
						// "open_type" field.
						bean.setExp2("0") ;
						while (reader.hasNext()) {
							// The helper returns the same bean it was given, so reassigning it
							// changes nothing. Each call consumes exactly one name and its value.
							bean = parserNews(bean, reader.nextName(), reader);
						}
						reader.endObject();
						list.add(bean);
					}
					reader.endArray();
				} else if (tag.equals(NEWS_LIST)) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						NewsBean bean = new NewsBean() ;
						bean.setCreatTime(System.currentTimeMillis());
						bean.setChannelId(channel.getChannelId());
						bean.setChannelName(channel.getName());
						bean.setNewsType(0);
						// For example, a channel whose "type" was 2 yields news type 2 for each
						// entry here.
						if(channel.getIsHot() == HotNewsInfoParser.CHANNL_TYPE_PICSET) {
							bean.setNewsType(2);
						}
						bean.setExp2("0") ;
						bean.setIsHot(channel.getIsHot());
						bean.setChannelType(channel.getChannelType()) ;
						
						while (reader.hasNext()) {
							bean = parserNews(bean, reader.nextName(), reader);
						}

						reader.endObject();
						list.add(bean);
					}
					reader.endArray();
				} else if (tag.equals(RES_LABEL)) {
					resCode = BaseParser.getResCode(reader);
					if (resCode.equals("0")) {
						list.clear();
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
			LogUtils.LOGE(TAG, "simpleInfoParse Exception " + e.getMessage());
		} finally {
			if (null != helper) {
				helper.close();
			}
			SurfNewsUtil.freeHttpPost(resData.getHttpPost());
		}
		return list;
	}

	/**
	 * Maps one field name to the matching bean setter and consumes exactly one value. Unknown
	 * names are skipped, so the reader stays aligned for the caller's loop. "iconPath" is matched
	 * ignoring case; all other names must match exactly.
	 */
	private static NewsBean parserNews(NewsBean bean, String tag,
			JsonReader reader) throws IOException {
		if (tag.equals(NEWS_DESC)) {
			bean.setContent(reader.nextString());
		} else if (tag.equals(ID)) {
			bean.setNewsId(reader.nextLong());
		} else if (tag.equals(IMG_URL)) {
			bean.setImageUrl(reader.nextString());
		} else if (tag.equals(NEWS_URL)) {
			bean.setSourceUrl(reader.nextString());
		} else if (tag.equals(NEWS_SOURCE)) {
			bean.setSource(reader.nextString());
		} else if (tag.equals(NEWS_TIME)) {
			bean.setUpdateTime(reader.nextLong());
		} else if (tag.equals(NEWS_TITLE)) {
			bean.setTitle(reader.nextString());
		}  else if (tag.equals(IS_TOP)) {
			bean.setIsTop(reader.nextInt());
		}else if (tag.equals(openType)) {
			// The integer open type is kept as text, so 3 becomes "3".
			bean.setExp2(String.valueOf(reader.nextInt()));
		}
		else if (tag.equalsIgnoreCase(ICONPATH)) {
			bean.setImagePath(reader.nextString()) ;
		}else if (tag.equals(PIC_COUNT)) {
			bean.setPicCount(reader.nextInt());
		}else {
			reader.skipValue();
		}
		return bean;
	}
	 
	/**
	 * Returns the photo list only when the "res" code is "1". It returns null when the code
	 * differs, when no "item" array appears (the list is never created), or when parsing throws.
	 * For example, code "1" with no "item" key still gives null. A second "item" array replaces
	 * the first, because a new list is allocated each time.
	 */
	public static ArrayList<AlbumBean> parseAlbumBeans(HttpRes resData){
		// The helper is built outside the try block, so a failure in its constructor reaches the
		// caller instead of producing null.
		GsonHelper helper = new GsonHelper(resData.getEntity()) ;
		String res = "";
		ArrayList<AlbumBean> list = null ;
		try{
			JsonReader parser = helper.getReader() ;
			parser.beginObject() ;
			String tag = "" ;
			while(parser.hasNext()){
				tag = parser.nextName() ;
				if(tag.equals(RES_LABEL)){
					res = BaseParser.getResCode(parser) ;
				}else if (tag.equals(ITEM)) {
					list = new ArrayList<AlbumBean>();
					String fieldName = null;
					parser.beginArray() ;
					while(parser.hasNext()){
						AlbumBean photo = new AlbumBean();
						parser.beginObject();
						while (parser.hasNext()) {
							fieldName = parser.nextName() ;
							if (fieldName.equals("cover_id")) {
								// Both ids are read as ints and stored as their decimal text, so
								// 42 becomes "42".
								photo.setNewsId("" + parser.nextInt());
							} else if (fieldName.equals("id")) {
								photo.setImageId("" + parser.nextInt());
							}  else if (fieldName.equals("title")) {
								photo.setDesc(parser.nextString());
							} else if (fieldName.equals("img_path")) {
								photo.setPhotoUrl(parser.nextString());
							} else {
								parser.skipValue();
							}
						}
						parser.endObject() ;
						list.add(photo) ;
					}
					parser.endArray() ;
				}else {
					parser.skipValue() ;
				}
			}
			parser.endObject() ;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			helper.close();
			SurfNewsUtil.freeHttpPost(resData.getHttpPost());
		}
		return ("1".equals(res)) ?  list:null ;
	}
}
