/*
 * Holds the JSON key names that the parser subclasses share, plus one helper that reads the result
 * object found under the "res" key. Callers stream the response with a Gson JsonReader. When they
 * meet the "res" name, they pass the reader to getResCode, which consumes that whole nested object
 * and hands back its code string.
 */
package com.lordanix.surfnewsfortv.common.parser;

import com.google.gson.stream.JsonReader;

public class BaseParser {
	
	protected static final String RES_LABEL = "res";

	protected static final String RES_CODE_LABEL = "reCode";

	protected static final String RES_MSG_LABEL = "resMessage";
	
	protected static final String INFO_ITEM = "item";
	
	protected static final String TOKEN_LABEL = "token";
	
	protected static final String ITEM = "item";
	
	protected static final String CODE_LABEL = "code";
	
	protected static final String MSG = "msg";
	
	protected static final String ID = "id";
	
	protected static final String INDEX = "index";
	
	protected static final String NAME = "name";
	
	protected static final String TYPE = "type";
	
	protected static final String NEWS_TITLE= "title";
	
	protected static final String NEWS_TIME= "time";
	
	protected static final String UID_LABEL = "uid";
	
	protected static final String SUID = "suid";
	
	protected static final String PID_LABEL = "pid";
	
	protected static final String SERVER_TIME_LABEL = "server_time";
	
	protected static final String IMG_URL = "imgUrl";
	
	protected static final String openType = "open_type";
	
	protected static final String SID = "sid";
	
	protected static final String ICONPATH = "iconPath" ;
	
	/**
	 * The reader must sit just after the "res" name, before the object's opening brace. Every
	 * field is consumed, so the caller's loop resumes at the next top-level key. If no "reCode"
	 * field is present, the result is "0", which callers treat as failure.
	 */
	protected static String getResCode(JsonReader reader) throws Exception{
		String res = "0";
		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			if (tag.equals(BaseParser.RES_CODE_LABEL)) {
				res = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return res;
	}
}
