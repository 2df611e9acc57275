/*
 * Collects the app's shared constants in one interface: action-style strings, keys that look like
 * preference or Intent-extra names, and small integer codes for states, modes and ids. Nothing
 * here runs; other code refers to the fields by name. Each field is a compile-time constant, so
 * javac copies its value into every class that reads it, and a changed value only takes effect in
 * classes that are recompiled. Where these strings serve as intent actions or preference keys,
 * Android matches them exactly, so a sender and a receiver should both read the same field rather
 * than retype the literal.
 */
package com.lordanix.surfnewsfortv.common.constant;

/**
 * Fields in an interface are implicitly public, static and final, so entries written with only
 * static final are as visible as those marked public. A class may also implement this interface to
 * use the names without a qualifier.
 */
public interface SurfNewsConstants {
    /**
     * The strings in this group use several prefixes (com.surfdeskfortv, android.provider,
     * android.surfdeskfortv). The prefix is part of the value, so each must be copied exactly and
     * not rewritten to match the app's package.
     */
    static final String UPDATE_PHONEWS_AUTOREC = "com.surfdeskfortv.activity.autorecpn";
    static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";
    static final String MODIFY_ORDER = "android.surfdeskfortv.activity.MODIFY_ORDER";
    /**
     * Scanning, cancel and stop are three separate strings, so matching one does not match the
     * others; code that must react to all three has to handle each value.
     */
    static final String NEWSPAPER_SCANNING = "com.surfdeskfortv.activity.NEWSPAPER_SCANNING";
    static final String NEWSPAPER_SCAN_CANCEL = "com.surfdeskfortv.activity.SCAN_CANCEL";
    static final String NEWSPAPER_SCAN_STOP = "com.surfdeskfortv.activity.NEWSPAPER_SCAN_STOP";
    /**
     * 消息推送的订阅action
     */
    static final String UPDATE_SUBSCRIPTION = "com.surfdeskfortv.activity.UPDATE_SUBSCRIPTION";
    /**
     * 本期看点下载中显示action
     */
    static final String ACTION_SHOW_DOWNBTN_STATUS = "com.lordanix.surfdeskfortv.periodical.down.status";
    /**
     * 本期看点wifi下载下载
     */
    static final String ACTION_PERIOD_ZIP_CANCEL = "com.lordanix.surfdeskfortv.service.period.zipdown.cancel";
    /**
     * Together with the cancel string defined just above, this forms the add and cancel pair for
     * the periodical zip download; the two values differ only in the last segment.
     */
    static final String ACTION_PERIOD_ZIP_ADD = "com.lordanix.surfdeskfortv.service.period.zipdown.add";

    /**
     * 频道wifi离线下载添加action
     */
    static final String ACTION_NORMAL_CHANNEL_ADD = "com.lordanix.surfdeskfortv.service.news.normalchannel.offdown.add";
    /**
     * Normal-channel and hot-channel offline downloads each have their own add and cancel strings.
     * The families differ only in the normalchannel versus hotchannel segment, so one wrong letter
     * there makes the value match the other family or nothing.
     */
    static final String ACTION_NORMAL_CHANNEL_CANCEL = "com.lordanix.surfdeskfortv.service.news.normalchannel.offdown.cancel";

    static final String ACTION_HOT_CHANNEL_ADD = "com.lordanix.surfdeskfortv.service.news.hotchannel.offdown.add";
    static final String ACTION_HOT_CHANNEL_CANCEL = "com.lordanix.surfdeskfortv.service.news.hotchannel.offdown.cancel";
    /**
     * These two use the com.lordanix.sufdesktop prefix, spelled without an r, unlike the
     * surfdeskfortv strings around them; that spelling is part of the value.
     */
    static final String ACTION_PERIODICAL_READ = "com.lordanix.sufdesktop.periodical.read";
    static final String ACTION_PERIODICAL_CANCELDOWN = "com.lordanix.sufdesktop.periodical.ACTION_PERIODICAL_CANCELDOWN";

