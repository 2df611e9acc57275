/*
 * Holds the database file name and schema version that SurfDBHelper opens with.
 */
package com.lordanix.surfnewsfortv.common.db;

public class DBTables {

    public static final int DB_VERSION = 1;

    public static final String DB_NAME = "surf_news_TV.db";
    
}
