/*
 * Builds the JSON request bodies the client sends, one static method per request kind, each
 * returning the object as a string. Most builders fill request-specific keys and then call
 * pieceCommonInfo, which adds device, build, app-version and user fields. repieceCommonInfo
 * reapplies those fields to stored JSON text, and getNewsContentPiecer is the one builder that
 * skips them. Failures are logged and yield an empty string, except in feedbackPiecer, which
 * throws, and repieceCommonInfo, which returns its input.
 */
package com.lordanix.surfnewsfortv.common.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import org.json.JSONObject;

/**
 * @function 对所有的客户端请求进行明文的拼装的类
 */
public class NormalRequestPiecer {
	public static final String TAG = NormalRequestPiecer.class.getSimpleName();

	/**
	 * Several constants share one key: REQ_TYPE, TYPE_LABEL, DATA_TYPE and TYPE are all "type",
	 * and REQ_PAGE and PAPER are both "page". Writing two of them into one object keeps only the
	 * last value.
	 */
	public static final String REQ_HASHCODE = "hashcode";
	public static final String REQ_UID = "uid";
	public static final String REQ_SERVERTIME = "serverTime";
	public static final String REQ_TYPE = "type";
	public static final String REQ_NUMBER = "number";
	public static final String REQ_PAGE = "page";
	public static final String REQ_CAT = "cat";
	public static final String REQ_FROM = "from";
	public static final String REQ_PAYTYPE = "payType";
	public static final String REQ_MAGAZINEID = "magazineId";
	public static final String REQ_KEYCODE = "keycode";
	private static final String TYPE_LABEL = "type";
	private static final String REQ_TAG = "req";
	private static final String CODE_LABEL = "code";
	private static final String NEWS_ID_LABEL = "news_id";
	private static final String IDEN = "identifier";
	private static final String ID_LABEL = "id";
	private static final String COUNT = "count";

	private static final String CITY_VERSION_LABEL = "cityVersion";
	// ---android中本地字段的请求标签
	private static final String PNUM_LABEL = "mobile";
	/**
	 * JSON keys are case-sensitive, so "userId", TOKEN_LABEL's "userid" and UID_LABEL's "uid" are
	 * three separate fields.
	 */
	private static final String USER_ID = "userId";
	private static final String USER_ID_LABEL = "userId";
	private static final String TOKEN_LABEL = "userid";
	public static final String IMSI_HEADER = "ih";
	private static final String VERSION_LABEL = "ver";
	private static final String LAT_LABEL = "lat";
	private static final String LNG_LABEL = "lng";
	private static final String NEWS_COUNT = "newsCount";
	private static final String CNAME = "cname";
	private static final String PAPER = "page";
	private static final String CO_IDS_LABEL = "coids";
	private static final String SCIDS_LABEL = "scids";
	private static final String ACID_LABEL = "activityId";
	private static final String SDATA_LABEL = "cont";
	private static final String BWS_LABEL = "bws";
	private static final String TWS_LABEL = "tws";
	private static final String FLOW_FLAG = "flowSyn";
	private static final String RESOLUTION_LABEL = "resolution";
	private static final String CITY_ID_LABEL = "cityId";
	private static final String MMS_FORMAT_NPRVER = "nprVer";
	private static final String FROM_PUSH = "frompush";
	private static final String DM = "dm";
	public static final String FLOW_DATA = "flowData";
	public static final String CID_LABEL = "cid";
	private static final String NAME = "name";
	private static final String COUNT_LABEL = "count";
	public static final String CREATE_TIME = "dataTime";
	private static final String CHANNELS_LABEL = "channels";
	public static final String COID = "coid";
	public static final String ACTIVE_ID = "activeId";
	private static final String CATE_ID = "cateId";
	private static final String RT_LABEL = "rt";
	private static final String CLICK_FROM_REC = "form_rec";
	private static final String TOTAL_COLUMN_LABEL = "sdp";
	private static final String CITY_SERVER_TIME_LABEL = "serverTime";
	private static final String REQ_TYPE_LABEL = "reqType";
	private static final String HISTORY_FLOW_LABEL = "history_flow";
	public static final String PM_LABEL = "pm";
	public static final String SDKV_LABEL = "sdkv";
	public static final String UA_LABEL = "os";
	private static final String IM_LABEL = "imsi";
	public static final String PID_LABEL = "pid";
	public static final String DATA_TYPE = "type";
	private static final String IS_AUTO_LABEL = "isauto";
	private static final String VERCODE_LABEL = "vercode";
	private static final String VERNAME_LABEL = "vername";
	private static final String SERVER_TIME_LABEL = "server_time";
	// ---所有的TV请求标签
	public static final String UID_LABEL = "uid";
	public static final String DID_LABEL = "did";

