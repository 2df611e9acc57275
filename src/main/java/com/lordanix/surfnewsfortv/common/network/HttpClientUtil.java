/*
 * Sends the app's HTTP requests over Apache HttpClient and turns the results into files, strings
 * or open response entities. It does resumable downloads into a RandomAccessFile, image and zip
 * downloads to disk, GET and POST calls that return the body as text, and POSTs that hand the live
 * response entity back inside an HttpRes. Most public methods get the shared static httpClient
 * from getNewHttpClient. That method builds the client once (GBK charset, 35 s timeouts, http on
 * port 80 and https on 443 behind a thread-safe connection manager) and reapplies the proxy
 * through setProxy on every call. postUserBinding uses a second client built the same way but with
 * UTF-8 and 121 s timeouts. Form requests wrap their JSON in a single jsonRequest field through
 * addParams. After each request the method aborts it (the two HttpRes methods only on failure) and
 * closes expired pooled connections.
 */
package com.lordanix.surfnewsfortv.common.network;

import android.content.Context;
import android.os.Build;

import com.lordanix.surfnewsfortv.common.interfaces.OnDownloadListener;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.PatchUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpClient util class
 */
public class HttpClientUtil {

    private static final String TAG = HttpClientUtil.class.getSimpleName();
    /**
     * Connect and socket timeout in milliseconds (121 s), used only by the user-binding client
     * that getUserBindingHttpClient builds.
     */
    private static final int USER_BINDING_TIMEOUT = 121000;
    /**
     * Connect and socket timeout in milliseconds (35 s) for the shared client from
     * getNewHttpClient; httpPost lowers only the socket timeout, to 20 s, for its own request.
     */
    private static final int TIMEOUT = 35000;
    /**
     * download apk file
     */
    public static final int REQ_MODE_DOWNLOAD_APK = 6;
    /**
     * download zip file
     */
    public static final int REQ_MODE_DOWNLOAD_ZIP = 5;
    /**
     * download weather data
     */
    public static final int REQ_MODE_DOWNLOAD_WEATHER = 12;
    /**
     * download location data
     */
    public static final int REQ_MODE_DOWNLOAD_LOCATION = 13;
    /**
     * download part search keywords data
     */
    public static final int REQ_MODE_DOWNLOAD_PART = 14;
    /**
     * download csc data
     */
    public static final int REQ_MODE_DOWNLOAD_PHONE_PAGER = 15;

    /**
     * get traffic analysis & get user share url
     */
    public static final int REQ_MODE_FLOW_SURVEY = 7;

    /**
     * get current month user traffic info
     */
    public static final int REQ_MODE_FLOW_MONTH = 8;

    /**
     * user binding
     */
    public static final int REQ_MODE_USER_BINDING = 9;

    /**
     * feedback
     */
    public static final int REQ_MODE_FEEDBACK = 10;

    /**
     * unenable channel
     */
    public static final int REQ_MODE_UNENABLE_ORDERCHANNEL = 11;
    /**
     * startScreen request mode
     */
    public static final int REQ_MODE_START_SCREEN = 20;
    /**
     * downloadChannel The data acquisition Channel mode,all scenes
     * request mode int REQ_MODE_HOT_NEWS_CHANNEL = 1
     */
    public static final int REQ_MODE_HOT_NEWS_CHANNEL = 1;

    /**
     * newsRefresh request mode
     */
    public static final int REQ_MODE_NEWS_REFRESH = 3;

    /**
     * newsMore request mode
     */
    public static final int REQ_MODE_NEWS_MORE = 4;

    /**
     * software update
     */
    public static final int REQ_MODE_SOFTWARE_UPDATE = 2;

    /**
     * 符合条件的频道列表
     */
    public static final int REQ_MODE_GET_CHANNEL_BY_UID = 21;

    /**
     * 根据新闻内容查询最新新闻列表
     */
    public static final int REQ_MODE_GET_TOPN_BY_IDS = 22;

    /**
     * 获取推荐的订阅媒体
     */
    public static final int REQ_MODE_RECOMMEND_MAGAZINE = 48;
    /**
     * 获取推荐频道新闻
     */
    public static final int REQ_MODE_RECOMMEND_CHANNEL_NEWS = 19;
    // /////////////////////////////////////PUSH's code////////////////////////////////////////////
    /**
     * 上报push收藏记录,和下载系列服务
     */
    public static final int REQ_MODE_UPLOAD_ORDER = 24;
    /**
     * 根据push新闻id列表刷新数据
     */
    public static final int REQ_MODE_PUSH_REFRESH = 25;
    /**
     * 上报push收藏记录,和下载系列服务
     */
    public static final int REQ_MODE_UPLOAD_ORDER_FOR_SYNC = 23;

