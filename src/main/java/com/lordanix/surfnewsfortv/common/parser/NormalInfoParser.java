/*
 * Parses three kinds of JSON response: software update details, a network-type flag and an upload
 * acknowledgement. Each method streams the top-level object through GsonHelper's JsonReader, reads
 * the "res" object with BaseParser.getResCode and skips unrelated keys. The result code decides
 * whether the parsed data is returned, except in NetworkPrase, which returns the flag whatever the
 * code is.
 */
package com.lordanix.surfnewsfortv.common.parser;

import android.content.Context;

import com.lordanix.surfnewsfortv.beans.Software;
import com.lordanix.surfnewsfortv.common.network.GsonHelper;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;
import com.google.gson.stream.JsonReader;

/**
 * 普通JSON解析器.
 */
public class NormalInfoParser extends BaseParser{

	private static final String TAG = NormalInfoParser.class.getSimpleName();
	private static final String SOFTWARE_LABEL = "sd";
	private static final String SOFTWARE_MSG_LABEL = "ut";
	private static final String VERCODE_LABEL = "verCode";
	private static final String UPDATE_URL_LABEL = "updateUrl";
	private static final String SOFTWARE_FORCE_LABEL = "force";
	private static final String VERNAME_LABEL = "verName";
	private static final String NETWORKING = "networking";
	private static final String CMWAP = "cmwap";
	private static final String SOFT_UPDATE_CONTENT_LABLE ="upgradeContent";
	private static final String SOFT_FREE_STYTLE_LABLE ="freeStytle";
	private static final String SOFT_INCREMENTAL_STYTLE_LABLE ="incrementalStytle";
	private static final String SOFT_CHANNAL_STYTLE_LABLE ="channelStytle";
	private static final String SOFT_ALL_FILE_HASHCODE = "channelApkHash" ;
	private static final String SOFT_PATCH_FILE_HASHCODE = "incrementalHash";
	private static final String SOFT_CHANNAL_SIZE_LABLE = "channelSize";
	private static final String SOFT_INCREMENTAL_SIZE_LABLE = "incrementalSize";
	private static final String SOFT_NOTIFICATION_TIP_LABLE = "notificationTip";
	private static final String SOFT_UPDATE_ISFREE_LABLE = "isfree";
	private static final String SOFT_PATCH_URL_LABLE ="incrementalUrl";

	/**
	 * The "res" object and the "sd" object may appear in either order, because both are stored
	 * before the code is checked. The Software object is returned only for code "1". Any other
	 * code, or an exception, gives null. The finally block closes the helper and releases the HTTP
	 * post after the return value has been chosen.
	 */
	public static Software parseSoftwareUpdate(Context context , HttpRes resData) {
		LogUtils.LOGV(TAG, "parseSoftwareUpdate...");
		String res = "0";
		Software sd = null;
		GsonHelper parser = null ;
		try {
			parser = new GsonHelper(resData.getEntity()) ;
			JsonReader jc = parser.getReader();
			jc.beginObject();
			while (jc.hasNext()) {
				String tag = jc.nextName();
				if (tag.equals(RES_LABEL)) {
					res = BaseParser.getResCode(jc);
				} else if (tag.equals(SOFTWARE_LABEL)) {
					sd = softwareUpdate(jc);
				} else {
					jc.skipValue();
				}
			}
			jc.endObject();
			if (res.equals("1")) {
				return sd;
			} else {
				return null;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG,"softwareUpdateParse Exception " + e.getMessage());
			return null;
		} finally {
			parser.close();
			SurfNewsUtil.freeHttpPost(resData.getHttpPost());
		}
	}