    /**
     * Plain keys with no dotted namespace. In an Intent or Bundle, a second use of the same
     * literal name elsewhere would share the same slot, and the later put overwrites the earlier
     * one.
     */
    static final String SP_MAIN_TAB_INDEX = "SP_MAIN_TAB_INDEX";
    static final String DELETE_AREA = "delete";
    static final String KEY_MAGAZINE_NAME = "key_magazine_name";
    static final String KEY_MAGAZINE = "key_magazine";
    static final String KEY_MAGAZINE_KEYCODE = "key_magazine_keycode";
    /** 重登录常量==============================================开始 **/
    static final String RESET_COLLECT_STATUES="com.lordanix.sufdesktop.resetStatues.action";
    static final String ACTION_RECOMMAGAZINE_SORT="com.lordanix.sufdesktop.recommendmagazineactivity.sort";
    static final String ACTION_NPRECOMCENTER_SEARCH="com.lordanix.sufdesktop.recommendmagazineactivity.search";
    static final String KEY_SORTTYPE="key_sortType";
    static final String KEY_KWD="key_keyWord";
    static final String KEY_NPCANCEL_TYPE="key_npcancel_type";
    public static final String ACTION_USER_LOGIN = "com.lordanix.sufdesktop.userlogin.action";//登录广播标识
    /** 重登录常量==============================================结束 **/
	/*****************************收费与流量***************************/
    public static final String TEMP = "temp";
    /**
     * The surf_*_id values and the width, height, src, scaleMin and scaleMax values are short
     * attribute-style names; width, height and src are also standard HTML img attribute names.
     */
    public static final String SURF_DIV_ID = "surf_div_id";
    public static final String SURF_LOAD_ID = "surf_load_id";
    public static final String SURF_PER_ID = "surf_per_id";
    public static final String SURF_IMG_ID = "surf_img_id";
    public static final String COM_JSMCC = "com.jsmcc";
    public static final String SURF_IMG_WIDTH = "width";
    public static final String SURF_IMG_HEIGHT = "height";
    public static final String SURF_IMG_SRC = "src";
    public static final String SURF_IMG_SCALEMIN = "scaleMin";
    public static final String SURF_IMG_SCALEMAX = "scaleMax";
    /**
     * The value is identical to the constant's name, a pattern many SP_ entries below share, so a
     * text search for either finds both the definition and literal uses.
     */
    public static final String SURFNEWS_IS_MOBILE = "SURFNEWS_IS_MOBILE";

    //activity jump key
    public static final String KEY_URL = "url";
    /**
     * KEY_URL and KEY_TYPE hold very generic values ("url" and "type"), so any other extra that
     * uses those literal names in the same Intent collides with them.
     */
    public static final String KEY_TABINDEX = "key_tab_index";
    public static final String KEY_TYPE = "type";//pn collect channel type
    /**
     * TYPE_ACITVE and TYPE_SUBJECT are 0 and 1, numbers that the zip states and the download modes
     * below also use. An int alone does not tell which group it came from, so compare it only
     * against constants of its own group.
     */
    public final static int TYPE_ACITVE = 0;
    public final static int TYPE_SUBJECT = 1;

    /********************************Voice********************************/
    public static final String SP_NAME_VOICE = "SP_NAME_VOICE";
    /**
     * The three voice entries after SP_NAME_VOICE are name-equal keys like it; this code only
     * fixes the strings and ties them to nothing else.
     */
    public static final String SP_VOICE_LOGIN_URL = "SP_VOICE_LOGIN_URL";
    public static final String SP_VOICE_RECH_URL = "SP_VOICE_RECH_URL";
    public static final String SP_VOICE_BALANCE = "SP_VOICE_BALANCE";
    public static final String OFFLINE_CHANNEL_KEY = "offline_channel_key";
    public static final String IMG_URL_HEAD = ".webp";
    public static final int RESOLUTION = 320;

    /**
     * SP AND ACTION
     */
    public static final String GUIDE_NEWSBODY_NEED = "GUIDE_NEWSBODY_NEED";

