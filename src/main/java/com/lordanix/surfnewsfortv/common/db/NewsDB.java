/*
 * Defines the column names and the CREATE TABLE statement for the t_news table, which caches news
 * items per channel. SurfDBHelper executes buildSql when the database is first created. NewsDBDao
 * uses the same constants to insert rows, to delete a channel's rows by channel_id and
 * channle_type, and to map rows back to NewsBean.
 */
package com.lordanix.surfnewsfortv.common.db;

import android.provider.BaseColumns;

public class NewsDB implements BaseColumns {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "t_news";

    /**
     * Together with CHANNLE_TYPE this identifies the channel a row belongs to, and NewsDBDao
     * deletes and replaces news by this pair.
     */
    static public final String CHANNEL_ID = "channel_id";
    
    static public final String CHANNEL_NAME = "channel_name";

    static public final String NEWS_ID = "news_id";

    static public final String NEWS_TITLE = "news_title";

    static public final String NEWS_CONTENT = "news_content";

    static public final String NEWS_SROUCE = "news_srouce";

    static public final String NEWS_URL = "news_url";

    static public final String UPDATE_TIME = "update_time";

    static public final String FILE_NAME = "file_name";

    static public final String IMG_NAME = "img_name";

    static public final String CREATE_TIME = "create_time";
    
    static public final String IMG_PATH = "img_path";

    static public final String FILE_PATH = "file_path";

    static public final String STORE_TYPE = "store_type";

    static public final String IMG_URL = "img_url";

    static public final String NEWS_TYPE = "news_type";

    /**
     * Created by buildSql, but NewsDBDao neither writes nor reads this column.
     */
    static public final String NEWS_INDEX = "news_index";

    static public final String IS_HOT = "is_hot";

    static public final String IS_TOP = "is_top";

    /**
     * The column is created under this exact spelling and onUpgrade does nothing, so changing the
     * string makes queries miss the column on databases already created.
     */
    static public final String CHANNLE_TYPE = "channle_type";

    /**
     * These EXP names are assignable fields, and buildSql reads their current values when it runs.
     * NewsDBDao keeps exp1, exp2 and the picture count in EXP1 to EXP3, while EXP4 to EXP6 are
     * only created.
     */
    static public String EXP1 = "exp1";

    static public String EXP2 = "exp2";

    static public String EXP3 = "exp3";

    static public String EXP4 = "exp4";

    static public String EXP5 = "exp5";

    static public String EXP6 = "exp6";

    /**
     * No column is NOT NULL and news_id has no unique constraint, so inserting the same news twice
     * creates two rows. IF NOT EXISTS makes rerunning the statement leave an existing table as it
     * is.
     */
    public static String buildSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
                .append(" ( ").append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(CHANNEL_ID).append(" INTEGER, ")
                .append(CHANNEL_NAME).append(" text, ")

                .append(NEWS_ID).append(" INTEGER, ").append(NEWS_TITLE)
                .append(" text, ").append(NEWS_CONTENT).append(" text, ").append(NEWS_SROUCE)
                .append(" text, ").append(NEWS_URL).append(" text, ").append(UPDATE_TIME)
                .append(" INTEGER, ").append(FILE_NAME).append(" text, ").append(IMG_NAME)
                .append(" text, ")
                .append(CREATE_TIME).append(" INTEGER, ").append(IMG_PATH).append(" text, ")
                .append(FILE_PATH).append(" text, ")

                .append(STORE_TYPE).append(" INTEGER, ").append(IMG_URL).append(" text, ")
                .append(NEWS_TYPE).append(" INTEGER, ")
                .append(NEWS_INDEX).append(" INTEGER, ")
                .append(IS_HOT).append(" INTEGER, ")
                .append(IS_TOP).append(" INTEGER, ")
                
                .append(CHANNLE_TYPE).append(" INTEGER, ")
                .append(EXP1).append(" text, ")

                .append(EXP2).append(" text, ")

                .append(EXP3).append(" text, ")
                .append(EXP4).append(" text, ")
                .append(EXP5).append(" text, ")
                .append(EXP6).append(" text ")
                .append(");");

        return sb.toString();
    }

}