	/**
	 * Builds a Software from the nested "sd" object, consuming it completely so that the caller's
	 * loop continues at the next key.
	 */
	private static Software softwareUpdate(JsonReader jc) throws Exception {
		Software sd = new Software();
		jc.beginObject();
		while (jc.hasNext()) {
			String tag = jc.nextName();
			if (tag.equals(UPDATE_URL_LABEL)) {
				sd.setUpdateUrl(jc.nextString());
			}else if (tag.equals(SOFTWARE_FORCE_LABEL)) {
				// Any positive "force" value means a forced update; for example, 0 or -1 gives
				// false.
				boolean isForce = false;
				int isUpdate = jc.nextInt();
				if (isUpdate > 0) {
					isForce = true;
				}
				sd.setForceUpdate(isForce);
			} else if (tag.equals(VERCODE_LABEL)) {
				sd.setVersion(jc.nextString());
			} else if (tag.equals(SOFTWARE_MSG_LABEL)) {
				// The text is split on "&&" into title and info. "A&&B" gives title "A" and info
				// "B". "A&&" splits to a single element, because trailing empty strings are
				// dropped, so title and info both become "A&&". "&&B" gives an empty title and
				// info "B". Text without "&&" fills both fields.
				String ut = jc.nextString();
				if(ut.contains("&&")){
					String[] parts = ut.split("&&");
					if(parts.length > 1){
						sd.setTitle(parts[0]);
						sd.setInfo(parts[1]);
					}else{
						sd.setTitle(ut);
						sd.setInfo(ut);
					}
				}else{
					sd.setTitle(ut);
					sd.setInfo(ut);
				}
			}else if (tag.equals(SOFT_PATCH_URL_LABLE)) {
				sd.setPatchUrl(jc.nextString());
			}else if (tag.equals(SOFT_ALL_FILE_HASHCODE)) {
				sd.setAllHashCode(jc.nextString());
			}else if (tag.equals(SOFT_PATCH_FILE_HASHCODE)) {
				sd.setPatchHashCode(jc.nextString());
			}else if (tag.equals(SOFT_CHANNAL_SIZE_LABLE)) {
				sd.setChannelSize(jc.nextLong());
			}else if (tag.equals(SOFT_INCREMENTAL_SIZE_LABLE)) {
				sd.setIncrementalSize(jc.nextLong());
			}else if (tag.equals(SOFT_NOTIFICATION_TIP_LABLE)) {
				sd.setNotificationTip(jc.nextString());
			}else if (tag.equals(SOFT_FREE_STYTLE_LABLE)) {
				sd.setFreeStytle(jc.nextString());
			}else if (tag.equals(SOFT_INCREMENTAL_STYTLE_LABLE)) {
				sd.setIncrementalStytle(jc.nextString());
			}else if (tag.equals(SOFT_CHANNAL_STYTLE_LABLE)) {
				sd.setChannelStytle(jc.nextString());
			}else if (tag.equals(SOFT_UPDATE_CONTENT_LABLE)) {
				sd.setUpgradeContent(jc.nextString());
			}else if (tag.equals(VERNAME_LABEL)) {
				// "verName" also writes the title, so whichever of "ut" and "verName" comes later
				// in the object sets the final title.
				sd.setTitle(jc.nextString());
			}else if(tag.equals(SOFT_UPDATE_ISFREE_LABLE)){
				sd.setIsFree(jc.nextInt());
			}else {
				jc.skipValue();
			}

		}
		jc.endObject();
		return sd;
	}

	/**
	 * 用于查询网络类型，cmwap or cmnet
	 * NetworkPrase
	 * 
	 * @param context
	 * @param resData
	 * @return int
	 */
	public static int NetworkPrase(Context context, HttpRes resData) {
		// Returns the "cmwap" integer found in the "networking" object, and also passes it to
		// Utility.setNetwork when it is read. The "res" code does not change the result. If the
		// key is absent the result is 0. If an exception occurs, any value read before it is
		// returned. Only the helper is closed here.
		GsonHelper parser = new GsonHelper(resData.getEntity());
		String res = "0";
		int isCmwap = 0;
		try {
			JsonReader jc = parser.getReader();
			jc.beginObject();
			while (jc.hasNext()) {
				String tag = jc.nextName();
				if (tag.equals(RES_LABEL)) {
					res = BaseParser.getResCode(jc);
				} else if(tag.equals(NETWORKING)){
					jc.beginObject();
					while (jc.hasNext()) {
						String tag1 = jc.nextName();
						if (tag1.equals(CMWAP)) {
							isCmwap = jc.nextInt();
							Utility.setNetwork(context, isCmwap);
						}else {
							jc.skipValue();
						}
					}
					jc.endObject();
				}else {
					jc.skipValue();
				}
			}
			jc.endObject();
			if (res.equals("1")) {
				return isCmwap;
			} else {
				return isCmwap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return isCmwap;
		} finally {
			parser.close();
		}
	}
	
	
	
	/**
	 *解析上传结果是否成功.
	 * 
	 * @param resData
	 *            {@link HttpRes}
	 * @param context
	 *            {@link Context}
	 * @return boolean
	 */
	public static boolean  uploadOrderParser(HttpRes resData, Context context){
		// Returns true only when the "res" code is "1". Exceptions are logged and fall through to
		// the final false. Other keys are skipped without being read.
		String res = "0";
		GsonHelper gsonHelper = null;
		try {
			gsonHelper = new GsonHelper(resData.getEntity());
			JsonReader jc = gsonHelper.getReader();
			jc.beginObject();
			while (jc.hasNext()) {
				String tag = jc.nextName();
				if (tag.equals(RES_LABEL)) {
					res = BaseParser.getResCode(jc);
				} else {
					jc.skipValue();
				}
			}
			jc.endObject();
			if (res.equals("1")) {
				return  true;
			}else{
				return  false;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getTopNByIdsParser Exception " + e.getMessage());
		}finally{
			gsonHelper.close();
		}
		return false;
	}
	
}