    public static final String SP_FLOW_RECOMM_TIME = "SP_FLOW_RECOMM_TIME";
    public static final String SP_SOFTUPDATE_INCREMENTAL_SIZE = "SP_SOFTUPDATE_INCREMENTAL_SIZE";
    public static final String SP_SOFTUPDATE_DOWNLOAD_APK_FILE_SIZE = "SP_SOFTUPDATE_DOWNLOAD_APK_FILE_SIZE";
    public static final String SP_SOFTUPDATE_DOWNLOAD_PATCH_FILE_SIZE = "SP_SOFTUPDATE_DOWNLOAD_PATCH_FILE_SIZE";
    public static final String SP_SOFTUPDATE_CHANNEL_SIZE = "SP_SOFTUPDATE_CHANNEL_SIZE";
    public static final String SP_PHONE_NUMBER_LABEL = "SP_PHONE_NUMBER_LABEL";
    /**
     * The home update strings form a family: check, no update, auto check has new, check fail,
     * download and cancel download. Each outcome is a separate value, so code waiting on a check
     * result must handle every outcome string it expects.
     */
    public static final String ACTION_HOME_CHECK_UPDATE = "com.lordanix.surfdeskfortv.action.home.check.update";
    public static final String SP_MAIN_UPGRADE_SYNTHETIC = "SP_MAIN_UPGRADE_SYNTHETIC";
    public static final String SP_MAIN_UPGRADE_SYNTHETIC_STATUS = "SP_MAIN_UPGRADE_SYNTHETIC_STATUS";
    public static final String ACTION_HOME_NO_UPDATE = "com.lordanix.surfdeskfortv.action.home.no.update";
    public static final String ACTION_HOME_AUTO_CHECK_HAS_NEW = "com.lordanix.surfdeskfortv.action.home.auto.check.has.new";
    public static final String ACTION_SUBSCRIBE_UPDATE_UI = "com.lordanix.surfdeskfortv.action.subscribe_update_ui";
    public static final String ACTION_HOME_CHECK_FAIL = "com.lordanix.surfdeskfortv.action.home.check.fail";
    public static final String SP_MAIN_SOFTUPDATE_TIME = "SP_MAIN_SOFTUPDATE_TIME";
    public static final String ACTION_HOME_DOWNLOAD_APK = "com.lordanix.surfdeskfortv.action.home.download.apk";
    public static final String ACTION_HOME_CANCEL_DOWNLOAD_APK = "com.lordanix.surfdeskfortv.action.home.cancel.download.apk";
    /**
     * Although named with the SP_ prefix, this value has the dotted action form. A constant's name
     * prefix does not tell what form its value has, so read the value before reusing it.
     */
    public static final String SP_MAIN_DOWNLOAD_CANCEL_HIDE = "com.lordanix.sufdesktop.download.hide";
    public static final String SP_MAIN_PN_COLLECT = "SP_MAIN_PN_COLLECT";
    public static final String SP_PN_COLLECT_CHANGED = "SP_PN_COLLECT_CHANGED";
    public static final String SP_PN_COLLECT_NEWSEST = "SP_PN_COLLECT_NEWSEST";
    /**
     * Like the SP_ keys around it, this action's value is just its own name, with no package-style
     * prefix.
     */
    public static final String ACTION_STARTSCREEN_NEWSBODY = "ACTION_STARTSCREEN_NEWSBODY";

