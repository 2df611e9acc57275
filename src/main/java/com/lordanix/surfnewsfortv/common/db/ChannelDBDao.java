/*
 * Stores channel lists in the shared channel table and reads them back as Channel objects. Each
 * public add method first deletes every row of its own kind (album or news, by is_album) and then
 * inserts the given list, so the stored list of that kind is replaced rather than merged. Clearing
 * and inserting run as separate statements without a transaction. An exception during the inserts
 * stops the loop and is logged, and the rows inserted up to that point stay.
 */
package com.lordanix.surfnewsfortv.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道相关的DBManager,没有做数据同步操作。
 * 
 */
public class ChannelDBDao {
	private Context mContext;
	/**
	 * Static, yet assigned in every constructor; since newInstance returns the singleton, each
	 * assignment stores the same helper.
	 */
	private static SurfDBHelper mSurfDB = null;
	private final static String TAG = ChannelDBDao.class.getSimpleName();

	public ChannelDBDao(Context context) {
		mContext = context;
		mSurfDB = SurfDBHelper.newInstance(mContext);
	}

	/**
	 * Inserts one row per channel and tags each with isAlbum. An exception stops the loop at that
	 * channel and is only logged; a null list throws inside the for-each and is caught the same
	 * way.
	 */
	private void addListToTB(List<Channel> channelList, int isAlbum) {
		SQLiteDatabase db = mSurfDB.getWritableDatabase();
		try {
			for (Channel channel : channelList) {
				db.insert(ChannelDB.TABLE_NAME, null,
						getInfoChannelContentValues(channel, isAlbum));
			}
		} catch (Exception e) {
			LogUtils.LOGD(TAG, "addInfoChannelList Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row of one kind. For example, isAlbum 1 gives the clause "is_album = 1", which
	 * removes all news channels and leaves album rows in place.
	 */
	private void clearChannel(int isAlbum) {
		SQLiteDatabase db = mSurfDB.getWritableDatabase();
		try {
			db.delete(ChannelDB.TABLE_NAME, ChannelDB.IS_ALBUM + " = "
					+ isAlbum, null);
		} catch (Exception e) {
			LogUtils.LOGE(TAG,
					"InfoDBManager clearChannel Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将图集频道添加入数据库。此操作只会清空图集频道
	 */
	public synchronized void addAtlasChannelList(List<Channel> channelList) {
		// Clearing before inserting makes the new list replace the old album channels, so an empty
		// list leaves no album channels stored.
		clearChannel(ChannelDB.CHANNEL_ALBUM);
		addListToTB(channelList, ChannelDB.CHANNEL_ALBUM);
	}

	/**
	 * 将新闻频道添加入数据库。此操作只会清空新闻频道
	 * */
	public synchronized void addNewsChannelList(List<Channel> channelList) {
		clearChannel(ChannelDB.CHANNEL_NEWS);
		addListToTB(channelList, ChannelDB.CHANNEL_NEWS);
	}

	/**
	 * 获取新闻或图集频道，由方法填写的参数决定。
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public synchronized ArrayList<Channel> getChannelList(String selection,
			String[] selectionArgs) {
		// Passes the caller's where clause and args straight to query, with all columns and no
		// ordering, so a null selection returns news and album channels together. Any exception is
		// printed and the rows collected so far are returned; the cursor is closed in finally
		// either way.
		ArrayList<Channel> infoChannelList = new ArrayList<Channel>();
		SQLiteDatabase db = mSurfDB.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(ChannelDB.TABLE_NAME, null, selection,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Channel mInfoChannel = this.getInfoChannelObject(cursor);
					infoChannelList.add(mInfoChannel);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infoChannelList;
	}

	/**
	 * Maps a Channel to a row. is_album is taken from the argument rather than the bean, and the
	 * surf code goes into ex1.
	 */
	protected ContentValues getInfoChannelContentValues(Channel mInfoChannel,
			int isAlbum) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ChannelDB.CHANNEL_ID, mInfoChannel.getChannelId());
		contentValues.put(ChannelDB.CHANNEL_NAME, mInfoChannel.getName());
		contentValues.put(ChannelDB.CHANNEL_INDEX, mInfoChannel.getIndex());
		contentValues.put(ChannelDB.CHANNEL_TYPE,
				mInfoChannel.getChannelType());
		contentValues.put(ChannelDB.IS_ENABLE, mInfoChannel.getIsEnable());
		contentValues.put(ChannelDB.CREATE_TIME, mInfoChannel.getCreatTime());
		contentValues.put(ChannelDB.FILE_NAME, mInfoChannel.getFileName());
		contentValues.put(ChannelDB.FILE_PATH, mInfoChannel.getFilePath());
		contentValues.put(ChannelDB.IS_WIDGET,
				mInfoChannel.getIsWidgetUpdate());
		contentValues.put(ChannelDB.IMG_URL, mInfoChannel.getImgUrl());
		contentValues.put(ChannelDB.STROE_TYPE, mInfoChannel.getStoreType());
		contentValues.put(ChannelDB.IS_HOT, mInfoChannel.getIsHot());
		contentValues.put(ChannelDB.IS_SYN, mInfoChannel.getIsSyn());
		contentValues.put(ChannelDB.IS_ALBUM, isAlbum);
		contentValues.put(ChannelDB.EXT1, mInfoChannel.getSurfCode());
		return contentValues;
	}

	/**
	 * Reads the row at the cursor's current position into a new Channel. create_time is written on
	 * insert but not restored here, so channels read back do not carry it.
	 */
	protected Channel getInfoChannelObject(Cursor cursor) {
		Channel mInfoChannel = new Channel();
		mInfoChannel.setChannelId(cursor.getLong(cursor
				.getColumnIndex(ChannelDB.CHANNEL_ID)));
		mInfoChannel.setIndex(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.CHANNEL_INDEX)));
		mInfoChannel.setName(cursor.getString(cursor
				.getColumnIndex(ChannelDB.CHANNEL_NAME)));
		mInfoChannel.setChannelType(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.CHANNEL_TYPE)));
		mInfoChannel.setImgUrl(cursor.getString(cursor
				.getColumnIndex(ChannelDB.IMG_URL)));
		mInfoChannel.setFileName(cursor.getString(cursor
				.getColumnIndex(ChannelDB.FILE_NAME)));
		mInfoChannel.setFilePath(cursor.getString(cursor
				.getColumnIndex(ChannelDB.FILE_PATH)));
		mInfoChannel.setIsEnable(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.IS_ENABLE)));
		mInfoChannel.setIsWidgetUpdate(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.IS_WIDGET)));
		mInfoChannel.setStoreType(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.STROE_TYPE)));
		mInfoChannel.setIsHot(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.IS_HOT)));
		mInfoChannel.setIsSyn(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.IS_SYN)));
		mInfoChannel.setSurfCode(cursor.getLong(cursor
				.getColumnIndex(ChannelDB.EXT1)));
		mInfoChannel.setIsAlbum(cursor.getInt(cursor
				.getColumnIndex(ChannelDB.IS_ALBUM)));
		return mInfoChannel;
	}
}