	private static final String SURF_CODE = "surfCode";

	public static final String REQ_TYPE_COLL = "0";
	public static final String REQ_TYPE_COLL_CANCLE = "1";
	public static final String REQ_TYPE_SYN = "2";

	/**
	 * feedbackPiecer sends SURF_TYPE under this key, so feedback bodies carry "type" as the string
	 * "2".
	 */
	private static final String TYPE = "type";
	private static final String SURF_TYPE = "2";

	// ---标签区--------------------------------结束标签线-----------------

	/**
	 * 评论及投诉请求的封装方法
	 * 
	 * @param context
	 * @param content
	 *            要提交的评论的内容，方法不会校验其合法性及程序敏感字符的过滤
	 * @param phoneNumber
	 */
	public static String feedbackPiecer(Context context, String content,
			String phoneNumber) throws Exception {
		// Android's JSONObject.put drops the key for a null value, so a null phone number leaves
		// out "mobile". userId is added only when SurfNewsUtil.isNotNull accepts the local uid.
		// Exceptions, including a failed package lookup, reach the caller.
		JSONObject jsonObject = new JSONObject();

		jsonObject.put(SDATA_LABEL, content);
		jsonObject.put(PNUM_LABEL, phoneNumber);
		if (SurfNewsUtil.isNotNull(Utility.getLocalUid(context))) {
			jsonObject.put(USER_ID, Utility.getLocalUid(context));
		}
		jsonObject.put(TYPE, SURF_TYPE);
		pieceCommonInfo(context, jsonObject);
		return jsonObject.toString();
	}

	/**
	 * 刷新频道 和加载更多频道
	 * 
	 * @param context
	 * @param channel
	 * @param count
	 * @param page
	 * @return
	 */
	public static String getNewDataPiecer(Context context, Channel channel,
			int count, int page) {
		// Example: channel id 12, isHot 2, surfCode 0, count 20 and page 1 give coid 12, type 2,
		// rt 320, newsCount 20 and page 1, then the common fields. A surfCode of 0 is omitted, and
		// rt appears only for type 2. A null channel is logged and yields an empty string.
		String result = "";
		try {
			long coid = channel.getChannelId();
			int channelType = channel.getIsHot();
			long surfCode = channel.getSurfCode();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put(COID, coid);
			jsonObject.put(TYPE_LABEL, channelType);
			if (channelType == 2) {
				jsonObject.put(RT_LABEL, 320);
			}
			if (surfCode != 0) {
				jsonObject.put(SURF_CODE, surfCode);
			}
			jsonObject.put(NEWS_COUNT, count);
			jsonObject.put(PAPER, page);

			pieceCommonInfo(context, jsonObject);
			result = jsonObject.toString();

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getNewDataPiecer Exception " + e.getMessage());
		}
		return result;
	}