    /**
     * 同步用户收藏记录ZIP文件从服务到手机
     */
    public static final int REQ_SYN_COLLECT = 40;
    /**
     * 同步用户已读新闻、已启用、频道历史搜索记录
     */
    public static final int REQ_UPLOAD_ZIP = 41;

    public static final int REQ_MODE_NEWS_SEARCH = 18;

    public static final int REQ_MODE_PART_SEARCH = 17;

    public static final int REQ_MODE_NEWSPAPER = 16;

    /**
     * 爱看数据分析用到的请求模式
     */
    public static final int REQ_MODE_NEWS_CONTENT = 34;

    /**
     * 爱看数据分析用到的请求模式
     */
    public static final int REQ_MODE_PRE_NEWS_CONTENT = 35;

    /**
     * 爱看数据分析用到的请求模式
     */
    public static final int REQ_MODE_GET_TOPN_BY_IDS_MORE = 36;
    public static final int REQ_MODE_GET_PNCOLLECT_RELATION = 37;

    /**
     * 通过用户手机号码获取验证码
     */
    public static final int REQ_MOD_GET_VERIFY_CODE = 38;

    /**
     * 注册手机号码获取mobile用户id
     */
    public static final int REQ_MOD_REGISTER = 39;

    /**
     * 获取一个频道下的图集新闻
     */
    public static final int REQ_MODE_ATLAS_CHANNEL = 51;

    /**
     * 图集频道封面列表
     */
    public static final int REQ_MODE_ATLAS_NEWS_COVER_LIST = 53;

    /**
     * 增量更新周期报ID列表
     */
    public static final int REQ_MODE_INCREMENT_PERIODS = 49;
    /**
     * 获取周期报的栏目新闻
     */
    public static final int REQ_MODE_DOWNLOADCHANNEL_PART = 50;
    /**
     * 根据周期报ID列表更新周期报上版信息
     */
    public static final int REQ_MODE_PERIOD_UPDATE_BYIDS = 52;
    /**
     * 获取网络测速地址或者确认网络是否可用
     */
    public static final int REQ_MODE_CONFIRM_NETWORK = 48;

    /**
     * 向服务器发送流量验证码
     */
    public static final int REQ_OPEN_FLOW = 50;

    public static final int REQ_RSS_RECOMM = 51;

    /**
     * 获取不同大图分辨率下,新闻内容页中文章图片的坐标和尺寸
     */
    public static final int REQ_MMS_FORMATITEMS = 32;

    /**
     * 报纸版图内容
     */
    public static final int REQ_NEWSPAPER_COLUMN = 33;

    /**
     * 获取报刊列表
     */
    public static final int REQ_MODE_PERIODICAL_LIST = 54;

    /**
     * 报刊列表的订阅与取消订阅
     */
    public static final int REQ_MODE_PERIODICAL_LIST_DO_SUBS = 55;

    /**
     * for magazine subscription.
     */
    public static final int REQ_GET_RECOMMENDFLOW = 49; //获取订阅列表快照
    public static final int REQ_CHANNEL_ADD_POSITIONS = 65;  //频道位置更新接口;

    /**
     * Shared client, created lazily by getNewHttpClient and reassigned by most request methods.
     * Because it is static, all callers share one connection pool and one proxy setting, and each
     * getNewHttpClient call overwrites that setting.
     */
    private static HttpClient httpClient = null;
    /**
     * Separate lazily built client for postUserBinding, with its own longer timeouts and UTF-8
     * charset, so that call's long wait does not depend on the shared client's settings.
     */
    private static HttpClient userBindingHttpClient = null;

    /**
     * wrap the json string as the "jsonRequest" form parameter (GBK encoded)
     *
     * @param post    request to fill
     * @param jsonStr json string
     * @return the same request
     */
    private static HttpPost addParams(HttpPost post, String jsonStr) {
        // Declared outside the try so the finally block can clear the list even when building the
        // entity throws.
        List<BasicNameValuePair> params = null;
        try {
            params = new ArrayList<>();
            params.add(new BasicNameValuePair("jsonRequest", jsonStr));
            // Encodes the single pair as jsonRequest=<url-escaped json> using GBK bytes. If the
            // charset is rejected, the exception is only printed and the post is returned with no
            // entity set.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "GBK");
            post.setEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (params != null) {
                // The entity has already formatted the pairs into its body when it was
                // constructed, so clearing the list does not change what is sent.
                params.clear();
            }
        }
        return post;
    }

