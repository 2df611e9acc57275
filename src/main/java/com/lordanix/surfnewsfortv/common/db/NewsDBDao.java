/*
 * Caches news lists in the t_news table and reads them back as NewsBean objects, and also offers
 * in-memory helpers that filter lists. addInfoNews replaces one channel's cached news: it deletes
 * the rows matching the first item's channel id and type, then inserts the whole list through
 * addInfoNewsList. getInfoNewsList runs a caller-built query and maps each row with setNewsBean.
 * cuteRepeatList, cuteUrlList and myCuteRepeatList filter lists using NewsBean equality. All
 * database work goes through the SurfDBHelper singleton held in a static field.
 */
package com.lordanix.surfnewsfortv.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDBDao {
	/** 上下文引用 */
	private Context mContext;
	/** 数据库管理 */
	private static SurfDBHelper mSurfDB = null;
	private final static String TAG = NewsDBDao.class.getSimpleName();

	public NewsDBDao(Context context) {
		mContext = context;
		mSurfDB = SurfDBHelper.newInstance(mContext);
	}

	/**
	 * Maps a bean to a row. news_index and exp4 to exp6 are left unset, and exp3 holds the picture
	 * count.
	 */
	private synchronized ContentValues getInfoNewsContentValues(
			NewsBean newBean) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(NewsDB.CHANNEL_ID, newBean.getChannelId());
		contentValues.put(NewsDB.CHANNEL_NAME, newBean.getChannelName());
		contentValues.put(NewsDB.NEWS_ID, newBean.getNewsId());
		contentValues.put(NewsDB.NEWS_TITLE, newBean.getTitle());
		contentValues.put(NewsDB.NEWS_CONTENT, newBean.getContent());
		contentValues.put(NewsDB.NEWS_SROUCE, newBean.getSource());
		contentValues.put(NewsDB.NEWS_URL, newBean.getSourceUrl());
		contentValues.put(NewsDB.UPDATE_TIME, newBean.getUpdateTime());
		contentValues.put(NewsDB.FILE_NAME, newBean.getFileName());
		contentValues.put(NewsDB.IMG_NAME, newBean.getImageName());
		contentValues.put(NewsDB.CREATE_TIME, newBean.getCreatTime());
		contentValues.put(NewsDB.IMG_PATH, newBean.getImagePath());
		contentValues.put(NewsDB.FILE_PATH, newBean.getFilePath());
		contentValues.put(NewsDB.STORE_TYPE, newBean.getStoreType());
		contentValues.put(NewsDB.IMG_URL, newBean.getImageUrl());
		contentValues.put(NewsDB.NEWS_TYPE, newBean.getNewsType());
		contentValues.put(NewsDB.IS_HOT, newBean.getIsHot());
		contentValues.put(NewsDB.IS_TOP, newBean.getIsTop());
		contentValues.put(NewsDB.CHANNLE_TYPE, newBean.getChannelType());
		contentValues.put(NewsDB.EXP1, newBean.getExp1());
		contentValues.put(NewsDB.EXP2, newBean.getExp2());
		contentValues.put(NewsDB.EXP3, newBean.getPicCount());
		return contentValues;
	}

	/**
	 * Copies the current cursor row into the given bean, including the row's _id as its DB id, and
	 * returns that same bean.
	 */
	private synchronized NewsBean setNewsBean(NewsBean bean, Cursor cursor)
			throws Exception {
		bean.setDBId(cursor.getLong(cursor.getColumnIndex(NewsDB._ID)));
		bean.setChannelId(cursor.getLong(cursor
				.getColumnIndex(NewsDB.CHANNEL_ID)));
		bean.setChannelName(cursor.getString(cursor
				.getColumnIndex(NewsDB.CHANNEL_NAME)));
		bean.setNewsId(cursor.getLong(cursor.getColumnIndex(NewsDB.NEWS_ID)));
		bean.setTitle((cursor.getString(cursor
				.getColumnIndex(NewsDB.NEWS_TITLE))));
		bean.setContent(cursor.getString(cursor
				.getColumnIndex(NewsDB.NEWS_CONTENT)));
		bean.setSource(cursor.getString(cursor
				.getColumnIndex(NewsDB.NEWS_SROUCE)));
		bean.setSourceUrl(cursor.getString(cursor
				.getColumnIndex(NewsDB.NEWS_URL)));
		bean.setUpdateTime(cursor.getLong(cursor
				.getColumnIndex(NewsDB.UPDATE_TIME)));
		bean.setFileName(cursor.getString(cursor
				.getColumnIndex(NewsDB.FILE_NAME)));
		bean.setImageName(cursor.getString(cursor
				.getColumnIndex(NewsDB.IMG_NAME)));
		bean.setCreatTime(cursor.getLong(cursor
				.getColumnIndex(NewsDB.CREATE_TIME)));
		bean.setFilePath(cursor.getString(cursor
				.getColumnIndex(NewsDB.FILE_PATH)));
		bean.setImagePath(cursor.getString(cursor
				.getColumnIndex(NewsDB.IMG_PATH)));
		bean.setStoreType(cursor.getInt(cursor
				.getColumnIndex(NewsDB.STORE_TYPE)));
		bean.setNewsType(cursor.getInt(cursor
				.getColumnIndex(NewsDB.NEWS_TYPE)));
		bean.setImageUrl(cursor.getString(cursor
				.getColumnIndex(NewsDB.IMG_URL)));
		bean.setIsHot(cursor.getInt(cursor.getColumnIndex(NewsDB.IS_HOT)));
		bean.setIsTop(cursor.getInt(cursor.getColumnIndex(NewsDB.IS_TOP)));
		bean.setChannelType(cursor.getInt(cursor
				.getColumnIndex(NewsDB.CHANNLE_TYPE)));
		// A null or empty exp2 becomes "0". cuteUrlList keeps only beans whose exp2 is "0", so it
		// keeps such rows.
		String openType = cursor.getString(cursor
				.getColumnIndex(NewsDB.EXP2));
		bean.setExp2(openType == null || openType.equals("") ? "0"
				: openType);
		bean.setPicCount(cursor.getInt(cursor.getColumnIndex(NewsDB.EXP3)));
		return bean;
	}

	/**
	 * 此方法不能处理两个及以上频道的新闻一起添加进数据库，如果有此需求请另外封装方法。
	 * 
	 * @param newsList
	 * */
	public synchronized void addInfoNews(List<NewsBean> newsList) {
		LogUtils.LOGD(TAG, "addInfoNews..., newsList.size() = "
				+ (newsList == null ? 0 : newsList.size()));
		// Defaults used when the list is null or empty. The delete then targets channel -1 of type
		// 1, which matches only rows stored with exactly those values, and nothing is inserted.
		long chnId = -1;
		int chnType = 1;
		try {
			if (newsList != null && !newsList.isEmpty()) {
				// Only the first item decides which channel is cleared. Items from other channels
				// in the same list are inserted without their old rows being removed.
				chnId = newsList.get(0).getChannelId();
				chnType = newsList.get(0).getChannelType();
				LogUtils.LOGV(TAG, "channelId = " + chnId + ", channelType = "
						+ chnType);
			}
			clearInfoNewsOfChannel(chnId, chnType);

			addInfoNewsList(newsList);
		} catch (Exception e) {
			LogUtils.LOGE(TAG,
					"InfoDBManager addInfoNews Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Inserts every bean as a new row without clearing anything first. An exception stops the loop
	 * at that bean, and the rows inserted before it stay.
	 */
	public synchronized void addInfoNewsList(List<NewsBean> newsList) {
		SQLiteDatabase db = mSurfDB.getWritableDatabase();
		try {
			if (newsList != null && !newsList.isEmpty()) {
				for (int i = 0; i < newsList.size(); i++) {
					db.insert(NewsDB.TABLE_NAME, null,
							getInfoNewsContentValues(newsList.get(i)));
				}
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "InfoDBManager addInfoNewsList Exception "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when delete throws; deleting zero rows still counts as success. The ids
	 * are bound as strings, so channel 12 of type 1 binds "12" and "1".
	 */
	public synchronized boolean clearInfoNewsOfChannel(long channelId,
			int channelType) {
		boolean isClearSuccess = true;
		SQLiteDatabase db = mSurfDB.getWritableDatabase();
		try {
			db.delete(NewsDB.TABLE_NAME, NewsDB.CHANNEL_ID
					+ "= ? and " + NewsDB.CHANNLE_TYPE + " = ?",
					new String[] { channelId + "", channelType + "" });
		} catch (Exception e) {
			isClearSuccess = false;
			LogUtils.LOGE(TAG,
					"InfoDBManager clearInfoNewsOfChannel count exception"
							+ e.getMessage());
		}
		return isClearSuccess;
	}

	/**
	 * Passes the selection, args and order clause straight to query, so a null selection returns
	 * every cached row.
	 */
	public synchronized ArrayList<NewsBean> getInfoNewsList(String selection,
			String[] selectionArgs, String order) {
		ArrayList<NewsBean> newsBeanList = new ArrayList<NewsBean>();
		SQLiteDatabase db = mSurfDB.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(NewsDB.TABLE_NAME, null, selection, selectionArgs,
					null, null, order);
			if (cursor != null) {

				LogUtils.LOGI(TAG,
						"InfoDBManager getInfoNewsList success count----->> "
								+ cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NewsBean bean = new NewsBean();
						setNewsBean(bean, cursor);
						newsBeanList.add(bean);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG,
					"InfoDBManager getInfoNewsList cursor exception ---->"
							+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// 任何异常都不向外抛出，始终返回已读取的列表
			return newsBeanList;
		}
	}

	/**
	 * Builds a new list without duplicates by NewsBean equality, keeping the first occurrence and
	 * the original order. On success the input list is cleared; if an exception occurs, the
	 * uncleared input list itself is returned. A null input yields an empty list. Each contains
	 * call scans the result so far, so n items cost up to about n*n/2 comparisons.
	 */
	public ArrayList<NewsBean> cuteRepeatList(ArrayList<NewsBean> newsList) {
		ArrayList<NewsBean> cutedNewsList = new ArrayList<NewsBean>();
		boolean isSuccess = false;
		try {
			if (newsList != null && !newsList.isEmpty()) {
				for (NewsBean b : newsList) {
					if (cutedNewsList.contains(b))
						continue;
					cutedNewsList.add(b);
				}
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.LOGE(TAG, "cuteRepeatList Exception -----> "
					+ e.getMessage());
		} finally {
			if (!isSuccess) {
				cutedNewsList = newsList;
			} else if (newsList != null) {
				newsList.clear();
			}
		}
		return cutedNewsList;
	}

	/**
	 * Removes in place every bean whose exp2 is not "0". The loop walks backwards so that removing
	 * index i does not shift the items still to visit. A null exp2 throws NullPointerException.
	 */
	public List<NewsBean> cuteUrlList(List<NewsBean> newsList) {
		for (int i = newsList.size() - 1; i >= 0; i--) {
			NewsBean nbr = newsList.get(i);
			if (!nbr.getExp2().equals("0")) {
				newsList.remove(i);
			}
		}
		return newsList;
	}

	/**
	 * 去除数据库中存在的数据。
	 * 
	 * @param newsDataList
	 * @param dbData
	 * @return
	 */
	public ArrayList<NewsBean> myCuteRepeatList(List<NewsBean> newsDataList,
			List<NewsBean> dbData) {
		// Deduplicates dbData first, which also clears the caller's dbData list on success. The
		// cast throws ClassCastException unless dbData is an ArrayList or null.
		ArrayList<NewsBean> newNewsList = this.cuteRepeatList((ArrayList<NewsBean>) dbData);
		// 开始比对
		if (newsDataList != null) {
			ArrayList<NewsBean> cutOutList = new ArrayList<NewsBean>();
			// Keeps only the deduplicated entries that are absent from newsDataList. For example,
			// dbData [A,B,A] with newsDataList [B] gives [A]. A null newsDataList returns the
			// deduplicated list unfiltered.
			for (NewsBean bean : newNewsList) {
				if (!newsDataList.contains(bean)) {
					cutOutList.add(bean);
				}
			}
			newNewsList = cutOutList;
		}
		return newNewsList;
	}
}
