/*
 * Picks at most one headline tip for the top of the news list, and only when
 * NewsListHelper.isEnabled() is true, trying a read-history tip first, then an update-install tip,
 * then an open-count tip. Each builder returns null when its conditions fail, which lets
 * chooseGuide fall through to the next one. The builders read persisted values from ConfigDefault
 * and ConfigVersion and fill a HeadlineData.TipInfo with a position, title, subtitle and click
 * listener. Some of them also write state back: the update tip records its version as the last one
 * tipped, and the history tip clears saved history when it is malformed or dismissed.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.ConfigVersion;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.nr.biz.update.bean.VersionUpdateBean;
import com.netease.util.config.SwitchConfig;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.common.VersionUtils;
import com.netease.util.system.AppUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

public class HeadlineGuide {

    public static HeadlineData.TipInfo chooseGuide(Context context, String columnId) {
        HeadlineData.TipInfo tipInfo = null;
        if (NewsListHelper.isEnabled()) {
            // 优先显示阅读历史
            tipInfo = buildHistoryGuide(context, columnId);
            if (tipInfo == null) {
                // Reached only without a usable history tip; buildUpdateGuide is not free of side
                // effects, since building the tip also stores its version.
                tipInfo = buildUpdateGuide(context);
            }
            if (tipInfo == null) {
                tipInfo = buildOpenTimesGuide(context);
            }
        }
        return tipInfo;
    }

    /** 根据当前版本的打开次数构建引导提示语 */
    public static HeadlineData.TipInfo buildOpenTimesGuide(final Context context) {
        String title = null;
        String subTitle = null;
        HeadlineData.TipInfo.TextClickListener textClickListener = null;
        int tipPos = 0;
        // The count for the current version defaults to 0 when unset, and only exactly 1 and 10
        // build anything; the second or eleventh open, for example, leaves title null and the
        // method returns null.
        switch (ConfigDefault.getCurrentVersionOpenTimes(0)) {
            case 1:
                // 第一次打开，引导登录
                if (!AccountModel.isLoggedIn()) {
                    tipPos = 1;
                    title = context.getResources().getString(R.string.a32);
                    subTitle = context.getResources().getString(R.string.a31);
                    textClickListener = new HeadlineData.TipInfo.TextClickListener() {
                        @Override
                        public void onClick() {
                            GalaxyEventReporter.reportEntrance("头条引导登录");
                            AccountModel.launchLogin(context, "头条登录引导");
                        }
                    };
                }
                break;

            case 10:
                // 第十次打开，引导开启定位
                if (SystemUtils.isMarshmallowOrLater() && !PermissionUtils.hasLocationPermission()) {
                    tipPos = 3;
                    title = context.getResources().getString(R.string.a30);
                    subTitle = context.getResources().getString(R.string.a2z);
                    textClickListener = new HeadlineData.TipInfo.TextClickListener() {
                        @Override
                        public void onClick() {
                            GalaxyEventReporter.reportEntrance("头条引导定位");
                            AppUtils.openLocationSettings(context);
                        }
                    };
                }
                break;
        }
        HeadlineData.TipInfo tipInfo = null;
        // Both texts must be non-empty, so a case whose inner check failed (for example a
        // logged-in user on the first open) yields null rather than an empty tip.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            tipInfo = new HeadlineData.TipInfo();
            tipInfo.setPosition(tipPos);
            tipInfo.setTitle(title);
            tipInfo.setSubtitle(subTitle);
            tipInfo.setTextClickListener(textClickListener);
        }
        return tipInfo;
    }

    // 构建Update引导提示语
    public static HeadlineData.TipInfo buildUpdateGuide(Context context) {
        HeadlineData.TipInfo tipInfo = null;
        final VersionUpdateBean.UpBean bean = UpdateHelper.getCachedUpdateBean();
        // The version is stored before the tip is returned, so the next call finds tipVersion
        // equal to this version and the currentVersion > tipVersion check fails; each downloaded
        // version is offered once.
        if (bean != null && shouldShowUpdateGuide(bean)) {
            // 缓存当前版本号
            ConfigDefault.setNeverTipVersionCode(VersionUtils.parseVersion(bean.getVersion()));
            // 构建引导内容
            tipInfo = buildInstallGuide(context, bean);
        }
        return tipInfo;
    }

    @NonNull
    private static HeadlineData.TipInfo buildInstallGuide(final Context context, final VersionUpdateBean.UpBean bean) {
        String title = context.getResources().getString(R.string.a2y);
        String subTitle = context.getResources().getString(R.string.a2x);
        HeadlineData.TipInfo.TextClickListener textClickListener = new HeadlineData.TipInfo.TextClickListener() {
            @Override
            public void onClick() {
                GalaxyEventReporter.reportEntrance("头条引导安装新版本");
                UpdateHelper.startUpdateService(context, bean, false);
            }
        };
        // A forced update or a major version jump builds the tip with its close control hidden.
        boolean closeHidden = UpdateHelper.isForceUpdate(bean.getUpgradeType()) || UpdateHelper.isMajorUpgrade(bean.getVersion());
        HeadlineData.TipInfo tipInfo = new HeadlineData.TipInfo();
        tipInfo.setPosition(4);
        tipInfo.setTitle(title);
        tipInfo.setSubtitle(subTitle);
        tipInfo.setTextClickListener(textClickListener);
        tipInfo.setCloseHidden(closeHidden);
        return tipInfo;
    }

    public static boolean shouldShowUpdateGuide(VersionUpdateBean.UpBean bean) {
        // With Google Play verification switched on, the update guide is never shown.
        if (SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())) {
            return false;
        }
        // 标记不显示引导浮层的版本号
        float neverVersion = ConfigVersion.getNeverShowUpdatePopupVersion(0);
        float currentVersion = VersionUtils.parseVersion(bean.getVersion());
        // Both floats are compared through their String.valueOf text, so this is an exact match;
        // any difference returns false before the download check runs.
        if (!TextUtils.equals(String.valueOf(neverVersion), String.valueOf(currentVersion))) {
            return false;
        }
        boolean isApkDownloaded = UpdateHelper.isApkDownloaded(bean.getFileUrl(), currentVersion);
        float tipVersion = ConfigDefault.getNeverTipVersionCode(0);
        boolean showGuide = false;
        // 如果已下载，新版本大于最近标记的新版本才显示
        if (isApkDownloaded) {
            if (currentVersion > tipVersion) {
                showGuide = true;
            }
        }
        return showGuide;
    }

    /** 构建阅读历史引导提示语 */
    public static HeadlineData.TipInfo buildHistoryGuide(final Context context, final String columnId) {
        HeadlineData.TipInfo tipInfo = null;
        // History is one semicolon-separated string that must split into exactly four fields with
        // a non-empty third field, which fills the title; for example "t;x;Name;y" puts Name in
        // the title, while "t;x;Name;" splits into only three because String.split drops trailing
        // empty fields.
        String str = ConfigDefault.getReadHistory("");
        if (!TextUtils.isEmpty(str)) {
            final String[] bean = str.split(";");
            if (bean.length == 4 && !TextUtils.isEmpty(bean[2])) {
                String title = context.getResources().getString(R.string.a2w, bean[2]);
                String subTitle = context.getResources().getString(R.string.a2v);

                HeadlineData.TipInfo.TextClickListener textClickListener = new HeadlineData.TipInfo.TextClickListener() {
                    @Override
                    public void onClick() {
                        // Only entries whose first field is type_docdetail open anything, passing
                        // the second field together with the list's column id; for any other type
                        // the click does nothing.
                        if ("type_docdetail".equals(bean[0])) {
                            NewsRouter.openNewsPageWithColumn(context, bean[1], columnId);
                        }
                    }
                };
                HeadlineData.TipInfo.CloseListener closeClickListener = new HeadlineData.TipInfo.CloseListener() {
                    @Override
                    public void onClose() {
                        // Dismissing the tip clears the saved read history.
                        ReadHistory.clearReadHistory();
                    }
                };
                tipInfo = new HeadlineData.TipInfo();
                tipInfo.setPosition(5);
                tipInfo.setTitle(title);
                tipInfo.setSubtitle(subTitle);
                tipInfo.setTextClickListener(textClickListener);
                tipInfo.setCloseClickListener(closeClickListener);
                tipInfo.setActionEnabled(true);
            } else {
                // History that does not match the expected shape is cleared, and null is returned
                // so chooseGuide moves on to the update tip.
                ReadHistory.clearReadHistory();
            }
        }
        return tipInfo;
    }
}
