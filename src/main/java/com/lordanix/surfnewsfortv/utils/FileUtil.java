/*
 * Manages the app's on-disk caches and downloads: it maps URLs and news ids to files under a cache
 * root chosen by getFilePath, writes HTTP bodies, images and bundled assets into those files, and
 * finds them again later. Writers and finders must build the same file name for the same key: the
 * MD5 of a URL, that MD5 plus the URL's file extension for news body images, or "n_" plus an MD5
 * for news content. The upgrade APK sits on external storage when a card is mounted and readable
 * and writable, otherwise in app-private storage, and getApkFile, deleteApkFile and installApk
 * make that choice the same way. getNewsContent parses a cached content file into a ContentBean.
 */
package com.lordanix.surfnewsfortv.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.RecBean;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.ReqFileBean;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileUtil {

	/**
	 * The month segment is computed once, when the class is initialized, so these paths keep that
	 * month for the life of the process even if the calendar month changes.
	 */
	public static final String NEWS_FILE_IMG ="/surfnews/news/"+getCurrentMonth()+"/img/";
	
	public static final String NEWS_FILE_CONTENT ="/surfnews/news/"+ getCurrentMonth()+"/content/";

	public static final String NEWS_FILE_ICON ="/surfnews/icon/";
	
	public static final String PERIODICAL_FILE_PATH = "/surfnews/periodical/";

	/**
	 * Root for converted WebP images; the subdirectory fragments below have no leading slash, so
	 * appending one to a path ending in "/" yields exactly one separator.
	 */
	public static final String WEBP_ROOT_PATH = "/surfnews/webp/";

	public static final String PN_FILE_PATH = "/surfnews/news/";
	public static final String PN_IMG_PATH = "/surfnews/news/";

	// 日志文件名
	public static final String TRACES_ZIP_FILE = "/surfnews/traces.zip";
	public static final String TRACES_TXT_FILE = "/surfnews/traces.txt";
	// apk下载存储路径以及apk名字
	public static final String APK_FILE_PATH = "/surfnews/apk/";
	public static final String APK_FILE_NAME = "upgrade.apk";

	public static final String SCREEN_SPLASH_IMG = "/surfnews/splash/";

	//增量升级的patch包存在路径
	public static final String PATCH_FILE_PATH = "/surfnews/temp/patch/";
	public static final String PATCH_FILE_NAME = "patchfile.patch";

	// PicSet 在sdcard中下载目录
	public static final String PICSET_IMG_DOWN_DIRECTORY = "/surfnews/media/冲浪快讯/";
	/**
	 * webp 图片相关目录
	 */
	public static final String WEBP_IMG_FUNCTION_GUIDE = "functionguide/";
	public static final String WEBP_IMG_NEWUSER_GUIDE_PATH = "guide/";
	public static final String WEBP_IMG_SYN_PATN = "syn/";
	public static final String WEBP_IMG_COLLECTION_PATN = "collection/";
	public static final String WEBP_IMG_NORMAL = "normal/";


	private static final String TAG = FileUtil.class.getSimpleName();
	// 创建本地网络缓存文件
	private static File createCacheFile(HttpRes res, File cacheFile) {

		OutputStream os = null;
		InputStream content = null;
		DataInputStream dis = null;
		try {
			content = res.getEntity().getContent();
			
			Header contentEncoding = res.getEntity().getContentEncoding();
			// The body is unzipped only when the Content-Encoding header says GZIP, matched
			// case-insensitively; any other or missing encoding is copied byte for byte.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("GZIP")) {
				dis = new DataInputStream(new GZIPInputStream(content));
			} else {
				dis = new DataInputStream(content);
			}

			os = new java.io.FileOutputStream(cacheFile);
			byte[] buff = new byte[1024];
			int length;
			while ((length = dis.read(buff)) != -1) {
				os.write(buff, 0, length);
			}
			
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "FileUtil createCacheFile Exception ---> " +e.getMessage());
			e.printStackTrace();
			if (cacheFile != null) {
				cacheFile.delete();
				cacheFile = null;
			}
		}finally{
			// The file stream is closed before the input streams, and the entity is then consumed
			// so its connection can be released even when copying failed partway.
			try{
				if (os != null) {
					os.close();
				}
				if (dis != null) {
					dis.close();
				}
				if(content != null){
					content.close();
				}
				if(res != null){
					res.getEntity().consumeContent();
				}
				
				SurfNewsUtil.freeHttpPost(res.getHttpPost());
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return cacheFile;
	}

	/**
	 * Looks in the same two places getApkFile uses, so the APK it deletes is the one that method
	 * would return under the same storage state.
	 */
	public static void deleteApkFile(Context context){
		boolean isSDCardAvaliable = isSDCardAvaliable();
		if (isSDCardAvaliable) {
			String sdCardPath = Environment.getExternalStorageDirectory()
					+ APK_FILE_PATH;
			File apkFile = new File(sdCardPath+APK_FILE_NAME);
			if(apkFile.exists()){
				apkFile.delete();
			}
		}else{
			context.deleteFile(APK_FILE_NAME);
		}
	}
	
	/**
	 * Deletes depth-first: children go before their directory, because File.delete only succeeds
	 * on a directory once it is empty.
	 */
	public static void deleteFile(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File[] files = file.listFiles();
				for(int i=0; i<files.length; i++){
					deleteFile(files[i]);
				}
				file.delete();
			}
		}
	}

	/**
	 * Deletes the single file at path when path is non-empty and the file exists; failures are
	 * logged and not rethrown.
	 */
	public static void deleteZip(Context context, String path){
		if(!TextUtils.isEmpty(path)){
			try {
				File file = new File(path);
				if(file.exists()){
					file.delete();
					LogUtils.LOGI(TAG, " path: " + path + " 删除文件成功");
				}
			} catch (Exception e) {
				LogUtils.LOGE(TAG, " 删除文件失败");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only if the APK exists and is non-empty, after starting the system installer
	 * through an ACTION_VIEW intent with the package-archive MIME type; the saved download
	 * progress is reset to 0 whether or not an install started.
	 */
	public static boolean installApk(Context context) {
		boolean rst = false;
		File apkFile = getApkFile(context);
		if (apkFile != null && apkFile.exists() && apkFile.length() > 0) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);

			rst = true;
		}
		Utility.setDownProgress(context, 0);// 清除配置中的进度
		return rst;
	}

	/**
	 * Returns the APK location without creating the file; on external storage the parent directory
	 * is created first so a writer can open the path directly.
	 */
	public static File getApkFile(Context context) {
		File apkFile;
		boolean isSDCardAvaliable = isSDCardAvaliable();
		if (isSDCardAvaliable) {
			String sdCardPath = Environment.getExternalStorageDirectory()
					+ APK_FILE_PATH;
			if (!new File(sdCardPath).exists()) {
				LogUtils.LOGW("getApkFile", "mkdirs");
				new File(sdCardPath).mkdirs();
			}
			apkFile = new File(sdCardPath + APK_FILE_NAME);
		} else {
			apkFile = context.getFileStreamPath(APK_FILE_NAME);
		}
		return apkFile;
	}

	/**
	 * Same location as getApkFile, but on internal storage an empty file is created through
	 * openFileOutput, so the returned File already exists when this method returns.
	 */
	public static File getApkRandomAccessFile(Context context) throws IOException {
		File apkFile;
		boolean isSDCardAvaliable = isSDCardAvaliable();
		if (isSDCardAvaliable) {
			String sdCardPath = Environment.getExternalStorageDirectory()
					+ APK_FILE_PATH;
			if (!new File(sdCardPath).exists()) {
				LogUtils.LOGW("getApkFile", "mkdirs");
				new File(sdCardPath).mkdirs();
			}
			apkFile = new File(sdCardPath + APK_FILE_NAME);
		} else {
			apkFile = context.getFileStreamPath(APK_FILE_NAME);
			// 内部存储中先创建一个空文件
			if (apkFile != null && !apkFile.exists()) {
				FileOutputStream fos = context.openFileOutput(APK_FILE_NAME,
						Context.MODE_WORLD_READABLE);
				if (fos != null) {
					fos.close();
				}
			}
		}
		return apkFile;
	}

	// 下载图片并缓存
	public static File createImageCacheFile(ReqFileBean bean, String url,
			Context context, String dir) {
		File cacheFile = null;
		File storeDir = null;
		String imgName = MD5.digest2Str(url);

		try {
			String filePath = getFilePath(context, dir);
			// News body images keep the URL's extension after the MD5 name, which is the name
			// findContentImageByPath and its siblings rebuild; other images get the bare MD5 that
			// findImageFileByPath(url, context, loadDir) looks for.
			if (bean.isNewsBodyImages()) {
				String fileEndWith = SurfNewsUtil.getFileEndWith(url);
				imgName = MD5.digest2Str(url) + fileEndWith;
				cacheFile = new File(filePath + imgName);

			} else {
				cacheFile = new File(filePath + imgName);
			}

			storeDir = new File(filePath);
			
			LogUtils.LOGI(TAG, " createImageCacheFile filepath: " + filePath+" cacheFile: "+cacheFile);
			if (!cacheFile.exists()) {

				if (!storeDir.exists()) {
					LogUtils.LOGW("loadImageFromUrl", "mkdirs");
					storeDir.mkdirs();
				}
				cacheFile = HttpClientUtil.downloadImageFile(context, url,
						cacheFile);
				// Conversion happens only for WebP URLs stored in a directory named "img", as
				// NEWS_FILE_IMG ends in "/img/"; the converted file replaces the returned
				// reference.
				if (cacheFile != null && cacheFile.length() > 0) {
					/*
					 * img 目录下的 webP 图片需要转换
					 */
					if (SurfNewsUtil.isWep(url)
							&& cacheFile.getParentFile().getName().equals("img")) {
							cacheFile = SurfNewsUtil.changeFile(cacheFile);
					}


				}
			}

		} catch (Exception e) {
			cacheFile = null;
			LogUtils.LOGE(TAG, " FileUtil createImageCacheFile Exception " + e.getMessage());
			e.printStackTrace();
		}

		return cacheFile;
	}

	// 下载启动图
	public static File createSplashImageCacheFile(String url,
												  Context context, String dir) {
		File cacheFile = null;
		File storeDir = null;
		String imgName = MD5.digest2Str(url);

		try {
			String filePath = getFilePath(context, dir);
				cacheFile = new File(filePath + imgName);

			storeDir = new File(filePath);
			
			LogUtils.LOGI(TAG, " createSplashImageCacheFile filepath: " + filePath+" cacheFile: "+cacheFile);
			if (!cacheFile.exists()) {

				if (!storeDir.exists()) {
					LogUtils.LOGW("loadImageFromUrl", "mkdirs");
					storeDir.mkdirs();
				}
				cacheFile = HttpClientUtil.downloadSplashImageFile(context, url,
						cacheFile);
				if (cacheFile != null && cacheFile.length() > 0) {
					/*
					 * img 目录下的 webP 图片需要转换
					 */
					if (SurfNewsUtil.isWep(url)
							&& cacheFile.getParentFile().getName().equals("img")) {
						cacheFile = SurfNewsUtil.changeFile(cacheFile);
					}


				}
			}

		} catch (Exception e) {
			cacheFile = null;
			LogUtils.LOGE(TAG, " FileUtil createImageCacheFile Exception " + e.getMessage());
			e.printStackTrace();
		}

		return cacheFile;
	}

	/**
	 * 创建文件缓存
	 * 
	 * @param bean
	 * @param res
	 * @param dir
	 * @return
	 */
	public static File createContentCacheFile(ReqBean bean, HttpRes res,
			String dir) {
		File cacheFile = null;
		File storeDir = null;
		Context context = bean.getContext();
		String fileName = "n_" + MD5.digest2Str(bean.getNewsId());
		try {
			
			String filePath = getFilePath(context, dir);
			 
			cacheFile =new File(filePath + fileName);
			storeDir = new File(filePath);

			if (!cacheFile.exists()) {
				if (!storeDir.exists()) {
					LogUtils.LOGW("loadContentFromUrl", "mkdirs");
					storeDir.mkdirs();
				}
				// createCacheFile returns null on a failed copy, which becomes this method's
				// result.
				cacheFile = createCacheFile(res, cacheFile);
			} else {
				// the answer is not stored; consuming it gives its connection back to the pool
				res.getEntity().consumeContent();
			}

		} catch (Exception e) {
			cacheFile = null;
			LogUtils.LOGE(TAG, " FileUtil createContentCacheFile Exception " + e.getMessage());
		}

		return cacheFile;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static String getFilePath(Context context, String dir) {
		String mDir = "/";

		try {
			String pkgName = "/." + context.getPackageName();
			String relDir = pkgName + dir;
			File cacheDir = context.getCacheDir();
			mDir = cacheDir.getPath() + relDir;
			// Before Froyo there is no per-app external cache, so the root of external storage is
			// used instead.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
				boolean isSDCardAvaliable = isSDCardAvaliable();
				if (isSDCardAvaliable) {
					mDir = Environment.getExternalStorageDirectory()
							+ relDir;
				}
			}else{
				boolean isSDCardAvaliable = isSDCardAvaliable();
				// getExternalCacheDir can return null even with a card mounted, in which case the
				// internal cache path set above is kept.
				if (isSDCardAvaliable && context.getExternalCacheDir() != null) {
					mDir = context.getExternalCacheDir().getAbsolutePath()
							+ relDir;
				}
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getFilePath error!");
			mDir = "/";
		}

		return mDir;
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED and its root directory is both
	 * readable and writable.
	 */
	public static boolean isSDCardAvaliable() {
		LogUtils.LOGE(TAG, "===isSDCardAvaliable====");
		boolean isSDCardAvaliable = false;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(Environment.getExternalStorageDirectory()
					.getPath());
			isSDCardAvaliable = path.canRead() && path.canWrite();
		}
		return isSDCardAvaliable;
	}

	/**
	 * For each occurrence of begin, finds the closing quote of the next src=" value and inserts
	 * "&w=" plus width before it; for example begin "<img" and width 320 turn <img src="a.jpg">
	 * into <img src="a.jpg&w=320">.
	 */
	private static String addImgSize(String contentString, int width,
			String begin) {
		String contentStr = contentString;
		String imgSrc = "src=\"";

		if (contentStr.contains(begin)) {
			int fromIndex = 0;
			while (contentStr.substring(fromIndex).contains(begin)) {
				int imgStart = contentStr.indexOf(begin, fromIndex);
				// The search resumes from the tag's closing ">" so the same tag is not matched
				// again on the next pass.
				fromIndex = contentStr.indexOf(">", imgStart);
				// 图片url结尾位置
				int srcEnd = contentStr.indexOf("\"",
						contentStr.indexOf(imgSrc, imgStart) + imgSrc.length());
				// 补充app宽度到url结尾
				contentStr = contentStr.substring(0, srcEnd) + "&w=" + width
						+ contentStr.substring(srcEnd);
			}
		}
		return contentStr;
	}

	/**
	 * 获取新闻文件
	 * 
	 * @param defaultImgId
	 * @param url
	 * @param context
	 * @param newsFile
	 * @return
	 */
	public static ContentBean getNewsContent(int defaultImgId, String url,
			Context context, File newsFile) {
		// Parsing runs over the whole file; any exception discards everything collected so far and
		// returns null rather than a partial bean.
		FileInputStream fis = null;
		XmlPullParser xp = null;
		ContentBean contentBean = new ContentBean();
		List<HtmlElementBean> elements = new ArrayList<HtmlElementBean>();
		List<RecBean> recs = new ArrayList<RecBean>();
		// 判断是小屏还是大屏 - 低于600dp为小屏，图片宽度取320，否则取600
		int imgWidthDp = 320;
		float dWidth = Utility.getDisplayWidth(context);
		float dp = Utility.getScreenDensity(context);
		if ((dWidth / dp) < 600) {
			imgWidthDp = 320;
		} else {
			imgWidthDp = 600;
		}

		try {

			fis = new FileInputStream(newsFile);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xp = factory.newPullParser();
			xp.setInput(fis, "utf-8");

			while ((xp.getEventType()) != XmlPullParser.END_DOCUMENT) {
				if (xp.getEventType() == XmlPullParser.START_TAG) {
					String name = xp.getName();
					if (SurfNewsUtil.isNotNull(name)) {

						if (name.equals("content")) {
							// nextText leaves the parser on the matching end tag, so the xp.next()
							// at the bottom of the loop still moves forward correctly.
							String content = xp.nextText();
							if (SurfNewsUtil.isNotNull(content)) {
								contentBean.setContent(content);
							}
						}

						// Every img tag becomes one HtmlElementBean tagged with url and
						// defaultImgId; attribute names are compared case-insensitively and
						// unknown attributes are ignored.
						if (name.equals("img")) {
							HtmlElementBean bean = new HtmlElementBean();
							bean.setElmentId(url);
							bean.setIndex(defaultImgId);
							for (int i = 0; i < xp.getAttributeCount(); i++) {
								String aname = xp.getAttributeName(i);
								if (aname.equalsIgnoreCase("surf_img_id")) {
									bean.setImgId(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("surf_load_id")) {
									bean.setLoadId(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("surf_per_id")) {
									bean.setPerId(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("width")) {
									// Width and height both fall back to 320 through resetWidth
									// when the attribute is not numeric, so Integer.valueOf does
									// not see text such as "auto".
									bean.setWidth(Integer.valueOf(resetWidth(xp
											.getAttributeValue(i))));
								} else if (aname.equalsIgnoreCase("height")) {
									bean.setHeight(Integer.valueOf(resetWidth(xp
											.getAttributeValue(i))));
								} else if (aname.equalsIgnoreCase("scaleMin")) {
									bean.setScaleMin(Double
											.valueOf(resetScale(xp
													.getAttributeValue(i))));
								} else if (aname.equalsIgnoreCase("scaleMax")) {
									bean.setScaleMax(Double
											.valueOf(resetScale(xp
													.getAttributeValue(i))));
								} else if(aname.equalsIgnoreCase("src")){
									String imgSrc = xp.getAttributeValue(i);
									imgSrc += "&w="+ imgWidthDp;
									bean.setImgSrc(imgSrc);
								} else if (aname.equalsIgnoreCase("surf_div_id")) {
									bean.setDivId(xp.getAttributeValue(i));
								}
							}
							elements.add(bean);
						}
						// Both recommend and recommend-url tags go into the same list in document
						// order; recommend-url entries fill only title, source URL and open type.
						if (name.equals("recommend")) {
							RecBean recinfo = new RecBean();
							int count = xp.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String aname = xp.getAttributeName(i);
								if (aname.equalsIgnoreCase("id")) {
									recinfo.setId(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("title")) {
									recinfo.setTitle(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("coid")) {
									recinfo.setCoid(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("source")) {
									recinfo.setSource(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("time")) {
									recinfo.setTime(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("newsUrl")) {
									recinfo.setSourceUrl(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("referer")) {
									recinfo.setReferer(xp.getAttributeValue(i));
								}
							}
							recs.add(recinfo);
						}
						if (name.equals("recommend-url")) {
							RecBean recinfo = new RecBean();
							int count = xp.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String aname = xp.getAttributeName(i);
								if (aname.equalsIgnoreCase("title")) {
									recinfo.setTitle(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("newsUrl")) {
									recinfo.setSourceUrl(xp.getAttributeValue(i));
								} else if (aname.equalsIgnoreCase("openType")) {
									recinfo.setOpenType(xp.getAttributeValue(i));
								}
							}
							recs.add(recinfo);
						}
					}
				}

				xp.next();
			}

			// The lists are attached only after the document ends, so a bean returned from this
			// method always carries both lists, possibly empty.
			contentBean.setElments(elements);
			contentBean.setRecBeans(recs);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "downloadContent  Exception "+e.getMessage());
			// 解析失败：按无效文件处理（调用方删除文件并重新请求或报错）
			contentBean = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contentBean;
	}

	/**
	 * Returns the input when SurfNewsUtil.isNum accepts it, otherwise "320"; getNewsContent uses
	 * it for heights as well as widths.
	 */
	public static String resetWidth(String width) {
		String w = "320";
		if (SurfNewsUtil.isNum(width)) {
			w = width;
		}

		return w;
	}

	/**
	 * Returns the input when numeric, otherwise "1.0", keeping Double.valueOf in getNewsContent
	 * from failing on a bad scale value.
	 */
	public static String resetScale(String scale) {
		String w = "1.0";
		if (SurfNewsUtil.isNum(scale)) {
			w = scale;
		}

		return w;
	}

	/**
	 * Returns 0 both for a missing file and for an empty one, so callers cannot tell the two cases
	 * apart.
	 */
	public static long getFileLength(String rPath) {
		long fLength = 0;
		try {
			File rFile = new File(rPath);
			if (rFile.exists() && rFile.length() > 0) {
				fLength = rFile.length();
			}

		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getFileLength Exception -- " + e.toString());
			e.printStackTrace();
		}

		return fLength;
	}

	/**
	 * 获取cache 目录
	 *
	 * @param context
	 * @return String
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static String getCacheDir(Context context) {
		String mDir = "/surfnews/news/";

		try {
			String pkgName = "/." + context.getPackageName();

			File cacheDir = null;
			cacheDir = context.getCacheDir();
			String baseDir = cacheDir.getPath() + pkgName;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
				boolean isSDCardAvaliable = isSDCardAvaliable();
				if (isSDCardAvaliable) {
					baseDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + pkgName;
				}
			}else{
				boolean isSDCardAvaliable = isSDCardAvaliable();
				if (isSDCardAvaliable) {
					baseDir = context.getExternalCacheDir().getAbsolutePath()
							+ pkgName;
				}
			}
			mDir = baseDir + mDir;
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getCacheDir error!");
		}

		return mDir;
	}
	/**
	 * Formats the current time as a four-digit year followed by a two-digit month, six digits in
	 * all.
	 */
	private static String getCurrentMonth(){
		SimpleDateFormat sFormat =  new SimpleDateFormat("yyyyMM");
		long currentTimeMillis = new Date().getTime();
		String date =  sFormat.format(currentTimeMillis);
		return date;
	}

	private static String getLastMonth(){
		SimpleDateFormat sFormatMonth =  new SimpleDateFormat("MM");
		SimpleDateFormat sFormatYear =  new SimpleDateFormat("yyyy");
		long currentTimeMillis = new Date().getTime();
		String month =  sFormatMonth.format(currentTimeMillis);
		int mInt = Integer.parseInt(month);
		String year =  sFormatYear.format(currentTimeMillis);
		int yInt = Integer.parseInt(year);
		int fInt = 0;
		if(mInt>1){
			fInt = yInt+(mInt-1);
		}else {
			fInt = (yInt-1)+12;
		}

		return fInt+"";
	}

	/**
	 * 判断期刊是否已下载到缓存目录.
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean isPeriodDownloaded(Context context, String url){
		boolean downloaded = false;
		if(!TextUtils.isEmpty(url)){
			String filePath = getFilePath(context, PERIODICAL_FILE_PATH) + MD5.digest2Str(url);
			if(!TextUtils.isEmpty(filePath)){
				File file = new File(filePath);
				if(file.exists()){
					downloaded = true;
				}
			}
		}
		return downloaded;
	}

	/**
	 * 获取SD卡上的指定路径
	 * @param context
	 * @param url
	 * @return
	 */
	public static String getSDFilePath(Context context, String url){
		String mDir = "";
		boolean isSDCardAvaliable = isSDCardAvaliable();
		if (isSDCardAvaliable) {
			mDir = Environment.getExternalStorageDirectory() + url;
		}
		return mDir;
	}
	
	/**
	 * 根据url查找缓存的图片文件.
	 * @param url
	 */
	public static File findImageFileByPath(String url, Context context, String loadDir){
		File cacheFile = null;
		try {
			url = MD5.digest2Str(url);
			String sFileName = url;
			String filePath = getFilePath(context, loadDir);
			File dFile = new File(filePath + sFileName);
			if(dFile.exists()){
				cacheFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPath paramPath Exception "+e.getMessage());
			e.printStackTrace();
		}
		
		return cacheFile;
	}
	
	/**
	 * 根据url及其文件后缀查找缓存的图片文件.
	 * @param url
	 * @param context
	 * @param loadDir
	 * @return
	 */
	public static File findImageFileByPathForContent(String url, Context context, String loadDir){
		File cacheFile = null;
		try {
			String fileEndWith = SurfNewsUtil.getFileEndWith(url);
			url = MD5.digest2Str(url);
			String sFileName = url + fileEndWith;
			String filePath = getFilePath(context, loadDir);
			File dFile = new File(filePath + sFileName);
			if(dFile.exists()){
				cacheFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPathForContent paramPath Exception "+e.getMessage());
		}
		
		return cacheFile;
	}
	
	
	
	
	
	/**
	 * 获取图片文件
	 * @param url
	 * @param context
	 * @param loadDir
	 * @return
	 */
	public static File findContentImageByPath(String url, Context context, String loadDir){
		File cacheFile = null;
		try {
			String fileEndWith = SurfNewsUtil.getFileEndWith(url);
			url = MD5.digest2Str(url);
			String sFileName = url + fileEndWith;
			String filePath = getFilePath(context, loadDir);
			File dFile = new File(filePath + sFileName);
			if(dFile.exists()){
				cacheFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPath paramPath Exception "+e.getMessage());
			e.printStackTrace();
		}
		
		return cacheFile;
	}
	/**
	 * 获取图片文件
	 * @param url
	 * @param context
	 * @param loadDir
	 * @return
	 */
	public static File findContentImageFileByPath(String url, Context context, String loadDir){
		File cacheFile = null;
		try {
			String fileEndWith = SurfNewsUtil.getFileEndWith(url);
			url = MD5.digest2Str(url);
			String sFileName = url +fileEndWith;
			String filePath = getFilePath(context, loadDir);
			File dFile = new File(filePath + sFileName);
			if(dFile.exists()){
				cacheFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPath paramPath Exception "+e.getMessage());
			e.printStackTrace();
		}
		
		return cacheFile;
	}
//  内容缓存
	public static File findContentFileByPath(String url,Context context,String loadDir){
		File contentFile = null;
		try {
			url = "n_" + MD5.digest2Str(url);
			String sFileName = url;
			String filePath = getFilePath(context, loadDir);
			File dFile = new File(filePath + sFileName);
			if(dFile.exists()){
				contentFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findContentFileByPath Exception "+e.getMessage());
		}
		return contentFile;
	}
	

	/**
	 * 获取指定路径文件
	 * @param paramPath
	 * @return
	 */
	public static String findFileByPath(String paramPath){
		String filePath = null;
		try {
			File dFile = new File(paramPath);
			if(dFile.exists()){
				filePath = paramPath;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findFileByPath paramPath Exception "+e.getMessage());
		}
		return filePath;
	}
	/**
	 * 某文件路径下查看是否含有此文件；
	 * @param fileName
	 * @param context
	 * @param loadDir
	 * @return
	 */
	public static String findFileByPath(String fileName,Context context,String loadDir){
		String filePath = null;
		try {
			  	filePath = getFilePath(context, loadDir)+fileName;
				File dFile = new File(filePath);
				if(dFile.exists()){
					return filePath;
				}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPath paramPath Exception "+e.getMessage());
		}
		return null;
	}



	/**
	 * 获取指定路径文件
	 * @param paramPath
	 * @return
	 */
	public static File findImageFileByPath(String paramPath){
		File cacheFile = null;
		try {
			File dFile = new File(paramPath);
			if(dFile.exists()){
				cacheFile = dFile;
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "findImageFileByPath imgFilePath Exception "+e.getMessage());
			e.printStackTrace();
		}
		return cacheFile;
	}
	
	/**
	 * Returns the text after the last "/", for example "a/b/c.png" gives "c.png"; a string with no
	 * slash is returned whole.
	 */
	private static String getLastName(String url){
		String lastName = null;
		int lastIndexOf = url.lastIndexOf("/");
		if(lastIndexOf >= 0){
			lastName = url.substring(lastIndexOf+1, url.length());
		}else{
			lastName = url;
		}
		return lastName;
	}
	
	/**
	 * Returns the part of path after relParthT and one more character for the separator; for
	 * example "/x/surfnews/webp/guide/a.png" with "surfnews/webp" gives "guide/a.png". With no
	 * marker, or one not found, only the last name "a.png" is returned, and an empty path gives
	 * null.
	 */
	public static String getPathRel(String path, String relParthT){
		String pathRel = null;
		if(!TextUtils.isEmpty(path)){

			if(relParthT == null || TextUtils.isEmpty(relParthT)){
				pathRel = getLastName(path);
			}else{
				int indexOf = path.indexOf(relParthT);
				if(indexOf >= 0){
					pathRel = path.substring(indexOf + relParthT.length() + 1);
				}else{
					pathRel = getLastName(path);
				}
			}
			System.out.println(" getpathRel pathRel: "+ pathRel);
		}
		return pathRel;
	}
	
	
	/** 
	 *  同步复制文件
	 * @param context
	 * @param srcFilePath
	 * @param destFilePath
	 * @return
	 */
	public static boolean copyFile(Context context, String srcFilePath, String destFilePath){
		// Returns true only after every byte has been copied; a missing source or any exception
		// gives false, and the destination's parent folders are created if needed.
		boolean copyIsFinish = false;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			File srcFile = new File(srcFilePath);
			if(srcFile.exists()){
				
				File destFile = new File(destFilePath);
				if(!destFile.getParentFile().exists()){
					destFile.getParentFile().mkdirs();
				}
				// Any existing destination is removed first so the copy always starts from an
				// empty file.
				if(destFile.exists()){
					destFile.delete();
				}
				
				// 采用流的拷贝方式
				fi = new FileInputStream(srcFile);
				fo = new FileOutputStream(destFile);
				byte[] b = new byte[1024];
				int length;
				while ((length = fi.read(b)) != -1) {
					fo.write(b, 0, length);
				}
				copyIsFinish = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (fi != null){
					fi.close();
				}
				if (fo != null) {
					fo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copyIsFinish;
	}


	/**
	 * Returns a Bitmap for a bundled WebP image, converting it from assets into a cache file on
	 * first use and decoding that file directly on later calls; returns null on any failure.
	 */
	public static Bitmap creatWebpCacheFile(String fileName, Context context, String loadDir, String loadDirAssets){
		InputStream ins = null;
		Bitmap bitmap = null;
		AssetManager assets = context.getAssets();
		try {
			String filePath = getFilePath(context, loadDir);
			File cacheFile = new File(filePath + fileName);

			//缓存文件已存在则直接读取返回。
			if (cacheFile.exists()){
				bitmap = SurfNewsUtil.getBitmapFromFile(cacheFile);
				return bitmap;
			}
			File storeDir = new File(filePath);
			//缓存文件夹不存在则创建，然后从asset读取webp内容，文件名没有webp后缀时补上后缀。
			if(!storeDir.exists()){
				new File(filePath).mkdirs();
			}

			// The ".webp" suffix is added only for the asset lookup; for example fileName
			// "guide_1" with loadDirAssets "guide/" opens "guide/guide_1.webp" but is cached as
			// "guide_1", which the exists() check above finds next time.
			if (fileName.indexOf(".webp") == -1){
				ins = assets.open(loadDirAssets+fileName+".webp");
			}else{
				ins = assets.open(loadDirAssets+fileName);
			}

			cacheFile = SurfNewsUtil.webpToBitmapNew(ins, filePath+fileName);

			if (null != cacheFile){
				bitmap = SurfNewsUtil.getBitmapFromFile(cacheFile);
			}

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 将assets中的 html/test.xml 复制为缓存文件
	 * @param fileName
	 * @param url
	 * @param context
	 * @param loadDir
	 * @return
	 */
	public static File testCreateCacheFile(String fileName, String url, Context context, String loadDir) {
		OutputStream os = null;
		DataInputStream dis = null;
		try {
			String filePath = getFilePath(context, loadDir);
			File cacheFile = new File(filePath + fileName);
			if (cacheFile.exists()) {
				return cacheFile;
			}
			if (!new File(filePath).exists()) {
				LogUtils.LOGW("loadImageFromUrl", "mkdirs");
				new File(filePath).mkdirs();
			}
			dis = new DataInputStream(context.getResources().getAssets().open("html/test.xml"));
			os = new FileOutputStream(cacheFile);
			byte[] buff = new byte[1024];
			int length;
			while ((length = dis.read(buff)) != -1) {
				os.write(buff, 0, length);
			}
			return cacheFile;
		} catch (Exception e) {
			LogUtils.LOGE(TAG, " FileUtil createCacheFile Exception " + e.getMessage());
			return null;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