	/**
	 * The body holds only the common fields from pieceCommonInfo.
	 */
	public static String getNewsChannelList(Context context) {
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {

			pieceCommonInfo(context, jsonObject);
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取新闻正文的请求的封装方法
	 * 
	 * @param nid
	 *            要获取的新闻的nid值
	 * @param coid
	 *            要获取的新闻所属栏目的coid值
	 * @return
	 */
	public static String getNewsContentPiecer(long nid, long coid, int isFoucs,
			int serverorlocal, String url, String where) {
		// Takes no Context, so no common device or user fields are added. id and type go in as
		// strings, so nid 345 becomes "345", while coid stays numeric. form_rec is added only when
		// serverorlocal is 1.
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put(ID_LABEL, "" + nid);
			jsonObject.put(COID, coid);
			jsonObject.put(TYPE_LABEL, "" + isFoucs);

			jsonObject.put(FROM_PUSH, "0");// 表示来自推送跟入口的统计
			if (serverorlocal == 1) {
				jsonObject.put(CLICK_FROM_REC, serverorlocal);
			}
			result = jsonObject.toString();
		} catch (Exception e) {
			LogUtils.LOGE(TAG,
					"getNewsContentPiecer Exception " + e.getMessage());
		}
		return result;
	}

	/**
	 * 封装图片列表请求，包含封装pid和客户端版本号
	 * 
	 * @param context
	 * @param pid
	 * @return
	 */
	public static String getPhotoListPiecer(Context context, String pid) {
		// rt is the string "320" here, while getNewDataPiecer sends the number 320. A null pid
		// drops the id key.
		String result = "";
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(ID_LABEL, pid);
			jObject.put(TYPE_LABEL, 2);
			jObject.put(RT_LABEL, "320");
			pieceCommonInfo(context, jObject);
			result = jObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 美图频道列表
	 * 
	 * @param context
	 * @return
	 */
	public static String getPicChannelList(Context context) {
		// Same body as getNewsChannelList: only the common fields.
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {

			pieceCommonInfo(context, jsonObject);
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将公共的请求信息进行统一的批量设置
	 * 
	 * @param context
	 * @param jsonObject
	 * @throws Exception
	 */
	private static void pieceCommonInfo(Context context, JSONObject jsonObject)
			throws Exception {
		// Builders call this after their own keys. Same-named keys are overwritten, except uid,
		// which keeps any value the caller already put.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
		jsonObject.put(UA_LABEL, "androidTV");
		// TV版
		jsonObject.put(DID_LABEL, Utility.getDeviceId(context));

		// android 版
		String imsi = Utility.getSubscriberId(context);
		// imsi and dm are sent only when non-empty; otherwise those keys are simply absent.
		if (imsi != null && imsi.length() > 0) {
			jsonObject.put(IM_LABEL, imsi);
		}
		jsonObject.put(PM_LABEL, Build.MODEL);
		jsonObject.put(CID_LABEL, context.getResources().getString(R.string.cid_num));
		// Build.VERSION.SDK is the API level as a string. vercode and vername come from this app's
		// PackageInfo.
		jsonObject.put(SDKV_LABEL, Build.VERSION.SDK);
		jsonObject.put(VERCODE_LABEL, info.versionCode);
		jsonObject.put(VERNAME_LABEL, info.versionName);
		String dm = Utility.getDm(context);
		if (dm != null && dm.length() > 0) {
			jsonObject.put(DM, dm);
		}
		// 默认获取用户信息，防止调用方忘记传递，
		if (!jsonObject.has(UID_LABEL)) {
			// The has check keeps a uid the caller already supplied, as softwareUpdatePiecer does.
			// The local uid fills in only when the key is absent.
			String uid = Utility.getLocalUid(context);
			if (uid != null && uid.length() > 0) {
				jsonObject.put(UID_LABEL, uid);
			}
		}

	}

	/**
	 * Parses the stored text, or starts from an empty object when isNotNull rejects it, then
	 * refreshes the common fields. Invalid JSON or a failed lookup is logged and returns
	 * localContent unchanged.
	 */
	public static String repieceCommonInfo(Context context, String localContent) {
		String result = localContent;
		try {
			JSONObject localJsonObject = null;
			if (SurfNewsUtil.isNotNull(localContent)) {
				localJsonObject = new JSONObject(localContent);
			} else {
				localJsonObject = new JSONObject();
			}
			pieceCommonInfo(context, localJsonObject);
			result = localJsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.LOGE(TAG, " repieceToken Exception " + e.getMessage());
		}
		return result;
	}

	public static String softwareUpdatePiecer(Context context,
			int updatetype, String uid) throws Exception {
		// Although it declares Exception, every failure is caught here and yields an empty string,
		// which is still logged. A non-empty uid goes under "uid", so pieceCommonInfo does not
		// replace it with the local one.
		JSONObject result = new JSONObject();
		String res = "";
		try {
			result.put(REQ_TYPE_LABEL, updatetype);
			if (uid != null && uid.length() > 0) {
				result.put(REQ_UID, uid);
			}
			pieceCommonInfo(context, result);
			res = result.toString();
		} catch (Exception ex) {
			LogUtils.LOGE(TAG, " softwareUpdatePiecer Exception "
					+ ex.getMessage());
		}
		LogUtils.LOGI(TAG, " softwareUpdatePiecer json: " + res);
		return res;
	}

}