    /**
     * net breakpoint to download
     *
     * @param context              context
     * @param saveFile             file to be save
     * @param fileUrl              file urL
     * @param fileLenth            file length
     * @param onDownloadCompletion interface for download completion
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean breakPointDownload(Context context, File saveFile, String fileUrl, long fileLenth,
                                             OnDownloadListener onDownloadCompletion) {
        // Result flag: it stays true unless a precondition fails, the status is not accepted, the
        // listener asks to stop or an exception occurs.
        boolean downFlag = true;
        // Fetches or builds the shared client and resets its proxy; this also replaces the static
        // field that other methods read.
        httpClient = HttpClientUtil.getNewHttpClient(context);
        InputStream contentStream = null;
        RandomAccessFile threadfile = null;
        HttpGet httpget = null;
        try {
            // A null file, or a null or empty URL, returns false without any network call.
            if (saveFile != null && fileUrl != null && fileUrl.length() > 0) {
                threadfile = new RandomAccessFile(saveFile, "rw");
                // The bytes already on disk decide where to resume. For example, 10240 existing
                // bytes produce the header bytes=10240-, and writing restarts at offset 10240.
                long total = threadfile.length();
                String range = "bytes=" + total + "-";
                httpget = new HttpGet(fileUrl);
                httpget.setHeader("Range", range);
                HttpResponse res = httpClient.execute(httpget);
                int ResponseCode = res.getStatusLine().getStatusCode();
                // 200 means the server sent the whole file; 206 means it honoured the range.
                if (ResponseCode == 200 || ResponseCode == 206) {
                    // A 200 body is written only into an empty file; a partly written file accepts
                    // only 206. A 200 resends the file from byte 0, and appending that at offset
                    // total would corrupt the file.
                    if (total == 0 || (total > 0 && ResponseCode == 206)) {
                        res.getEntity().getContentLength();
                        contentStream = res.getEntity().getContent();
                        // Positions the write pointer at the end of the existing bytes, so new
                        // data is appended instead of overwriting from the start.
                        threadfile.seek(total);
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        while ((len = contentStream.read(buffer)) != -1) {
                            threadfile.write(buffer, 0, len);
                            total = total + len;
                            // The listener gets the expected length and the running byte count
                            // after every 4096-byte read. A false reply stops the loop and makes
                            // the method return false; a null listener never stops it.
                            if (onDownloadCompletion == null) {
                                continue;
                            } else if (onDownloadCompletion.onDownload(fileLenth, total)) {
                                continue;
                            } else {
                                downFlag = false;
                                break;
                            }
                        }
                        // After a listener stop, the request is aborted and the entity released,
                        // so the unread rest of the body is discarded instead of read.
                        if (!downFlag) {
                            if (httpget != null) {
                                httpget.abort();
                            }
                            res.getEntity().consumeContent();
                        }
                    } else {
                        // A 200 reply for a non-empty file counts as failure, and nothing is
                        // written to the file.
                        downFlag = false;
                    }
                } else {
                    // 416 for a file that already holds all fileLenth bytes: nothing was left to fetch
                    downFlag = ResponseCode == 416 && total == fileLenth;
                }
            } else {
                downFlag = false;
            }
        } catch (Exception e) {
            // Any I/O or network exception returns false. Bytes already written stay in the file,
            // so a later call resumes from them.
            downFlag = false;
            e.printStackTrace();
        } finally {
            try {
                if (contentStream != null) {
                    contentStream.close();
                }
                if (threadfile != null) {
                    threadfile.close();
                }
                if (httpClient != null) {
                    // Only expired pooled connections are closed; the shared client stays usable
                    // for later calls.
                    httpClient.getConnectionManager().closeExpiredConnections();
                }
                if (httpget != null) {
                    // Aborting here also runs after a normal finish, releasing the connection
                    // whether or not the body was fully read.
                    httpget.abort();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downFlag;
    }

    /**
     * @param url
     * @param jsonStr
     * @param mode
     * @param context
     * @param onDownloadListener
     * @param DownloadType
     * @param file_length
     * @return
     * @throws Exception
     */
    public static boolean downloadApkFile(final String url, final String jsonStr, final int mode,
                                          final Context context, final OnDownloadListener onDownloadListener, int DownloadType,
                                          long file_length) throws Exception {

        LogUtils.LOGV(TAG, "downloadApkFile...");
        LogUtils.LOGV(TAG, "url = " + url);
        LogUtils.LOGV(TAG, "json = " + jsonStr);
        // Stays true only if the chosen breakPointDownload call succeeds.
        boolean flag = true;

        try {
            // DownloadType 1 resumes the full apk file given by FileUtil; any other value resumes
            // the patch file given by PatchUtil. The matching type, 1 or 0, is stored through
            // Utility before the transfer starts.
            if (DownloadType == 1) {
                LogUtils.LOGI(TAG, "apk file out put");
                /*----apk filed download-----*/
                Utility.setCurrentDownloadType(context, 1);
                // file_length feeds the listener's progress callback, and breakPointDownload also
                // uses it to accept a 416 reply as an already complete file.
                flag = HttpClientUtil.breakPointDownload(context,
                        FileUtil.getApkRandomAccessFile(context), url, file_length, onDownloadListener);
            } else {
                LogUtils.LOGI(TAG, "patch file out put");
                /*-----patch filed download----*/
                Utility.setCurrentDownloadType(context, 0);
                flag = HttpClientUtil.breakPointDownload(context, PatchUtil.getPatchFile(context),
                        url, file_length, onDownloadListener);
            }
        } catch (Exception e1) {
            // Exceptions, for example from looking up the target file, are logged and turned into
            // false instead of propagating, even though the method declares throws Exception.
            LogUtils.LOGE(TAG, e1.getMessage() + "");
            flag = false;
        }
        return flag;
    }

