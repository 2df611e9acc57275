/*
 * Runs the app's background update work. On creation it sends a software-update request, and the
 * reply is parsed in onloadListener. An intent carrying the download action starts downloadApk,
 * which reads URLs and sizes from the extras and starts a worker thread. That thread fetches
 * either a patch or the full package and merges a patch into an APK. Progress comes back through
 * onDownload, which posts DownloadEvents and broadcasts the percentage. When the thread ends it
 * may post DOWNLOAD_COMPLETE to the handler, which opens the installer or reports failure. The
 * worker thread and the main thread share isDownLoading, downloadUrl, the cancel flags and the
 * static instance.
 */
package com.lordanix.surfnewsfortv.common.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.events.CheckUpdateEvent;
import com.lordanix.surfnewsfortv.beans.events.DownloadEvent;
import com.lordanix.surfnewsfortv.common.interfaces.ErrorCallback;
import com.lordanix.surfnewsfortv.common.interfaces.OnDownloadListener;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.parser.NormalInfoParser;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.ui.fragment.AboutFragment;
import com.lordanix.surfnewsfortv.ui.views.ToastCustom;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.lordanix.surfnewsfortv.utils.PatchUtil;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.io.File;

public class SurfNewsService extends Service implements ErrorCallback{
    private static final String TAG = SurfNewsService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive.
     */
    private static SurfNewsService instance = null;
    static final String SUBSCRIBE_FLAG = "0";// 申请新闻频道标志
    static boolean isFromNewsReq = false;// 是否访问新闻分区请求标志
    static boolean isFromWeatherReq = false;// 是否访问天气请求标志
    private final static int SYNC_PERIOD_SUC = 400001;
    public static final String ACTION_PERIOD_REFRESH = "com.lordanix.surfnewsfortv.ACTION_PERIOD_REFRESH";
    public static final String ACTION_PUSH_REFRESH = "com.lordanix.surfnewsfortv.ACTION_PUSH_REFRESH";


    public static final int SEND_SUCCESS_BROADCAST = 6;
    public static final int SEND_FAIL_BROADCAST = 7;
    public static final int SHOW_NOTIFICATION = 4;
    public static final int SHOW_OVERLAY_WINDOW = 5;

    /**
     * Written by the worker thread and read from callers of isDownLoading, and it guards against
     * starting a second download thread.
     */
    private boolean isDownLoading = false;// 是否正在下载

    private String updateUrl = "";
    private String patchUrl = "";
    /**
     * Holds updateUrl or patchUrl, depending on which package the current thread chose.
     */
    private String downloadUrl = "";// 正在下载的url
    private String updateTitle = "";

    private long patchSize = 0;// 增量包大小
    private long apkSize = 0;// 全量包大小
    /**
     * Last whole percent reported; starting at -1 ensures the first progress callback, even at 0%,
     * is emitted.
     */
    private int mUpgradeProgressValue = -1;
    /**
     * When false, the next progress callback returns false and sets the flag back to true.
     */
    private boolean CONTIUE_DOWNLOAD = true;
    private boolean MANULE_CANCEL = false;
    /**
     * Chosen inside the worker thread and passed to the download call, and after it the
     * patch-merge step runs only in PATCH_MODE.
     */
    private int downlodeMode = -1;// 0是增量包 1是全量包
    private static final int PATCH_MODE = 0;// 增量包
    private static final int ALL_MODE = 1;// 全量包
    private static final String SERVICE_DOWNLOAD_APK_SUS = "SERVICE_DOWNLOAD_APK_SUS";
    private static final String SERVICE_DOWNLOAD_APK_FAIL = "SERVICE_DOWNLOAD_APK_FAIL";
    private static final String SERVICE_DOWNLOAD_APK_ING = "SERVICE_DOWNLOAD_APK_ING";
    private static final String PROGRESS_PERCENT = "PROGRESS_PERCENT";
    public static final int DOWNLOAD_COMPLETE = 50;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Assigned before anything else, because putLog and getInstance use the static reference.
        instance = this;
        LogUtils.putLog(instance, "SurfNewsService ==== >onCreate...");
        LogUtils.LOGV(TAG, "onCreate...");
        isDownLoading = false;