    /**
     * The SP_SOFTUPDATE_ values equal their names. Changing a value changes the stored key, while
     * renaming only the identifier leaves the key untouched, because only the value reaches the
     * runtime.
     */
    public static final String SP_SOFTUPDATE_DOWN_PROGRESS = "SP_SOFTUPDATE_DOWN_PROGRESS";
    public static final String SP_SOFTUPDATE_IS_DOWNLOADING = "SP_SOFTUPDATE_IS_DOWNLOADING";
    public static final String SP_SOFTUPDATE_ISFREE_LABLE = "SP_SOFTUPDATE_ISFREE_LABLE";
    public static final String SP_SOFTUPDATE_CONTENT_LABLE = "SP_SOFTUPDATE_CONTENT_LABLE";
    public static final String SP_SOFTUPDATE_DOWNLOAD_RE = "SP_SOFTUPDATE_DOWNLOAD_RE";
    public static final String SP_SOFTUPDATE_NOTIFICATION_TIP = "SP_SOFTUPDATE_NOTIFICATION_TIP";
    public static final String SP_SOFTUPDATE_INCREMENTAL_STYTLE = "SP_SOFTUPDATE_INCREMENTAL_STYTLE";
    public static final String SP_SOFTUPDATE_FREE_STYTLE = "SP_SOFTUPDATE_FREE_STYTLE";
    public static final String MAIN_MORE_FIRST_SHOWOVERLAY = "MAIN_MORE_FIRST_SHOWOVERLAY";
    public static final int MAIN_MORE_FIRST_SHOWOVERLAY_VERSIONCODE = 11;
    public static final String FIRST_SHOWOVERLAY_ACTION = "com.lordanix.surfdeskfortv.first.showoverlay";
    public static final String ACTION_FIRST_SHOW_DIALOG = "com.lordanix.surfdeskfortv.first.showdialog";
    public static final String SP_SOFTUPDATE_CUEERNT_DOWNLOAD_TYPE = "SP_SOFTUPDATE_CUEERNT_DOWNLOAD_TYPE";
    public static final String SP_SOFTUPDATE_CONFIR_NETWORKING_TYPE = "SP_SOFTUPDATE_CONFIR_NETWORKING_TYPE";

    /**
     * This first FAF entry has a name-equal value; the five after it are dotted action strings
     * ending in ongetinfo, objnull, unsupport, onerror and notify.
     */
    public static final String SP_FAF_SURVER_JS_ACTION = "SP_FAF_SURVER_JS_ACTION";
    public static final String SP_FAF_SURVER_ONGETINFO_ACTION = "com.lordanix.surfdeskfortv.flowandfare.ongetinfo";
    public static final String SP_FAF_SURVER_OBJNULL_ACTION = "com.lordanix.surfdeskfortv.flowandfare.objnull";
    public static final String SP_FAF_SURVER_UNSUPPORT_ACTION = "com.lordanix.surfdeskfortv.flowandfare.unsupport";
    public static final String SP_FAF_SURVER_ONERROR_ACTION = "com.lordanix.surfdeskfortv.flowandfare.onerror";
    public static final String SP_FAF_SURVER_NOTIFY_ACTION  =  "com.lordanix.surfdeskfortv.flowandfare.notify";

    public static final String SP_SPLASH_TV_HEIGHT = "SP_SPLASH_TV_HEIGHT";

    /***********快播***********/
    public final static String KEY_SCREECHANNEL_ID = "KEY_SCREECHANNEL_ID";
    public final static String KEY_SCREENNEWS_ID = "KEY_SCREENNEWS_ID";
    public final static String PLAY_HOTPHOTO_ACTION = "com.lordanix.surfdeskfortv.playhotphoto.action";
    /**
     * The values from channelid through locate_fail are short lowercase names, while
     * PLAY_HOTPHOTO_ACTION just above is the one dotted string in this group.
     */
    public final static String CHANNEL_ID = "channelid";
    public final static String CONTENT_IN = "contentin";
    public final static String CONTENT_KEY = "content_key";
    public final static String REFRESH = "refresh";
    public final static String ENTER_TYPE = "enter_type";
    public final static String LOCATE = "locate";
    public final static String LOCATE_FAILE = "locate_fail";