    /**
     * @param context
     * @param urlstr
     * @return
     * @throws Exception
     */
    public static File downloadImageFile(Context context, String urlstr, File file) {

        LogUtils.LOGV(TAG, "downloadImageFile..., url = " + urlstr);

        // Stays 0 until the entity is read; each earlier failure sets renameFile to null, so the
        // size check in finally skips those paths.
        long contentLength = 0L;
        String path = "";
        File renameFile = file;
        FileOutputStream outStream = null;
        HttpGet getRequest = null;
        DataInputStream dis = null;
        InputStream is = null;
        HttpEntity entity = null;
        httpClient = HttpClientUtil.getNewHttpClient(context);
        try {

            // path is the requested final name. The body is first written to path + ".temp" and
            // renamed back to path only after the whole stream has been read.
            path = file.getAbsolutePath();
            // Makes sure a file exists at path so the rename below has a source; if the file
            // already exists, the call returns false without error.
            file.createNewFile();
            boolean tempRenamed = renameFile.renameTo(new File(path + ".temp"));
            LogUtils.LOGD(TAG, "renameTo .temp file = " + tempRenamed);
            // renameFile points at the .temp path whether or not the rename succeeded, so the
            // download always writes to the .temp name.
            renameFile = new File(path + ".temp");

            long start = System.nanoTime();
            getRequest = new HttpGet(urlstr);

            // Httpclient大并发访问不能使用keep-alive处理2.
            if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                // With a proxy set, each request closes its connection; without one, the pool may
                // keep the connection for reuse.
                getRequest.setHeader("Connection", "Close");
            } else {
                getRequest.setHeader("Connection", "Keep-Alive");
            }

            HttpResponse response = httpClient.execute(getRequest);
            // Each failure path below deletes the .temp file and returns null.
            if (response == null) {
                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                LogUtils.LOGV("downImage", urlstr + " Server return error, httpResponse  " + response);
                return renameFile;
            }

            long end = System.nanoTime();
            // The nanoTime difference divided by 1,000,000 gives milliseconds; for example,
            // 250,000,000 ns logs 250ms.
            LogUtils.LOGV(TAG, ((end - start) / (1000 * 1000)) + "ms used to get image: " + urlstr);
            StatusLine line = response.getStatusLine();
            if (line == null) {
                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                LogUtils.LOGV("downImage", urlstr + " Server return error, StatusLine  " + line);
                return renameFile;
            }

            int statusCode = line.getStatusCode();
            LogUtils.LOGV(TAG, "ResponseCode = " + statusCode);
            // Only 200 counts as success; any other code, such as 206 or 304, deletes the .temp
            // file and returns null.
            if (statusCode != HttpStatus.SC_OK) {
                LogUtils.LOGV("downImage", urlstr + " downLoadImage Server return error, response code = "
                        + statusCode);
                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                return renameFile;
            }

            entity = response.getEntity();
            if (entity == null) {
                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                return renameFile;
            }

            is = entity.getContent();
            // Is -1 when the response declares no length, and then the size check in finally is
            // skipped.
            contentLength = entity.getContentLength();
            dis = new DataInputStream(is);
            outStream = new FileOutputStream(renameFile);

            int length = 0;
            byte[] b1 = new byte[1024];
            // Copies the body in 1 KB chunks into the .temp file until the stream ends.
            while ((length = dis.read(b1)) != -1) {
                outStream.write(b1, 0, length);
            }

            // 重命名
            File finalFile = new File(path);
            // Uses a fresh File for the .temp path, then switches renameFile to the final path,
            // which is what the caller receives.
            boolean finalRenamed = new File(path + ".temp").renameTo(finalFile);
            LogUtils.LOGD(TAG, "renameTo final file = " + finalRenamed);
            renameFile = finalFile;

        } catch (Exception e) {
            // Any exception deletes the .temp file, aborts the request and makes the method return
            // null.
            LogUtils.LOGE("downImage", urlstr + " downImage Exception -----" + e.getMessage());
            if (renameFile != null) {
                renameFile.delete();
                renameFile = null;
            }
            if (getRequest != null) {
                getRequest.abort();
            }
        } finally {

            // 如果下载没有正常结束，删除下载到一半的文件。
            if (renameFile != null && contentLength >= 0 && renameFile.length() != contentLength) {
                // Deletes a file whose size differs from the declared length; for example, 800
                // bytes written against a declared 1024 removes it.
                renameFile.delete();
            }

            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (dis != null) {
                    dis.close();
                }
                if (is != null) {
                    is.close();
                }

                if (entity != null) {
                    // Releases whatever is left of the entity after the streams are closed, so the
                    // connection can go back to the pool.
                    entity.consumeContent();
                }

                if (getRequest != null) {
                    getRequest.abort();
                }

                // 必须放在最后执行
                if (httpClient != null) {
                    httpClient.getConnectionManager().closeExpiredConnections();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return renameFile;
    }

    /**
     * Follows the same flow as downloadImageFile without the .temp step and without a Connection
     * header. The body goes straight into file; any failure returns null and success returns file.
     */
    public static File downloadSplashImageFile(Context context, String urlstr, File file) {

        long contentLength = 0L;
        File renameFile = file;
        FileOutputStream outStream = null;
        HttpGet getRequest = null;
        InputStream is = null;
        HttpEntity entity = null;
        DataInputStream dis = null;
        httpClient = HttpClientUtil.getNewHttpClient(context);
        try {
            // Times the call with currentTimeMillis and logs whole seconds; for example, 2500 ms
            // logs 2.
            long start = System.currentTimeMillis();
            LogUtils.LOGV("downsplashImage", urlstr + " downsplashImage start-----" + start);

            getRequest = new HttpGet(urlstr);
            HttpResponse response = httpClient.execute(getRequest);

            LogUtils.LOGV("downsplashImage", urlstr + " downsplashImageFile httpResponse --->" + response);
            // A null response deletes the target file and returns null, as every later failure
            // path does.
            if (response == null) {

                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                LogUtils.LOGV("downsplashImage", urlstr + " Server return error, httpResponse  " + response);
                return renameFile;

            }

            long end = System.currentTimeMillis();
            LogUtils.LOGV("downsplashImage", urlstr + " downsplashImage end-----" + end + " use time :"
                    + ((end - start) / 1000));
            StatusLine line = response.getStatusLine();
            LogUtils.LOGV("downsplashImage", urlstr + " downsplashImageFile line --->" + line);
            if (line == null) {

                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }

                LogUtils.LOGV("downsplashImage", urlstr + " Server return error, StatusLine  " + line);
                return renameFile;

            }

            int statusCode = line.getStatusCode();
            // Only 200 is accepted; any other status deletes the target file and returns null.
            if (statusCode != HttpStatus.SC_OK) {

                LogUtils.LOGV("downsplashImage", urlstr
                        + " downsplashImage Server return error, response code = " + statusCode);

                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                return renameFile;

            }

            entity = response.getEntity();
            if (entity == null) {

                if (renameFile != null) {
                    renameFile.delete();
                    renameFile = null;
                }
                return renameFile;
            }

            is = entity.getContent();
            contentLength = entity.getContentLength();
            dis = new DataInputStream(is);
            // Opening the stream truncates any existing file, so earlier content is replaced even
            // if this download later fails.
            outStream = new FileOutputStream(renameFile);

            int length = 0;
            byte[] b1 = new byte[1024];
            while ((length = dis.read(b1)) != -1) {
                outStream.write(b1, 0, length);
            }

        } catch (Exception e) {
            LogUtils.LOGE("downsplashImage", urlstr + " downsplashImage Exception -----" + e.getMessage());
            if (renameFile != null) {
                renameFile.delete();
                renameFile = null;
            }
            if (getRequest != null) {
                getRequest.abort();
            }
        } finally {

            // 如果下载没有正常结束，删除下载到一半的文件。
            if (renameFile != null && contentLength >= 0 && renameFile.length() != contentLength) {
                // A body whose size differs from a declared non-negative length deletes the
                // written file; an undeclared length (-1) skips this check.
                renameFile.delete();
            }

            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (dis != null) {
                    dis.close();
                }
                if (is != null) {
                    is.close();
                }

                if (entity != null) {
                    entity.consumeContent();
                }

                if (getRequest != null) {
                    getRequest.abort();
                }

                // 必须放在最后执行
                if (httpClient != null) {
                    httpClient.getConnectionManager().closeExpiredConnections();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return renameFile;
    }

    /**
     * 下载zip文件并保存到filePath
     *
     * @param jsonStr
     * @return
     * @throws Exception
     */
    public static boolean downloadZipFile(Context context, String url, String filePath, String jsonStr) throws Exception {
        InputStream is = null;
        File fileResult = null;
        FileOutputStream fileOutput = null;
        HttpEntity entity = null;
        HttpPost post = null;
        HttpResponse httpResponse;
        try {
            fileResult = new File(filePath);
            // The client is fetched inside the try, so a failure here goes through the catch,
            // which deletes any existing file at filePath and returns false.
            httpClient = getNewHttpClient(context);
            post = new HttpPost(url);

            // The JSON is sent in the GBK-encoded jsonRequest form field that addParams builds.
            httpResponse = httpClient.execute(addParams(post, jsonStr));
            // A non-200 status returns false before the file is opened for writing; the finally
            // block still aborts the post.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return false;
            }

            entity = httpResponse.getEntity();
            long contentLength = entity.getContentLength();
            LogUtils.LOGD(TAG, "Zip contentlength：" + contentLength);
            // A missing length (-1) or a zero length is treated as no zip available, so nothing is
            // written.
            if (contentLength <= 0) {
                LogUtils.LOGD(TAG, "Zip File is not exist");
                return false;
            }
            is = entity.getContent();
            fileOutput = new FileOutputStream(fileResult);
            byte[] b = new byte[4096];
            int j = 0;
            LogUtils.LOGV(TAG, "server msb file:begin: \n");
            while ((j = is.read(b)) != -1) {
                // Each chunk is also decoded with the platform charset for the log, while the file
                // gets the raw bytes.
                String str = new String(b, 0, j);
                LogUtils.LOGV(TAG, str);
                fileOutput.write(b, 0, j);
            }
            fileOutput.flush();
            // Success needs the saved size to equal the declared length. For example, a declared
            // 4096 with 3000 bytes written deletes the file and returns false.
            if (contentLength == fileResult.length()) {
                return true;
            } else {
                if (fileResult != null && fileResult.exists()) {
                    fileResult.delete();
                }
                LogUtils.LOGV(TAG, "server msb end: \n");
                return false;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, " downloadZipFile exception : " + e.getMessage());
            e.printStackTrace();
            // Any exception deletes the partial file and aborts the post before returning false.
            if (fileResult != null && fileResult.exists()) {
                fileResult.delete();
            }
            if (post != null) {
                post.abort();
            }
            return false;
        } finally {
            if (fileOutput != null) {
                // A close here can throw; since the method declares throws Exception, that error
                // reaches the caller in place of the return value.
                fileOutput.close();
            }
            if (is != null) {
                is.close();
            }
            if (entity != null) {
                entity.consumeContent();
            }
            if (post != null) {
                post.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        }
    }

    /**
     * httpGet
     *
     * @param context
     * @param url     http address
     * @param encode  encode format
     * @return
     * @throws Exception
     */
    public static String get(Context context, String url, String encode) throws Exception {
        HttpGet httpGet = null;
        String result = "";
        try {
            httpGet = new HttpGet(url);
            // The client is obtained after the request is built, so an invalid URL throws from the
            // HttpGet constructor first.
            httpClient = getNewHttpClient(context);
            HttpResponse resp = httpClient.execute(httpGet);
            // The whole body is read as text in the given encoding whatever the status code, so an
            // error page comes back like a normal body.
            result = getContent(resp, encode);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "get() Exception -- " + e.toString());
            e.printStackTrace();
            // Rethrown so the caller sees the failure; the finally block still aborts the request
            // and prunes connections.
            throw e;
        } finally {
            if (httpGet != null) {
                // Runs after the body has been fully read on success, so aborting only releases
                // the connection.
                httpGet.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        }
        return result;
    }

    /**
     * Reads the whole entity content as a string decoded with encode, then releases the entity; a
     * response without an entity fails with a NullPointerException.
     */
    public static String getContent(HttpResponse httpResponse, String encode) throws Exception {
        HttpEntity entity = httpResponse.getEntity();
        String result = IOUtils.toString(entity.getContent(), encode);

        entity.consumeContent();
        return result;

    }

    /**
     * resolve the problem with timeout, before all request to get client
     *
     * @param context context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static HttpClient getNewHttpClient(Context context) {

        SchemeRegistry schemeRegistry;
        try {
            // Built only on first use; later calls get the same instance with only its proxy
            // refreshed.
            if (httpClient == null) {

                SSLSocketFactory localSSLSocketFactory = SSLSocketFactory.getSocketFactory();

                HttpParams params = new BasicHttpParams();

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "gbk");
                // With Expect: 100-continue disabled, request bodies are sent at once instead of
                // waiting for an interim reply from the server.
                HttpProtocolParams.setUseExpectContinue(params, false);
                // Both the connect wait and the wait between reads are 35 s.
                HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, TIMEOUT);

                // make protocol and port
                schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", localSSLSocketFactory, 443));

                // The thread-safe manager lets the single shared client serve calls from several
                // threads at the same time.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

                HttpClientUtil.httpClient = new DefaultHttpClient(ccm, params);
            }

            // The proxy is reapplied on every call, so a network change between calls takes effect
            // without rebuilding the client.
            setProxy(context, httpClient);
        } catch (Exception e) {
            // On an exception the current field is returned, which is null if building failed on
            // first use.
            e.printStackTrace();
        }

        return httpClient;
    }

    /**
     * Works like getNewHttpClient for the user-binding field, differing only in the UTF-8 charset
     * and the 121 s timeouts.
     */
    private static HttpClient getUserBindingHttpClient(Context context) {
        SchemeRegistry schemeRegistry;
        try {
            if (userBindingHttpClient == null) {
                SSLSocketFactory localSSLSocketFactory = SSLSocketFactory.getSocketFactory();

                HttpParams params = new BasicHttpParams();

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                HttpProtocolParams.setUseExpectContinue(params, false);
                HttpConnectionParams.setConnectionTimeout(params, USER_BINDING_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, USER_BINDING_TIMEOUT);

                // make protocol and port
                schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", localSSLSocketFactory, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

                userBindingHttpClient = new DefaultHttpClient(ccm, params);
            }

            // Refreshes the proxy of this client on each call, just as the shared client's proxy
            // is refreshed.
            setProxy(context, userBindingHttpClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userBindingHttpClient;
    }

    /**
     * post
     *
     * @param context context
     * @param posturl postUrL
     * @return result
     * @throws Exception
     */
    public static String httpPost(Context context, String posturl, String jsonStr, String encode) throws Exception {
        HttpPost httpPost = null;
        String str = "";
        try {
            httpClient = getNewHttpClient(context);
            httpPost = new HttpPost(posturl);
            // The raw string becomes the body, with no jsonRequest wrapping, even though the
            // header below labels it as form data; with no charset given, the library's default
            // charset encodes it.
            StringEntity se = new StringEntity(jsonStr);
            httpPost.setEntity(se);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // A per-request socket timeout of 20 s overrides the client's 35 s for this call only;
            // the connect timeout stays 35 s.
            httpPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, new Integer(20000));
            // Connection: close keeps this connection out of the pool after the response.
            httpPost.setHeader("Connection", "close");

            HttpResponse resp = httpClient.execute(httpPost);
            str = getContent(resp, encode);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "httpPost() Exception -- " + e.toString());
            e.printStackTrace();
            // Rethrown after logging, so callers must handle the failure; the finally block still
            // aborts the request.
            throw e;
        } finally {
            if (httpPost != null) {
                httpPost.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        }
        return str;
    }

    /**
     * user flow binding
     *
     * @param context           context
     * @param url               get verification code URL
     * @param jsonStr           jsonObject
     */
    public static HttpRes postUserBinding(Context context, String url, String jsonStr) {
        HttpRes hr = null;
        HttpPost httpPost = null;
        HttpResponse response;
        LogUtils.LOGD(TAG, "postUserBinding...");
        LogUtils.LOGV(TAG, "url = " + url);
        LogUtils.LOGV(TAG, "json = " + jsonStr);
        // Uses the separate client, so this call may wait up to 121 s for the connection and for
        // each read.
        userBindingHttpClient = getUserBindingHttpClient(context);
        try {
            httpPost = new HttpPost(url);
            httpPost.addHeader("Accept", "application/json, */*; q=0.01");
            // Advertises gzip, and this code hands the entity back without decompressing it, so
            // the caller gets the body as the server encoded it.
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            if (userBindingHttpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                httpPost.setHeader("Connection", "Close");
            } else {
                httpPost.setHeader("Connection", "Keep-Alive");
            }

            // The JSON goes in the jsonRequest form field encoded as GBK by addParams, even though
            // this client's default charset is UTF-8.
            httpPost = addParams(httpPost, jsonStr);
            long start = System.nanoTime();
            response = userBindingHttpClient.execute(httpPost);
            long end = System.nanoTime();
            LogUtils.LOGD(TAG, ((end - start) / (1000 * 1000)) + "ms used to get user binding response.");
            // Null is returned when there is no response, no status line or any status other than
            // 200.
            if (response == null) {
                return null;
            }
            StatusLine line = response.getStatusLine();
            if (line == null) {
                return null;
            }
            int statusCode = line.getStatusCode();
            LogUtils.LOGV(TAG, "ResponseCode = " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            // On success the live entity and its request go back inside HttpRes. The entity is not
            // consumed here, so the caller reads it and then releases the request.
            HttpRes res = new HttpRes();
            res.setEntity(response.getEntity());
            res.setHttpPost(httpPost);
            hr = res;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The request is aborted only when no HttpRes was built; aborting after success would
            // cut off the entity the caller still has to read.
            if (hr == null && httpPost != null)
                httpPost.abort();

            if (userBindingHttpClient != null) {
                userBindingHttpClient.getConnectionManager().closeExpiredConnections();
            }
        }
        return hr;
    }

    /**
     * Follows the same flow as postUserBinding but on the shared client with its 35 s timeouts:
     * 200 returns an HttpRes holding the unread entity and its request, anything else returns
     * null.
     */
    public static HttpRes proxyHttpPost(Context context, String url, String jsonStr) {
        HttpRes hr = null;
        HttpPost httpPost = null;
        HttpResponse response;
        LogUtils.LOGV(TAG, "proxyHttpPost...");
        LogUtils.LOGV(TAG, "url = " + url);
        LogUtils.LOGV(TAG, "json = " + jsonStr);
        httpClient = getNewHttpClient(context);
        try {
            httpPost = new HttpPost(url);
            httpPost.addHeader("Accept", "application/json, */*; q=0.01");
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            // The proxy parameter set by setProxy decides whether the connection is closed after
            // the call or kept alive for reuse.
            if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                httpPost.setHeader("Connection", "Close");
            } else {
                httpPost.setHeader("Connection", "Keep-Alive");
            }

            httpPost = addParams(httpPost, jsonStr);
            long start = System.nanoTime();
            response = httpClient.execute(httpPost);
            long end = System.nanoTime();
            LogUtils.LOGV(TAG, ((end - start) / (1000 * 1000)) + "ms used to get response.");
            if (response == null) {
                return null;
            }
            StatusLine line = response.getStatusLine();
            if (line == null) {
                return null;
            }
            int statusCode = line.getStatusCode();
            LogUtils.LOGV(TAG, "ResponseCode = " + statusCode);
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            HttpRes res = new HttpRes();
            res.setEntity(response.getEntity());
            res.setHttpPost(httpPost);
            hr = res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in postUserBinding, the request stays open on success so the caller can still
            // read the returned entity.
            if (hr == null && httpPost != null)
                httpPost.abort();

            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        }
        return hr;
    }

    /**
     * set the network proxy
     *
     * @param context
     * @param client
     */
    private static void setProxy(Context context, HttpClient client) {
        // Stays null unless a proxy is found, so the finally block clears any proxy set by an
        // earlier call.
        HttpHost proxy = null;
        try {
            // A proxy is looked up only on API level 7 (ECLAIR_MR1) or lower, only when
            // SurfNewsUtil.isOPhone() returns false and only without a Wi-Fi connection. On newer
            // systems the client's proxy is always cleared.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
                if (!SurfNewsUtil.isOPhone() && !NetworkManager.isWIFIConnected(context)) {
                    Map<String, Object> rawProxy = NetworkManager.getProxy();
                    if (rawProxy != null && !rawProxy.isEmpty()) {
                        String host = (String) rawProxy.get("proxy_host");
                        // Casting unboxes the port, so a missing proxy_port entry throws here and
                        // the catch leaves the client without a proxy.
                        int port = (Integer) rawProxy.get("proxy_port");
                        proxy = new HttpHost(host, port);
                        LogUtils.LOGV(TAG, "Set default proxy to: " + host + ":" + port);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            proxy = null;
        } finally {
            // Runs on every path, so the client's DEFAULT_PROXY always matches the latest lookup.
            // Request methods read this parameter to choose between the Close and Keep-Alive
            // Connection headers.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }
}
