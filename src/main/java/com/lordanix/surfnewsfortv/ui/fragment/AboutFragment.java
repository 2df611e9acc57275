/*
 * Shows the app's About page: the installed version, a site link that opens through ACTION_VIEW,
 * and an upgrade panel whose state comes from a partly downloaded APK, stored progress and
 * event-bus messages. onCreateView inflates the layout and then runs initView, setListener and
 * initData in that order, because the later two use the fields initView assigns. Clicks post
 * CheckUpdateEvent actions on the bus, answers arrive in onEventMainThread(CheckUpdateEvent), and
 * DownloadEvent updates the bar and the percentage shown on the continue button. The newest
 * instance and four of its views sit in static fields for outside access, and onDestroy clears
 * them only while this instance still owns them.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Software;
import com.lordanix.surfnewsfortv.beans.events.CheckUpdateEvent;
import com.lordanix.surfnewsfortv.beans.events.DownloadEvent;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.common.services.SurfNewsService;
import com.lordanix.surfnewsfortv.ui.views.CheckUpdateDialog;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.StringUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import java.io.File;

/**
 * The fragment is its own click and focus listener, so one onClick serves the site link,
 * check-update button and continue button by view id, and one onFocusChange serves them by
 * identity.
 */
@SuppressLint("ResourceAsColor")
public class AboutFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Set in onCreate and read through getIntance; a later instance replaces it, and onDestroy of
     * an older one leaves the newer one in place.
     */
    private static AboutFragment intance = null;

    private Context mContext;

    private TextView siteTV;

    private TextView versionText;
    private TextView versionNameText;
    /**
     * Public static so code outside the fragment can reach the current page's views; each
     * inflation overwrites these statics and onDestroy nulls them.
     */
    public static Button checkUpdateBtn;

    private LinearLayout linearlayouttextid;
    private TextView pleaseclicktextId;

    private RelativeLayout downLoadding;
    /**
     * Upgrade panel container, made visible by showUpdate, showContDialog and hasUpdate, and
     * hidden by initData when no partial APK exists.
     */
    public static RelativeLayout downLoadRel;
    private TextView downProText;
    public static ProgressBar downCountPro;
    public static Button continueBtn;

    /**
     * Last known download percentage, set from the APK file size in initData and from each
     * DownloadEvent; a value of exactly 100 switches the continue button to install.
     */
    private int mUpgradeProgressValue = 0;

    /**
     * True only between onResume and onPause; isCanPpgrade() exposes it so callers can tell
     * whether the page is in the foreground.
     */
    private boolean isCanPpgrade = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getIntance already returns this fragment while
        // base-class creation runs.
        intance = this;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mContext = getActivity();
        // With no attached activity there is no context for resources or package info, so the base
        // view is returned and none of the view setup runs.
        if (mContext == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        View view = inflater
                .inflate(R.layout.about_fragment, container, false);

        initView(view);
        setListener();
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        // release the static instance and views, unless a newer About page holds them already
        if (intance == this) {
            intance = null;
            checkUpdateBtn = null;
            downLoadRel = null;
            downCountPro = null;
            continueBtn = null;
        }
        super.onDestroy();
    }

    private void initView(View view) {
        versionText = (TextView) view.findViewById(R.id.version_text);
        siteTV = (TextView) view.findViewById(R.id.about_site_text);
        checkUpdateBtn = (Button) view.findViewById(R.id.check_update_btn);
        versionNameText = (TextView) view.findViewById(R.id.versionsText);
        pleaseclicktextId = (TextView) view.findViewById(R.id.pleaseclicktextId);
        linearlayouttextid = (LinearLayout) view.findViewById(R.id.linearlayouttextid);

        continueBtn = (Button) view.findViewById(R.id.continue_btn);

        downLoadding = (RelativeLayout) view.findViewById(R.id.downLoadding);
        // downLoadRel is searched inside downLoadding rather than the whole layout, so it must be
        // a descendant of that view or the field stays null.
        downLoadRel = (RelativeLayout) downLoadding
                .findViewById(R.id.downLoadRel);
        downCountPro = (ProgressBar) view.findViewById(R.id.downCountPro);

        downProText = (TextView) view.findViewById(R.id.down_pro_text);

    }

    private void setListener() {

        siteTV.setOnClickListener(this);
        siteTV.setOnFocusChangeListener(this);
        checkUpdateBtn.setOnFocusChangeListener(this);
        checkUpdateBtn.setOnClickListener(this);

        continueBtn.setOnClickListener(this);
        continueBtn.setOnFocusChangeListener(this);

    }

    private void initData() {
        versionText.setText(getVersion());
        //版本号
        Software mSoftUpdate = Utility.getSoftUpdate(mContext);
        // Removing ASCII letters and CJK ideographs (U+4E00 to U+9FA5) leaves digits, dots and
        // spaces as the version label; for a title "Version 2.1" this gives " 2.1", shown as "V
        // 2.1". If nothing remains, the layout's own text stays.
        if (!"".equals(mSoftUpdate.getTitle().replaceAll("[a-zA-Z\u4e00-\u9fa5]", ""))) {
        	versionNameText.setText("V" + mSoftUpdate.getTitle().replaceAll("[a-zA-Z\u4e00-\u9fa5]", ""));
		}
        
        String aboutStr = "<font color=#ffffff size=20sp>"
                + getResources().getString(R.string.about_site_text) + "<u>"
                + getResources().getString(R.string.about_site_url)
                + "</u></font>";
        // Label and URL are joined as plain text; a click on this view opens the same URL string
        // through OpenChonglangClient.
        siteTV.setText(getResources().getString(R.string.about_site_text)+getResources().getString(R.string.about_site_url));

        //换新版本 相关操作
        Software software = Utility.getSoftUpdate(mContext);
        SurfNewsService instance = SurfNewsService.getInstance();
        File fileObj = FileUtil.getApkFile(mContext);
        // A non-empty APK plus a positive expected size means a download ran earlier, so the panel
        // reopens with a percentage; the size check also keeps the division off zero. Example:
        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, computed in long
        // because length() is long.
        if (fileObj != null && fileObj.length() > 0 && fileObj.exists()
                && software.getChannelSize() > 0) {
            mUpgradeProgressValue = (int) ((fileObj.length() * 100) / software
                    .getChannelSize());
            // Stored through Utility.setDownProgress; showClickContinueBtn reads the value back
            // with getDownProgress.
            Utility.setDownProgress(mContext, mUpgradeProgressValue);
            showUpdate();
        } else {
            //换新版本 相关操作
            downLoadRel.setVisibility(View.GONE);
            downProText.setVisibility(View.GONE);
            checkUpdateBtn.setVisibility(View.VISIBLE);
            String newversion = software.getVersion();
            // The hint appears only when the stored update version is all digits and above the
            // installed versionCode; the regex keeps parseInt away from text such as "1.2", which
            // hides the hint, while "12" against installed 10 shows it.
            if (StringUtil.isNotNull(newversion) && newversion.matches("[0-9]+")
                    && Integer.parseInt(newversion) > getVersionNum()) {
                pleaseclicktextId.setVisibility(View.VISIBLE);
                linearlayouttextid.setVisibility(View.VISIBLE);
            } else {
                pleaseclicktextId.setVisibility(View.GONE);
                linearlayouttextid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the localized label, then versionName, then a trailing space; if the package lookup
     * throws, only the label is returned.
     */
    private String getVersion() {
        String versionName = null;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
            versionName = mContext.getString(R.string.version_text) + " "
                    + versionName + " ";
        } catch (Exception e) {
            e.printStackTrace();
            versionName = mContext.getString(R.string.version_text);
        }

        return versionName;
    }


    /**
     * Returns the installed versionCode, or 0 when the lookup throws, in which case initData
     * treats any numeric stored version above 0 as newer.
     */
    private int getVersionNum() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Makes the same visibility changes as the start of showUpdate, without changing progress or
     * button text.
     */
    private void showContDialog() {
        downLoadRel.setVisibility(View.VISIBLE);
        checkUpdateBtn.setVisibility(View.GONE);
        pleaseclicktextId.setVisibility(View.GONE);
        linearlayouttextid.setVisibility(View.GONE);
    }

    private void showClickDownloadBtn() {
        showUpdate();
    }

    /**
     * Redraws the panel, then overwrites bar and button with the stored progress instead of
     * mUpgradeProgressValue.
     */
    private void showClickContinueBtn() {
        showUpdate();
        setDownProgress(Utility.getDownProgress(mContext));
    }

    /**
     * While downloading, the button reads "N%" and cannot take focus; only exactly 100 makes it a
     * focusable install button, so 99 stays "99%".
     */
    private void setDownProgress(int progress) {
        downCountPro.setProgress(progress);
        String strProgress = String.valueOf(progress) + "%";
        continueBtn.setText(strProgress);
        continueBtn.setFocusable(false);
        if (progress == 100) {
            continueBtn.setText(R.string.about_update_install);
            continueBtn.setFocusable(true);
        }
    }

    /**
     * Button text and focus are decided in order: a percentage when the service reports this
     * update URL as downloading, otherwise the continue label; a value of 100 then overrides
     * either case with the install label.
     */
    public void showUpdate() {
        downLoadRel.setVisibility(View.VISIBLE);
        checkUpdateBtn.setVisibility(View.GONE);
        pleaseclicktextId.setVisibility(View.GONE);
        linearlayouttextid.setVisibility(View.GONE);
        downCountPro.setMax(100);
        downCountPro.setProgress(mUpgradeProgressValue);
        
        Software software = Utility.getSoftUpdate(mContext);
        SurfNewsService instance = SurfNewsService.getInstance();
        if (instance != null && software != null && instance.isDownLoading(software.getUpdateUrl())) {
            continueBtn.setFocusable(false);
            continueBtn.setText(mUpgradeProgressValue + "%");
        } else {
            continueBtn.setFocusable(true);
            continueBtn.setText(R.string.about_continue_down);
        }
        
        if (mUpgradeProgressValue == 100) {
            continueBtn.setText(R.string.about_update_install);
            continueBtn.setFocusable(true);
        }
        downProText.setVisibility(View.VISIBLE);
        // Uses the same digit extraction as initData; if the title yields nothing, the line keeps
        // its previous text.
        if (!"".equals(software.getTitle().replaceAll("[a-zA-Z\u4e00-\u9fa5]", ""))) {
        	downProText.setText(mContext.getString(R.string.about_text) + "V" + software.getTitle().replaceAll("[a-zA-Z\u4e00-\u9fa5]", "") + mContext.getString(R.string.about_upgrade_text));
		}
        
    }

    public void noUpdate() {

    }

    /**
     * Opens the upgrade panel without setting progress or button text, so these keep whatever
     * showUpdate or setDownProgress last set.
     */
    public void hasUpdate() {
        downLoadRel.setVisibility(View.VISIBLE);
        checkUpdateBtn.setVisibility(View.GONE);
        pleaseclicktextId.setVisibility(View.GONE);
        linearlayouttextid.setVisibility(View.GONE);
        downProText.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the dialog singleton when one exists and shows its checking state, then sets
     * Utility.MANUAL_CHECK before posting, so the flag is already set when the checkupdate action
     * is handled.
     */
    public void checkUpdate() {
        CheckUpdateDialog dia = CheckUpdateDialog.getIntance();
        if (dia == null) {
            dia = new CheckUpdateDialog(mContext);
        }
        dia.chencking();

        Utility.MANUAL_CHECK = true;
        CheckUpdateEvent checkEvent = new CheckUpdateEvent();
        checkEvent
                .setAction("com.lordanix.surfdeskfortv.activity.MainActivity.checkupdate");
        BusProvider.getEventBusInstance().post(checkEvent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // If the service is already downloading this update's URL, a conupdate event is posted
            // and handled below, which installs or resumes; otherwise checkVersion makes that
            // decision directly.
            case R.id.continue_btn:
                Software mSoftUpdate = Utility.getSoftUpdate(mContext);
                SurfNewsService instance = SurfNewsService.getInstance();

                if (instance != null && mSoftUpdate != null && instance.isDownLoading(mSoftUpdate.getUpdateUrl())) {
                    CheckUpdateEvent checkEvent = new CheckUpdateEvent();
                    checkEvent
                            .setAction("com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.conupdate");
                    BusProvider.getEventBusInstance().post(checkEvent);
                } else {
                    // 下载
                    checkVersion();
                }
                break;
            case R.id.check_update_btn:
                checkUpdate();
                break;
            // Failures while opening the link are caught here and in OpenChonglangClient, so the
            // page stays as it was.
            case R.id.about_site_text:
                try {
                    OpenChonglangClient(getResources().getString(
                            R.string.about_site_url));
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any of the three views gaining focus posts a focuschange event with setSetFacus(true);
        // losing focus posts nothing.
        if(hasFocus){
            SetFacEvent setFacEvent = new SetFacEvent();
            setFacEvent.setSetFacus(true);
            setFacEvent.setAction("com.lordanix.surfdeskfortv.activity.SettingActivity.focuschange");
            BusProvider.getEventBusInstance().post(setFacEvent);
        }
        // Only the check-update button changes text colour: black while focused, white otherwise.
        if (checkUpdateBtn == view) {
            if (hasFocus) {
                checkUpdateBtn.setTextColor(getResources().getColor(R.color.black));
            } else {
                checkUpdateBtn.setTextColor(getResources().getColor(
                        R.color.white));
            }

        }
    }

    /**
     * Opens the string as a URI with ACTION_VIEW; if no activity handles it, startActivity throws
     * ActivityNotFoundException, which the catch absorbs.
     */
    private void OpenChonglangClient(String content) {
        try {
            Uri uri = Uri.parse(content);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Chooses between a redraw with stored progress and a plain redraw, based on the stored
     * downloading flag.
     */
    private void showClickLoad() {


        if (Utility.getIsDownloading(mContext)) {
            showClickContinueBtn();
        } else {
            showClickDownloadBtn();
        }
    }

    /**
     * Forces the install state: showUpdate followed by setDownProgress(100) ends with a focusable
     * install button.
     */
    private void showClickUpdate() {
        showUpdate();
        setDownProgress(100);
    }

    public static AboutFragment getIntance() {
        return intance;
    }

    /**
     * A downloaded, non-empty APK goes to the package installer, with FLAG_ACTIVITY_NEW_TASK so
     * the installer starts as its own task; otherwise a download is requested, marked as a resume
     * when the stored downloading flag is set.
     */
    private void checkVersion() {
        if (Utility.isUpgradeFileDownloaded(mContext)) {// 判断是否有新版本的压缩包存在
            File fileObj = FileUtil.getApkFile(mContext);
            if (fileObj != null && fileObj.length() > 0 && fileObj.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(FileUtil.getApkFile(mContext)),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                if (Utility.getIsDownloading(mContext)) {
                    downLoadApk(true);
                } else {
                    downLoadApk(false);
                }
            }
        } else {
            if (Utility.getIsDownloading(mContext)) {
                downLoadApk(true);
            } else {
                downLoadApk(false);
            }
        }
    }

    /**
     * The MoreFragment.update action carries isContinue, so the subscriber that handles it
     * receives the resume flag with the request.
     */
    private void downLoadApk(boolean isContinue) {
        CheckUpdateEvent checkEvent = new CheckUpdateEvent();

        checkEvent
                .setAction("com.lordanix.surfdeskfortv.activity.MoreFragment.update");
        checkEvent.setContinue(isContinue);

        BusProvider.getEventBusInstance().post(checkEvent);
    }

    /**
     * Dispatches on the action string and ignores actions it does not list; it is delivered on the
     * main thread, so it may change views directly.
     */
    public void onEventMainThread(CheckUpdateEvent event) {
        if (event != null) {
            String action = event.getAction();

            if ("com.lordanix.surfdeskfortv.activity.MainActivity.showupdate"
                    .equals(action)) {
                showUpdate();
            }
            // checking nothing new apk
            else if ("com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.noupdate"
                            .equals(action)) {
                noUpdate();
            }
            // checking new apk version
            else if ("com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.hasupdate"
                            .equals(action)) {
                hasUpdate();
            } else if ("com.lordanix.surfdeskfortv.download.apk.success"
                    .equals(action)) {
                // A finished download clears the stored downloading flag, so a later download
                // request is sent without the resume flag.
                Utility.setIsDownloading(mContext, false);
            } else if ("com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.conupdate"
                    .equals(action)) {
                // Makes the same install-or-download decision as checkVersion; after starting the
                // installer it also redraws the panel, posts a full DownloadEvent and resets the
                // stored progress to 0.
                if (Utility.isUpgradeFileDownloaded(mContext)) {// 判断是否有新版本的压缩包存在
                    File fileObj = FileUtil.getApkFile(mContext);
                    if (fileObj != null && fileObj.length() > 0
                            && fileObj.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                Uri.fromFile(FileUtil.getApkFile(mContext)),
                                "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        showUpdate();
                        DownloadEvent dEvent = new DownloadEvent();
                        // Equal sizes make onEventMainThread(DownloadEvent) compute 100 * 100 /
                        // 100 = 100, which puts the button in install mode.
                        dEvent.setDownloadSize(100L);
                        dEvent.setTotalSize(100L);
                        BusProvider.getEventBusInstance().post(dEvent);
                        Utility.setDownProgress(mContext, 0);
                    } else {
                        if (Utility.getIsDownloading(mContext)) {
                            downLoadApk(true);
                        } else {
                            downLoadApk(false);
                        }
                    }
                } else {
                    if (Utility.getIsDownloading(mContext)) {
                        downLoadApk(true);
                    } else {
                        downLoadApk(false);
                    }
                }
            }

        }
    }

    public void onEvent(CheckUpdateEvent event) {

    }

    public void onEventAsync(CheckUpdateEvent event) {

    }

    public void onEventBackgroundThread(CheckUpdateEvent event) {

    }

    public boolean isCanPpgrade() {
        return isCanPpgrade;
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the flag is already true during the base class's resume
        // work.
        isCanPpgrade = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isCanPpgrade = false;
        super.onPause();
    }

    public void onEventMainThread(DownloadEvent event) {
        long total = event.getTotalSize();
        long downloadBytes = event.getDownloadSize();
        // Long arithmetic keeps large byte counts from overflowing before the division; 5,000,000
        // of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
        int progressPercent = (int) ((downloadBytes * 100) / total);

        // The bar updates only when the percentage changes and the static progress view still
        // exists, so repeated values and events after onDestroy cleared it are skipped.
        if ((mUpgradeProgressValue != progressPercent)
                && (downCountPro != null)) {
            mUpgradeProgressValue = progressPercent;
            setDownProgress(mUpgradeProgressValue);
        }
    }

    public void onEvent(DownloadEvent event) {

    }

    public void onEventAsync(DownloadEvent event) {

    }

    public void onEventBackgroundThread(DownloadEvent event) {

    }
}
