/*
 * Holds the single base URL of the news service interface.
 */
package com.lordanix.surfnewsfortv.common.network;

public class URLHeader {

	public static final String URL_HEADER = "http://api.example/surfnews/suferDeskInteFace";

}