    /**
     * Start-screen data is split into two sets of keys, SP_START_SCREEN_NEWS_* and
     * SP_START_SCREEN_INFONEWS_*, with one field per attribute, so each attribute is read and
     * written under its own key.
     */
    public static final String SP_START_SCREEN_ACTION = "SP_START_SCREEN_ACTION";
    public static final String SP_START_SCREEN_NEWS_ISDEFAULT = "SP_START_SCREEN_NEWS_ISDEFAULT";
    public static final String SP_START_SCREEN_NEWS_NEWSIMAGEURL = "SP_START_SCREEN_NEWS_NEWSIMAGEURL";
    public static final String SP_START_SCREEN_NEWS_NEWSSTART = "SP_START_SCREEN_NEWS_NEWSSTART";
    public static final String SP_START_SCREEN_NEWS_NEWSEND = "SP_START_SCREEN_NEWS_NEWSEND";
    public static final String SP_START_SCREEN_NEWS_JUMPID = "SP_START_SCREEN_NEWS_JUMPID";
    public static final String SP_START_SCREEN_NEWS_JUMPURL = "SP_START_SCREEN_NEWS_JUMPURL";
    public static final String SP_START_SCREEN_NEWS_OPENTYPE = "SP_START_SCREEN_NEWS_OPENTYPE";
    /**
     * The value ends in DESCRIPTIONE and so does not equal the field name. The value is the key in
     * effect, and altering it would stop finding anything saved under the old string.
     */
    public static final String SP_START_SCREEN_NEWS_DESCRIPTION = "SP_START_SCREEN_NEWS_DESCRIPTIONE";
    public static final String SP_START_SCREEN_NEWS_COLOR = "SP_START_SCREEN_NEWS_COLOR";
    public static final String SP_START_SCREEN_NEWS_OBJ = "SP_START_SCREEN_NEWS_OBJ";
    public static final String SP_START_SCREEN_NEWS_NEWSTITLE = "SP_START_SCREEN_NEWS_NEWSTITLE";
    public static final String SP_START_SCREEN_INFONEWS_SOURCE = "SP_START_SCREEN_INFONEWS_SOURCE";
    public static final String SP_START_SCREEN_INFONEWS_ISTOP = "SP_START_SCREEN_INFONEWS_ISTOP";
    public static final String SP_START_SCREEN_INFONEWS_TITLE = "SP_START_SCREEN_INFONEWS_TITLE";
    public static final String SP_START_SCREEN_INFONEWS_ID = "SP_START_SCREEN_INFONEWS_ID";
    public static final String SP_START_SCREEN_INFONEWS_NEWSURL = "SP_START_SCREEN_INFONEWS_NEWSURL";
    public static final String SP_START_SCREEN_INFONEWS_TIME= "SP_START_SCREEN_INFONEWS_TIME";
    public static final String SP_START_SCREEN_INFONEWS_IMGURL = "SP_START_SCREEN_INFONEWS_IMGURL";
    public static final String SP_START_SCREEN_INFONEWS_DESC = "SP_START_SCREEN_INFONEWS_DESC";
    public static final String SP_START_SCREEN_INFONEWS_COLUMN = "SP_START_SCREEN_INFONEWS_COLUMN";
    public static final String SP_START_SCREEN_NEWSBODY_KEY = "SP_START_SCREEN_NEWSBODY_KEY";
    public static final String SP_START_SCREEN_JUMP_TYPE = "SP_START_SCREEN_JUMP_TYPE";
    public static final String SP_START_SCREEN_JUMP_URL = "SP_START_SCREEN_JUMP_URL";
    public static final String SP_START_SCREEN_COLUMN_JUMPID = "SP_START_SCREEN_COLUMN_JUMPID";
    public static final String SP_START_SCREEN_IMG_LENGTH = "SP_START_SCREEN_IMG_LENGTH";

    /**
     * The four webview codes run from 1 to 4 with no 0, so an int left at its default of 0 matches
     * none of them.
     */
    public static final int SURF_WEBVIEW_CHANGE_IMG_QQ = 1;//程序替换页面中img标签的畅享
    public static final int SURF_WEBVIEW_CHANGE_BCAKGROUD = 2;//图片标签的background
    public static final int SURF_WEBVIEW_DISPLAY_DIV = 3;//显示div
    public static final int SURF_IMG_FREE  =  4;//本地设置不显示图片