        try {
            // Runs the update check on each service creation, and any exception is swallowed so
            // creation still completes.
            softwareUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Built without an explicit looper, so it binds to the thread creating the service, and
     * DOWNLOAD_COMPLETE from the worker thread is handled there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case SEND_FAIL_BROADCAST:
                        LogUtils.putLog(instance, "SurfNewsService ==== >handleMessage...");
                        // Each SEND_FAIL_BROADCAST message reschedules itself 2000 ms later, so
                        // once sent it keeps logging every two seconds.
                        SurfNewsService.this.handler.sendEmptyMessageDelayed(SEND_FAIL_BROADCAST,2000);
                        break;
                    case DOWNLOAD_COMPLETE:


                        LogUtils.LOGI(TAG, "Service DOWNLOAD_COMPLETE");
                        String downloadResult = msg.getData().getString(
                                "KEY_RESULT");
                        // The worker thread sets "1" for success and "0" for failure.
                        if (downloadResult.equals("1")) {
                            File mApkFile = FileUtil.getApkFile(SurfNewsService.this);
                            // Even with a success result, a missing, null or zero-length APK file
                            // is treated as a failed download.
                            if (mApkFile == null || mApkFile.length() <= 0 || !mApkFile.exists()) {


                                CheckUpdateEvent event = new CheckUpdateEvent();
                                event.setAction("com.lordanix.surfdeskfortv.download.apk.fail");
                                BusProvider.getEventBusInstance().post(event);

                                ToastCustom toastCustom = new ToastCustom(SurfNewsService.this);
                                toastCustom.setToastText(getResources().getString(
                                        R.string.serivce_download_fail));
                                toastCustom.showShort();

                            } else {
                                // The file is marked as downloaded before the installer is
                                // launched.
                                Utility.setUpgradeFileDownloaded(SurfNewsService.this, true);
                                Intent installIntent = new Intent(
                                        Intent.ACTION_VIEW);
                                installIntent.setDataAndType(Uri
                                                .fromFile(FileUtil
                                                        .getApkFile(SurfNewsService.this)),
                                        "application/vnd.android.package-archive");
                                // NEW_TASK is required because the activity is started from a
                                // Service context, not an Activity.
                                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(installIntent);




                                CheckUpdateEvent event = new CheckUpdateEvent();
                                event.setAction("com.lordanix.surfdeskfortv.download.apk.success");
                                BusProvider.getEventBusInstance().post(event);

                                // A 100 of 100 event lets listeners show a full bar, and then the
                                // stored progress is reset to 0 for the next download.
                                DownloadEvent downloadEvent = new DownloadEvent();
                                downloadEvent.setDownloadSize(100);
                                downloadEvent.setTotalSize(100);
                                BusProvider.getEventBusInstance().post(downloadEvent);
                                    Utility.setDownProgress(SurfNewsService.this, 0);



                            }

                        } else {
                            CheckUpdateEvent event = new CheckUpdateEvent();
                            event.setAction("com.lordanix.surfdeskfortv.download.apk.fail");
                            BusProvider.getEventBusInstance().post(event);


                            ToastCustom toastCustom = new ToastCustom(SurfNewsService.this);
                            toastCustom.setToastText(getResources().getString(
                                    R.string.serivce_download_fail));
                            toastCustom.showShort();
                        }

                        // Removes any other queued DOWNLOAD_COMPLETE messages so a duplicate
                        // completion is not handled again.
                        freeMessage(msg.what);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "" + e.getMessage());
            }
        }
    };






    public static SurfNewsService getInstance() {
        return instance;
    }

    private void freeMessage(int what) {
        handler.removeMessages(what);
    }


    /**
     * True only for a non-empty url equal to the active downloadUrl while a download runs; for
     * example, an empty url always gives false.
     */
    public boolean isDownLoading(String url) {
        return !TextUtils.isEmpty(url) && downloadUrl.equals(url)
                && isDownLoading;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        isDownLoading = false;
        LogUtils.LOGV(TAG, "onDestory...");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only the download action does anything here, and a start from the boot receiver has no
        // action, so it relies on onCreate's update check.
        LogUtils.LOGV(TAG, "onStart...");
        if (intent != null) {
            String action = intent.getAction();
            LogUtils.LOGV(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.lordanix.surfdeskfortv.MainActivity.downloadApk")) {
                // The persisted downloading flag is set before the thread starts and is cleared on
                // the failed-merge path.
                Utility.setIsDownloading(instance, true);
                downloadApk(intent);
            }
        }
    }

    private void downloadApk(Intent intent) {
        try {
            // Clears the downloaded mark first, so a stale file from an earlier run is not taken
            // as this download's result.
            Utility.setUpgradeFileDownloaded(instance, false);
            LogUtils.LOGI(TAG, "service downloadApk");
            updateUrl = intent.getStringExtra("KEY_UPDATE_URL");
            patchUrl = intent.getStringExtra("KEY_PATCH_URL");
            updateTitle = intent.getStringExtra("KEY_TITLE");
            patchSize = intent.getLongExtra(
                    "SP_SOFTUPDATE_DOWNLOAD_PATCH_FILE_SIZE", 0);
            apkSize = intent.getLongExtra(
                    "SP_SOFTUPDATE_DOWNLOAD_APK_FILE_SIZE", 0);
            // A new thread starts unless downloadUrl already equals updateUrl while a download is
            // running.
            if (!downloadUrl.equals(updateUrl) || !isDownLoading) {
                // Set before the thread starts, so an intent arriving meanwhile sees the download
                // as running.
                isDownLoading = true;
                CheckUpdateEvent event = new CheckUpdateEvent();
                event.setAction("com.lordanix.surfdeskfortv.activity.MainActivity.showupdate");
                BusProvider.getEventBusInstance().post(event);

                Thread thread = new Thread() {
                    public void run() {
                        boolean downloadSuccess = false;

                        try {
                            downloadUrl = updateUrl;
                            // The full package and apkSize are the defaults, replaced only when
                            // the patch condition below holds.
                            downlodeMode = ALL_MODE;
                            long downloadSize = apkSize;


                            // The patch is chosen when a patch URL exists and the synthetic status
                            // is false; after a failed merge that status is set true, so the next
                            // attempt takes the full package.
                            if (!"".equals(patchUrl) && patchUrl.length() > 0
                                    && !Utility
                                    .getSyntheticStatus(SurfNewsService.instance)) {// 存在增量包 并且合成效果失败
                                LogUtils.LOGI(TAG,
                                        "assembly has failed,start to downloas apk file.....");
                                downloadUrl = patchUrl;
                                downlodeMode = PATCH_MODE;
                                downloadSize = patchSize;// 增量包大小

                            }
                            // Both flags are reset before every download, so a cancel left from an
                            // earlier run cannot stop this one.
                            CONTIUE_DOWNLOAD = true;
                            MANULE_CANCEL = false;
                            // 下载包
                            downloadSuccess = HttpClientUtil.downloadApkFile(
                                    downloadUrl, NormalRequestPiecer
                                            .repieceCommonInfo(SurfNewsService.this
                                                    .getApplicationContext(), ""),
                                    1, SurfNewsService.this
                                            .getApplicationContext(),
                                    new OnDownloadListener() {
                                        @Override
                                        public boolean onDownload(long totalSize,
                                                                  long downloadedSize) {
                                            // Forwards each progress report to onDownload, whose
                                            // boolean is handed back to the download call.
                                            return SurfNewsService.this.onDownload(
                                                    totalSize, downloadedSize);
                                        }
                                    }, downlodeMode, downloadSize);

                            LogUtils.LOGI(TAG, "downloadSuccess = "
                                    + downloadSuccess);

                            // A downloaded patch is checked and then merged, and a failed check or
                            // a merge result of -1 turns the outcome into failure.
                            if (downloadSuccess && downlodeMode == PATCH_MODE) { // 下载效果成功
                                boolean result = PatchUtil.checkPatchFile(SurfNewsService.this);

                                if (result) {
                                    int assemblyResult = PatchUtil.assemblyAPK(SurfNewsService.this);
                                    if(assemblyResult==-1){//合并APK失败
                                        // After a failed merge, both the APK and the patch file
                                        // are deleted, and the persisted flags are updated so a
                                        // retry downloads the full package.
                                        FileUtil.deleteApkFile(SurfNewsService.this);
                                        PatchUtil.deletPatchFile(SurfNewsService.this);
                                        Utility.setIsDownloading(SurfNewsService.this, false);
                                        Utility.setSyntheticStatus(SurfNewsService.this, true);
                                        // 合成失败 无法升级
                                        downloadSuccess = false;
                                    }

                                } else {
                                    downloadSuccess = false;
                                }
                            }
                        } catch (Exception e) {
                            // An exception posts a failure event at once; if the completion
                            // message is sent below, the handler posts another.
                            downloadSuccess = false;
                            CheckUpdateEvent event = new CheckUpdateEvent();
                            event.setAction("com.lordanix.surfdeskfortv.download.apk.fail");
                            BusProvider.getEventBusInstance().post(event);
                            LogUtils.LOGE(TAG, "download apk Exception "
                                    + e.getMessage());
                        } finally {
                            // Completion reaches the handler only when AboutFragment has a live
                            // instance and it allows upgrading, so otherwise no installer or
                            // failure toast appears.
                            AboutFragment mSettings = AboutFragment
                                    .getIntance();
                            if (mSettings != null && mSettings.isCanPpgrade()) {
                                Message msg = handler.obtainMessage();
                                Bundle data = new Bundle();
                                data.putString("KEY_RESULT",
                                        downloadSuccess ? "1" : "0");
                                msg.setData(data);
                                msg.what = DOWNLOAD_COMPLETE;
                                handler.sendMessage(msg);
                            }
                            // Cleared in finally, so a new download can start after success,
                            // failure or an exception.
                            isDownLoading = false;
                        }

                    }
                };
                // The download runs off the calling thread, so downloadApk returns immediately.
                thread.start();


            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     *  升级文件的下载进度
     */
    public boolean onDownload(long maxSize, long downloadSize) {
        // Returns false when CONTIUE_DOWNLOAD is cleared or the sizes are invalid, and true
        // otherwise, resetting the flag to true whenever it returns false.
        LogUtils.LOGI(TAG, "Service onDownload CONTIUE_DOWNLOAD ="
                + CONTIUE_DOWNLOAD);

        boolean result = true;

        if (CONTIUE_DOWNLOAD) {
            if (downloadSize >= 0 && maxSize > 0) {
                // Computed in long before the cast; for example, 2,500,000 of 10,000,000 bytes
                // gives 250,000,000 / 10,000,000 = 25.
                int progress = (int) (downloadSize * 100 / maxSize);

                // Events, broadcasts and stored progress fire only when the whole percent changes,
                // so there are about a hundred per download rather than one per callback.
                if (mUpgradeProgressValue != progress) {
                    mUpgradeProgressValue = progress;

                    DownloadEvent event = new DownloadEvent();
                    event.setDownloadSize(downloadSize);
                    event.setTotalSize(maxSize);
                    BusProvider.getEventBusInstance().post(event);

                    Intent    intent = new Intent();
                    intent.setAction(SERVICE_DOWNLOAD_APK_ING);
                    intent.putExtra(PROGRESS_PERCENT, mUpgradeProgressValue);
                    SurfNewsService.this.sendBroadcast(intent);
                    Utility.setDownProgress(SurfNewsService.this, mUpgradeProgressValue);
                }
            } else {
                // A negative downloaded size or a non-positive total returns false instead of
                // dividing by zero.
                CONTIUE_DOWNLOAD = true;


                result = false;
            }

        } else {
            CONTIUE_DOWNLOAD = true;
            result = false;
        }

        return result;
    }

    private void softwareUpdate() {
        LogUtils.LOGV(TAG, "surfnewsservice softwareUpdate...");

        try {
            int mode = 0;

            // The reply arrives asynchronously in onloadListener, which parses it only for
            // REQ_MODE_SOFTWARE_UPDATE.
            SendRequestUtil
                    .sendRequest(
                            this,
                            onloadListener,
                            HttpClientUtil.REQ_MODE_SOFTWARE_UPDATE,
                            "http://go.surfapp.example/surfnews/suferDeskInteFace/surfdesk?method=softUpdate",
                            NormalRequestPiecer.softwareUpdatePiecer(this,
                                    mode, Utility.getLocalUid(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNetworkErrorPage(boolean flag) {

    }

    @Override
    public void showNetworkErrorDialog() {

    }

    // 请求响应监听
    OnLoadListener onloadListener = new OnLoadListener() {
        // 从服务器端获得响应
        @Override
        public void onSuccessFromServers() {

        }

        // 访问错误，返回null，http错误
        @Override
        public void onError(Object obj, ReqBean reqBean) {
            LogUtils.LOGI(TAG, TAG + "-------- onloadListener -- onError ------");
            // The request bean is released on the error path, as it is after success.
            SurfNewsUtil.freeReqBean(reqBean);

        }

        @Override
        public void onSuccess(Object obj, ReqBean reqBean) {
            // The reply is dispatched by request mode, and modes other than software update are
            // ignored.
            int mode = reqBean.getReqMode();

            LogUtils.LOGI(TAG, "-------- onloadListener -- onSuccess ------");

            switch (mode) {
                case HttpClientUtil.REQ_MODE_SOFTWARE_UPDATE:

                    // Checked before the cast, so a reply that is not an HttpRes is skipped
                    // instead of throwing.
                    if (SurfNewsUtil.isHttpRes(obj)) {
                        NormalInfoParser.parseSoftwareUpdate(instance,
                                (HttpRes) obj);
                    }
                    break;
                default:
                    break;
            }
            // Released after every successful reply, whatever the mode.
            SurfNewsUtil.freeReqBean(reqBean);
        }
    };
}
