/*
 * Collects the server addresses the app calls, as public static String constants. Each one joins a
 * shared base address with a path, and most of them also add a "method" query parameter that picks
 * the server-side operation. Because the base is a static final String set from a literal, every
 * joined value is a compile-time constant. Java inlines such constants into the classes that use
 * them, so callers must be recompiled after any address here changes.
 */
package com.lordanix.surfnewsfortv.common.constant;

/**
 * 网络访问接口URL集合
 */
public class HttpURLs {

    /**
     * Common prefix for nearly every endpoint. Only URL_NEW_PUSH_REFRESH and URL_BUG_REPORT skip
     * it and use their own full addresses on separate ports, so changing this base leaves those
     * two unchanged.
     */
    private static final String URL_HEADER = "http://news-api.example/surfnews/suferDeskInteFace";

	/**
	 * One declaration holds the three picture-gallery endpoints, separated by commas. For example,
	 * URL_ATLAS_CHANNEL becomes the base followed by "/surfdesk?method=getImgListColumn".
	 */
	public static final String
	//==========【零】百科(图集)页面==========/
	//大家拍
			URL_ATLAS_CHANNEL = URL_HEADER + "/surfdesk?method=getImgListColumn",
			//图集列表
			URL_ATLAS_NEWS_COVER_LIST = URL_HEADER+ "/surfdesk?method=getImgListCoverByCoid",
			//图集图片列表
			URL_GET_PHOTO_LIST = URL_HEADER + "/surfdesk?method=getImgNewsListByCoverId";

	/**
	 * One long comma-separated declaration, ending at URL_USERTRACES_ZIP, holds every remaining
	 * constant, so any added or moved entry must keep the commas in order. Some names share one
	 * address: URL_GET_CHANNEL_BY_UID and URL_SUBRELATION_BYUSERID, URL_PERIODICAL_LIST_DO_SUBS
	 * and URL_INCREMENT_PERIODICALLIST, and URL_FILE_ZIP_UPLOAD and URL_UPLOAD_FILE. Editing one
	 * of a pair does not change the other. Addresses built on "/surfdesk?method=..." already
	 * contain a query string, so any further parameter needs "&". Path-only ones such as
	 * "/getContentService" or "/Agreement" have none yet, so their first parameter needs "?".
	 */
	public final static String
	//==========【零】百科(图集)页面==========\

	//==========【一】万象生活页面==========/
			URL_PHONE_PAGER = URL_HEADER + "/surfdesk?method=findNPCate",		// 报刊主页接口
			URL_PHONE_PAGER_BYCATEID = URL_HEADER + "/surfdesk?method=findNPByCoid",	//获取分类下面的报纸杂志
			URL_PHONE_PAGER_BYNAME = URL_HEADER + "/surfdesk?method=findNPByName",// 搜索关键字查找期刊
			URL_HOT_RECOMMEND = URL_HEADER + "/surfdesk?method=findNPHotPush",	// 热门推荐报刊接口
			URL_NEWSPAPER_COLUMN = URL_HEADER + "/surfdesk?method=findNpKeyCode",	// 获取报刊专栏接口
			URL_MAGAZINE_DETAIL = URL_HEADER + "/GetMagazineDetailDeclare",	// 杂志详细页面
			URL_MAGAZINE_DETAIL_ACCORD_ID = URL_HEADER
			+ "/surfdesk?method=getMagezineInfoById",	// 杂志详细页面
			URL_PERIODICAL_LIST = URL_HEADER
			+ "/surfdesk?method=getPeriodicalListByPage", // 分页查询期刊
			URL_RECOMMEND_MAGAZINE = URL_HEADER
			+ "/surfdesk?method=getRecommendMagezineList", //杂志推荐列表
			URL_PHONEWS_RELATION = URL_HEADER
			+ "/surfdesk?method=phoneNewsUpload", // 新闻内容与杂志关联（上传关联数据）
			URL_PHONEWS_COLLECT_LIST = URL_HEADER
			+ "/surfdesk?method=phoneNewsListDown", // 获取我的收藏列表数据
			URL_PAPER_INDEX = URL_HEADER
			+ "/getPeriodicalContentIndexService", // 杂志内容目录
			URL_PERIODICAL_LIST_DO_SUBS = URL_HEADER
			+ "/surfdesk?method=getPeriodicalList", // 我的订阅
			URL_GET_SS_LASTNEWS = URL_HEADER + "/surfdesk?method=getSSLastNews", // 查询专题列表接口
			URL_GET_TOPN_BY_IDS = URL_HEADER
			+ "/surfdesk?method=findSSLastNewsM",// 查询专题最新新闻（专题TopN）

	//==========【一】万象生活页面==========\