    /**
     * Different from OFFLINE_CHANNEL_KEY: this value adds _index_, so the two name separate
     * entries.
     */
    public static final String OFFLINE_CHANNEL_INDEX_KEY = "offline_channel_index_key";

    /**
     * SP_CURRENT_DATE and SP_CURRENT_DATE_KEY hold different strings ("SP_CURRENT_DATE" and
     * "current_date"), so they cannot stand in for each other.
     */
    public static final String SP_CURRENT_DATE="SP_CURRENT_DATE";//当前下载时间
    public static final String SP_CURRENT_DATE_KEY = "current_date";

    /**
     * newsList and picList are camelCase while most keys here use underscores; string keys are
     * case-sensitive, so the exact case matters.
     */
    public static final String NEWS_LIST = "newsList";
    public static final String PIC_LIST = "picList";


    public static final String SP_MAGAZINE_SERVERTIME = "SP_MAGAZINE_SERVERTIME";
    public static final String SP_MAGAZINE = "SP_MAGAZINE";



    //离线下载
    public static final int STATE_ZIP_INVALID = 0;
    /**
     * Zip states run 0, 1, 2 with INVALID at 0, so an int field that was never assigned starts out
     * equal to STATE_ZIP_INVALID.
     */
    public static final int STATE_ZIP_WAITING = 1;
    public static final int STATE_ZIP_GETTING = 2;

    //type
    public static final int PERIODICAL_DOWN_MODE_MANUAL = 1;
    /**
     * Download modes start at 1, so an unset int of 0 equals none of manual, wifi-auto or auto.
     */
    public static final int PERIODICAL_DOWN_MODE_WIFIAUTO = 2;
    public static final int PERIODICAL_DOWN_MODE_AUTO = 3;

    //channel
    public static final String SP_SOFTUPDATE_CHANNAL_STYTLE = "SP_SOFTUPDATE_CHANNAL_STYTLE";

    //zip
    public static final String ZIP_SUFFIX = ".zip";
    /**
     * IS_ZIP's value is isgzip, which differs from the identifier; refer to the field rather than
     * typing either spelling.
     */
    public static final String IS_ZIP = "isgzip";
    public static final String IMG_LIST = "img_list";
    public static final String IMG_FILE_PATH = "img_file_path";
    
    //switch
    public static final String SHOW_INTERCEPT_CHECK_ACTION = "com.lordanix.surfdeskfortv.show_intercept_check";

    /****渠道*/
    public static final String ACTION_JUMP_2_CHANNEL = "com.lordanix.surfdeskfortv.action_jump_2_channel";
    
    //main
    public static final String ACTION_MAIN_ONKEYDOWN="com.lordanix.sufdesktop.back.onkeydown";
    
    //recommand and faf
    public static final String ACTION_SATRT_FLOW_RECOMMAND="com.lordanix.sufdesktop.flowandfareactivity.flow.recommand";
    /**
     * The two flow strings use different middle segments, flowandfareactivity and flowactivity, so
     * they are distinct values even though their names look related.
     */
    public static final String ACTION_SATRT_FLOW_FOR_RESULT_OVERLAY="com.lordanix.sufdesktop.flowactivity.result.overlay";

    
    //fav
    public static final String ACTION_FAVI_CLEAR_NEWS = "com.lordanix.surfdeskfortv.faviactivity.news";
    /**
     * Show and hide for the clear image are two separate strings rather than one string plus a
     * flag, so each state change is its own value.
     */
    public static final String ACTION_FAVI_CLEAR_IMG_SHOW = "com.lordanix.surfdeskfortv.faviactivity.clearimg.show";
    public static final String ACTION_FAVI_CLEAR_IMG_HIDE = "com.lordanix.surfdeskfortv.faviactivity.clearimg.hide";
    public static final String ACTION_FAV_HIDE_BOTTOM_IMG = "com.lordanix.surfdeskfortv.action.fav.hide.bottom.img";
    public static final String ACTION_FAV_SHOW_EDIT_IMG = "com.lordanix.surfdeskfortv.action.fav.show.edit.img";
    public static final String ACTION_FAV_SHOW_EMPTY_VIEW = "com.lordanix.surfdeskfortv.action.fav.show.empty.view";
    public static final String ACTION_NEWSBODY_TITLE_SHOW = "com.lordanix.surfdeskfortv.newsbody.title.show";
    public static final String ACTION_NEWSBODY_TITLE_HIDE = "com.lordanix.surfdeskfortv.newsbody.title.hide";
    
