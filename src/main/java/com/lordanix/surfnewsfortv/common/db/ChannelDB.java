/*
 * Defines the column names and the CREATE TABLE statement for the channel table, which holds both
 * news and album channels told apart by is_album. SurfDBHelper runs buildSql when the database is
 * created, and ChannelDBDao uses the same constants to write and read rows.
 */
package com.lordanix.surfnewsfortv.common.db;

import android.provider.BaseColumns;

/**
 * 频道栏目表，新闻频道与图集频道共用一张表，以 IS_ALBUM 区分
 * 
 * 0：图集频道   1：新闻频道
 * 
 */
public class ChannelDB implements BaseColumns {

	public final static String TABLE_NAME = "channel";// &频道表名

	static public final String CHANNEL_NAME = "channel_name";
	static public final String CHANNEL_ID = "channel_id";
	static public final String CHANNEL_INDEX = "channel_index";
	static public final String CHANNEL_TYPE = "channel_type";
	static public final String IS_ENABLE = "is_enable";
	static public final String IS_WIDGET = "is_widget";
	static public final String IMG_URL = "img_url";
	static public final String CREATE_TIME = "create_time";
	static public final String FILE_NAME = "file_name";
	static public final String FILE_PATH = "file_path";
	static public final String STROE_TYPE = "stroe_type";
	static public final String IS_HOT = "is_hot";
	static public final String IS_SYN = "is_syn";
	static public final String IS_ALBUM = "is_album";

	/**
	 * ChannelDBDao stores the channel's surf code in ex1 and reads it back with getLong; it writes
	 * nothing to ex2 or ex3.
	 */
	static public final String EXT1 = "ex1";
	static public final String EXT2 = "ex2";
	static public final String EXT3 = "ex3";

	/**
	 * Values stored in is_album: 0 marks an album channel and 1 a news channel.
	 */
	public static final int CHANNEL_ALBUM = 0;

	public static final int CHANNEL_NEWS = 1;

	/**
	 * channel_name and channel_id are NOT NULL, so a channel with a null name is not inserted, and
	 * db.insert returns -1 for that row instead of throwing.
	 */
	public static String buildSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE").append(" IF NOT EXISTS ").append(TABLE_NAME)
				.append("(").append(_ID).append(" integer")
				.append(" PRIMARY KEY AUTOINCREMENT, ").append(CHANNEL_NAME)
				.append(" VARCHAR(50) NOT NULL,").append(CHANNEL_ID)
				.append(" INTEGER NOT NULL,").append(CHANNEL_INDEX)
				.append(" INTEGER DEFAULT 0,")

				.append(CHANNEL_TYPE).append(" INTEGER, ").append(IS_ENABLE)
				.append(" INTEGER, ").append(IS_WIDGET).append(" INTEGER, ")

				.append(CREATE_TIME).append(" text, ")
				.append(FILE_NAME).append(" text, ")
				.append(IMG_URL).append(" text, ").append(FILE_PATH)
				.append(" text, ").append(STROE_TYPE).append(" INTEGER, ")
				.append(IS_HOT).append(" INTEGER, ").append(IS_SYN)
				.append(" INTEGER, ").append(IS_ALBUM).append(" INTEGER, ")
				.append(EXT1).append(" TEXT,")

				.append(EXT2).append(" TEXT,")

				.append(EXT3).append(" TEXT").append(")");

		return sb.toString();

	}
}