	/*===========【二】本地新闻===========*/
			// 服务接口URL
			URL_NEWS_CONTENT = URL_HEADER + "/getContentService", // 获取本地新闻正文内容
			URL_USER_BINDING = URL_HEADER + "/LongPullServlet", 
			// 获取频道版本信息
			URL_CHANNEL_NEWS_UPDATE = URL_HEADER + "/surfdesk?method=findSSNByCh", 
			// 获取手机报
			URL_MMS_FORMAT = URL_HEADER+"/surfdesk?method=findNPRuleN", 
			// 获取新闻更新列表
			URL_NEWS_UPDATE = URL_HEADER + "/surfdesk?method=findInfoNByCoid", 
			URL_GET_CHANNEL_BY_UID = URL_HEADER + "/surfdesk?method=getSubRelationByUserId",
			URL_SUBRELATION_BYUSERID =  URL_HEADER + "/surfdesk?method=getSubRelationByUserId",	//url 获得本地新闻频道列表
			URL_CHANNEL_ADD_POSITIONS = URL_HEADER + "/surfdesk?method=getChannelAdPositions", // 获取频道广告位
			// 壁纸专题、推荐一个专题下的新闻
			URL_PUSH_REFRESH = URL_HEADER + "/surfdesk?method=infoHotPush",
			URL_UPLOAD_ORDER = URL_HEADER + "/surfdesk?method=updateSSRela4Android",
			URL_RSS_RECOMMEND = URL_HEADER + "/surfdesk?method=findSSRecommend",
			// 热点新闻频道
			URL_HOT_NEWS_CHANNEL =  URL_HEADER + "/surfdesk?method=findInfoCateN",
			URL_PART = URL_HEADER + "/surfdesk?method=findSSCate", // 专题分类
			URL_PART_DETAIL = URL_HEADER + "/surfdesk?method=findSSChByCoid", // 专题详情
			URL_PHONE_PART_SEARCH = URL_HEADER + "/surfdesk?method=findSSChByName", // 按名称搜索专题
			// 已开通流量统计
			URL_FLOW_SURVEY = URL_HEADER + "/surfdesk?method=findflow",
			// 推荐流量配置开通
			URL_GET_RECOMMENDFLOW = URL_HEADER + "/surfdesk?method=recommendFlow",
			// 开通流量
			URL_GET_OPENFLOW = URL_HEADER + "/surfdesk?method=openFlow",

		    /*===========【二】本地新闻===========*/
			URL_CONFIRM_NETWORK = URL_HEADER + "/surfdesk?method=confirmNetworking", // 激活上报接口
			// 登录
			URL_LOGIN = URL_HEADER + "/surfdesk?method=userLogin",
			// 用户注册
			URL_REGISTER_USER = URL_HEADER + "/surfdesk?method=registerUser",
			// 获取短信验证码
			URL_VERIFY_CODE = URL_HEADER + "/surfdesk?method=getVerifyCode",
			// 重置密码
			URL_RESET_PWD = URL_HEADER + "/surfdesk?method=resetPwd",
			// 天气接口
			URL_WEATHER = URL_HEADER + "/Agreement",

			/* ========== 首次安装初始化接口=============/ */
			URL_START_SCREEN = URL_HEADER + "/surfdesk?method=startScreen", 
			URL_RECOMMAND_CONFIG = URL_HEADER + "/surfdesk?method=controller", 
			URL_SHARE_COUNT = URL_HEADER + "/surfdesk?method=shareCount", 
			URL_INCREMENT_PERIODICALLIST = URL_HEADER + "/surfdesk?method=getPeriodicalList", // 报刊期刊数据列表
			URL_PERIOD_UPDATE_BYIDS = URL_HEADER + "/surfdesk?method=getUpdatePeriodicalList", // 报刊期刊数据局部更新接口
			URL_SOFTWARE_UPDATE = URL_HEADER + "/surfdesk?method=softUpdate", // 版本更新

			/*===========【三】我的页面===========*/
			URL_FEEDBACK = URL_HEADER + "/surfdesk?method=deskViewsAdd",	// 意见反馈
			URL_NEW_PUSH_REFRESH = "http://backend-test.example:9081/sufer-desk-push-control/pushMessage?method=MessagePush",	// 首页通知消息
			URL_BUG_REPORT = "http://backend-test.example:9080/surfDeskACRC/errorReport",	// 错误上报

			URL_FILE_ZIP_UPLOAD = URL_HEADER +"/uploadFileService",	// 文件附件上传地址
			URL_UPLOAD_FILE = URL_HEADER +"/uploadFileService",	// 文件附件上传地址
			URL_USERTRACES_ZIP = URL_HEADER +"/countOperationService"; // 用户轨迹上传（编码压缩）

}