    //flow
    public static final String ACTION_FLOW_REQUEST_FAIL = "com.lordanix.surfdeskfortv.request.flow.fail";
    /**
     * Success, fail and unsupport share the request.flow prefix with this refresh string; code
     * waiting for a result must handle all three outcome strings.
     */
    public static final String ACTION_REFRESH_FLOW = "com.lordanix.surfdeskfortv.request.flow.refresh";
    public static final String ACTION_FLOW_REQUEST_SUCCESS = "com.lordanix.surfdeskfortv.request.flow.success";
    public static final String ACTION_FLOW_REQUEST_UNSUPPORT = "com.lordanix.surfdeskfortv.request.flow.unsupport";
    
    //interface
    public static final String ACTION_SURFNEWS_DOWNLOAD_APK_PREPARE = "SURFNEWS_DOWNLOAD_APK_PREPARE";
    public static final String ACTION_SURFNEWS_DOWNLOAD_HAS_NEW = "SURFNEWS_DOWNLOAD_HAS_NEW";
    public static final String ACTION_SURFNEWS_DOWNLOAD_APK_SUS = "SURFNEWS_DOWNLOAD_APK_SUS";
    /**
     * Bare upper-case names like this one carry no package prefix. SERVICE_DOWNLOAD_APK_FAIL and
     * the dotted download.apk.fail value below are different strings despite similar constant
     * names.
     */
    public static final String ACTION_SERVICE_DOWNLOAD_APK_FAIL = "SERVICE_DOWNLOAD_APK_FAIL";
    public static final String ACTION_DOWNLOAD_APK_SUCCESS = "com.lordanix.surfdeskfortv.download.apk.success";
    public static final String ACTION_DOWNLOAD_APK_FAIL = "com.lordanix.surfdeskfortv.download.apk.fail";
    public static final String ACTION_CHANNEL_OREDER_CHANGED   =   "com.lordanix.surfdeskfortv.change_oreder_action";
    public static final String ACTION_MANUAL_CHECK_CANCEL   = "MANUAL_CHECK_CANCEL";
    /**
     * Uses the com.lordanix.surfnews prefix, shared with ACTION_ZIP_NOTIFICATION, rather than the
     * surfdeskfortv prefix used by most actions here.
     */
    public static final String ACTION_START_OFFLINESERVICE = "com.lordanix.surfnews.start_offlineservice";

    public static final String ACTION_ZIP_NOTIFICATION = "com.lordanix.surfnews.ACTION_ZIP_NOTIFICATION";
    /**
     * The ids 333, 349 and PUSH_NOTIFICATION's 9 are all different. Android replaces a posted
     * notification that reuses an id with the same tag, so ids used that way must stay distinct.
     */
    public static final int OFFLINE_NOTIFICATION_ID = 333;
    public static final int ZIP_NOTIFICATION_ID = 349;

    public static final int PUSH_NOTIFICATION = 9;
    
    /**
     * Upload success and fail share the uploadhelper segment and differ only in the last part.
     * Like the first entries of this interface, they omit public, which an interface field does
     * not need.
     */
    static final String ACTION_UPLOAD_CHANNEL_SUCCESS  =  "com.lordanix.sufdesktop.uploadhelper.success";
    static final String ACTION_UPLOAD_CHANNEL_FAIL     =   "com.lordanix.sufdesktop.uploadhelper.fail";
}
