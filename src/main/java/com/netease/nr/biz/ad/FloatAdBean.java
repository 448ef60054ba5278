/*
 * Server-config model for floating ads: a list of placement items (type, column ids, time window,
 * resource id) and a map of display resources keyed by id. initData first starts downloads of any
 * missing icon or animation package, then deletes temp-dir files no current resource maps to, then
 * registers itself with AdManager. Each dialog getter finds the first item of its type whose
 * columns match, whose period is current, which was not closed today and was closed fewer than
 * twice. It joins that item to its resource through sourceid and builds a dialog only if the
 * resource's files are already on disk. Per-item close count, last close date and auto-show flag
 * persist through ConfigDefault, keyed by adid.
 */
package com.netease.nr.biz.ad;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.util.system.ZipUtils;
import com.netease.util.common.DateUtils2;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FloatAdBean implements IGsonBean, IPatchBean, Serializable {
    /**
     * Appended to local picture names that contain a dot: the icon path and each renamed file in
     * an unzipped package.
     */
    private static final String PIC_EXTRA_SUFFIX = "-p";
    /**
     * isAdMatch rejects an item once its persisted close count reaches this value, so an item
     * stops showing after its second close.
     */
    private static final int CLOSE_TIME_MAX = 2;
    private ArrayList<AdItemBean> ad_items;
    private Map<String, AdResBean> ad_res;

    public static final String TAG = FloatAdBean.class.getName();

    public static FloatAdBean getFloatAD() {
        return ServerConfigCache.getInstance().getFloatAd();
    }

    /**
     * Downloads are started before cleanup. Cleanup keeps paths computed from the same URLs, so
     * the target files of these downloads are not among those it deletes.
     */
    public void initData() {
        downloadResources();
        cleanUnusedFiles();
        AdManager.setFloatAd(this);
    }

    /**
     * 清理不再被当前资源使用的本地文件
     */
    private void cleanUnusedFiles() {
        // Builds the set of paths to keep: the icon path of every resource, plus the package file
        // and unzip directory of animation resources. It then deletes each top-level entry of the
        // temp dir whose absolute path is not in the set. The match is by exact string, so kept
        // paths must be spelled exactly as getAbsolutePath reports them.
        try {
            if (ad_res != null) {
                Set<String> keepFileNames = new HashSet<String>();
                Set<Map.Entry<String, AdResBean>> entrySet = ad_res.entrySet();
                for (Map.Entry<String, AdResBean> entry : entrySet) {
                    AdResBean value = entry.getValue();
                    if (value.isAnimationRes() && !TextUtils.isEmpty(value.getImg_pkg_local_dir_path())) {
                        keepFileNames.add(value.getImg_pkg_local_dir_path());
                    }
                    if (value.isAnimationRes() && !TextUtils.isEmpty(value.getImg_pkg_local_file_with_name())) {
                        keepFileNames.add(value.getImg_pkg_local_file_with_name());
                    }
                    if (!TextUtils.isEmpty(value.getIcon_local_file_with_name())) {
                        keepFileNames.add(value.getIcon_local_file_with_name());
                    }
                }

                File root = new File(FilePathProvider.getFloatAdTempDir());
                if(root.exists()&&root.isDirectory()){
                    File[] files = root.listFiles();
                    if(files!=null){
                        for(File file:files){
                            if(!TextUtils.isEmpty(file.getAbsolutePath())
                                &&!keepFileNames.contains(file.getAbsolutePath())){
                                try {
                                    FileUtils.delete(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            } else {
                // With no resource map at all, the whole float-ad temp directory is removed.
                try {
                    FileUtils.delete(new File(FilePathProvider.getFloatAdTempDir()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map key becomes the resource's resId. An icon is fetched when its local file is
     * missing. A package is fetched only for animation resources whose unzip directory is missing
     * or empty.
     */
    private void downloadResources() {
        if (ad_res != null) {
            Set<Map.Entry<String, AdResBean>> entrySet = ad_res.entrySet();
            for (Map.Entry<String, AdResBean> entry : entrySet) {
                AdResBean value = entry.getValue();
                value.setResId(entry.getKey());
                if (!value.isIconLocalFileExists()) {
                    value.startDLIcon();
                }

                if (value.isAnimationRes() && !value.isBigImgFilesExist()) {
                    value.startDLBigImg();
                }
            }
        }
    }

    /**
     * One placement entry. type is compared with AD_TYPE values, columns holds column ids or "*",
     * and start/end bound the active period. auto and except_ntes count as set only when equal to
     * "1".
     */
    public static class AdItemBean implements IGsonBean, IPatchBean, Serializable {
        private String type;
        private String adid;
        private String sourceid;
        private String start;
        private String end;
        private ArrayList<String> columns;
        private String except_ntes;
        private String auto;

        /**
         * Never returns null: when nothing is stored for this adid, it returns a default with 0
         * closes, an empty date and not auto-showed. The setters below read this, change one field
         * and save it back under adid.
         */
        public FloatAdExtraInfo getFloatAdExtraInfo() {
            FloatAdExtraInfo floatAdExtraInfo = ConfigDefault.readFloatAdExtraInfo(adid);
            return floatAdExtraInfo == null ? new FloatAdExtraInfo() : floatAdExtraInfo;
        }

        public boolean isAutoShow() {
            return "1".equals(auto);
        }

        /**
         * 检查是否今日已经关闭
         */
        public boolean isTodayClosed() {
            // An empty stored date means never closed. Otherwise the stored date must equal today
            // in the yyyy-MM-dd form that setLastCloseDate writes, using the device's default time
            // zone.
            String lastCloseDate = null;
            if (!TextUtils.isEmpty(getFloatAdExtraInfo().getLastCloseDate())) {
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String todayStr = format.format(date);
                lastCloseDate = getFloatAdExtraInfo().getLastCloseDate();
                if (todayStr.equals(lastCloseDate)) {
                    return true;
                }
            }
            return false;
        }

        public enum AD_TYPE {
            LIST("list"),
            DOC("doc"),
            POST("post");
            public final String value;

            private AD_TYPE(String value) {
                this.value = value;
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        /**
         * Joins adid, type, start, end and sourceid with "_", so two items differing in any of
         * these get different ids.
         */
        public String getAdItemUniqueID() {
            return TextUtils.join("_", new String[]{adid, type, start, end, sourceid});
        }

        public String getSourceid() {
            return sourceid;
        }

        public void setSourceid(String sourceid) {
            this.sourceid = sourceid;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public ArrayList<String> getColumns() {
            return columns;
        }

        public void setColumns(ArrayList<String> columns) {
            this.columns = columns;
        }

        public boolean isExcept_ntes() {
            return "1".equals(except_ntes);
        }

        public int getCloseTimes() {
            return getFloatAdExtraInfo().getCloseTimes();
        }

        /**
         * Persists at once, so the new count affects the next isAdMatch check through
         * getCloseTimes.
         */
        public void setCloseTimes(int closeTimes) {
            FloatAdExtraInfo floatAdExtraInfo = getFloatAdExtraInfo();
            floatAdExtraInfo.setCloseTimes(closeTimes);
            saveExtraInfo(floatAdExtraInfo);
        }

        public boolean isAutoShowed() {
            return getFloatAdExtraInfo().isAutoShowed();
        }

        public void setAutoShowed(boolean isAutoShowed) {
            FloatAdExtraInfo floatAdExtraInfo = getFloatAdExtraInfo();
            floatAdExtraInfo.setAutoShowed(isAutoShowed);
            saveExtraInfo(floatAdExtraInfo);
        }

        /**
         * Stores today's date, so isTodayClosed returns true for this adid until the calendar date
         * changes.
         */
        public void setLastCloseDate() {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String todayStr = format.format(date);
            FloatAdExtraInfo floatAdExtraInfo = getFloatAdExtraInfo();
            floatAdExtraInfo.setLastCloseDate(todayStr);
            saveExtraInfo(floatAdExtraInfo);
        }

        private void saveExtraInfo(FloatAdExtraInfo floatAdExtraInfo) {
            ConfigDefault.saveFloatAdExtraInfo(adid, floatAdExtraInfo);
        }
    }

    /**
     * Persisted per-adid display history. The defaults mean never closed and never auto-shown.
     */
    public static class FloatAdExtraInfo implements IGsonBean, IPatchBean, Serializable {
        private int closeTimes = 0;
        private String lastCloseDate = "";
        private boolean isAutoShowed = false;

        public String getLastCloseDate() {
            return lastCloseDate;
        }

        public void setLastCloseDate(String lastCloseDate) {
            this.lastCloseDate = lastCloseDate;
        }

        public boolean isAutoShowed() {
            return isAutoShowed;
        }

        public void setAutoShowed(boolean autoShowed) {
            isAutoShowed = autoShowed;
        }

        public int getCloseTimes() {
            return closeTimes;
        }

        public void setCloseTimes(int closeTimes) {
            this.closeTimes = closeTimes;
        }
    }


    /**
     * One display resource. action "animation" needs an icon plus a zip of frame images; action
     * "web" needs only the icon. Local file paths are derived from the URLs, not stored.
     */
    public static class AdResBean implements IGsonBean, IPatchBean, Serializable {

        public enum ACTION {
            WEB("web"),
            ANIMATION("animation");
            public final String value;

            private ACTION(String value) {
                this.value = value;
            }
        }

        private String resId;
        private String icon;
        private String img_pkg;
        private String action;
        private String action_url;
        private String frames;
        private String interval;

        public boolean isAnimationRes() {
            return ACTION.ANIMATION.value.equals(action);
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getIcon() {
            return icon;
        }

        public String getAction() {
            return action;
        }

        public String getAction_url() {
            return action_url;
        }

        public String getImg_pkg() {
            return img_pkg;
        }

        /**
         * Returns 0 when frames is null or not an integer, because parseInt throws and the
         * exception is caught.
         */
        public int getFrame() {
            int frame = 0;
            try {
                frame = Integer.parseInt(frames);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return frame;
        }

        /**
         * Falls back to 200 when interval is null or not an integer; for example "80" gives 80 and
         * "abc" gives 200.
         */
        public int getInterval() {
            int intervals = 200;
            try {
                intervals = Integer.parseInt(interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return intervals;
        }


        private void deleteIconFile() {
            try {
                File file = new File(getIcon_local_file_with_name());
                if (file.exists()) {
                    FileUtils.delete(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void deleteBigImgFiles() {
            try {
                File file = new File(getImg_pkg_local_file_with_name());
                if (file.exists()) {
                    FileUtils.delete(file);
                }

                File file2 = new File(getImg_pkg_local_dir_path());
                if (file2.exists()) {
                    FileUtils.delete(file2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the local path as temp dir + toSafeUrl(icon) + "_" + URL file name. When that
         * name is non-empty and contains a dot, "-p" is added. For example, a file name "icon.png"
         * yields a path ending "_icon.png-p", while "icon" gets no suffix.
         */
        public String getIcon_local_file_with_name() {
            String fileNameFromUrl = FileNameUtils.getFileNameFromUrl(icon);
            return !TextUtils.isEmpty(fileNameFromUrl) && fileNameFromUrl.contains(".") ? FilePathProvider.getFloatAdTempDir() + FileNameUtils.toSafeUrl(icon) + "_" + fileNameFromUrl + PIC_EXTRA_SUFFIX
                    : FilePathProvider.getFloatAdTempDir() + FileNameUtils.toSafeUrl(icon) + "_" + fileNameFromUrl;
        }

        /**
         * Returns "" when there is no package URL, so cleanup skips it. getImg_pkg_local_dir_path
         * below has no such check.
         */
        public String getImg_pkg_local_file_with_name() {
            return TextUtils.isEmpty(img_pkg) ? "" : FilePathProvider.getFloatAdTempDir() + FileNameUtils.toSafeUrl(img_pkg) + "_" + FileNameUtils.getFileNameFromUrl(img_pkg);
        }

        public String getImg_pkg_file_name() {
            return FileNameUtils.getFileNameFromUrl(img_pkg);
        }

        public String getImg_pkg_local_file_name() {
            return FileNameUtils.toSafeUrl(img_pkg) + "_" + FileNameUtils.getFileNameFromUrl(img_pkg);
        }

        /**
         * The unzip target is the package's local file name plus "_unzip", inside the same temp
         * dir.
         */
        public String getImg_pkg_local_dir_path() {
            String bigimgDeUrl = getImg_pkg_local_file_name();
            String bigimgDeLocalName = bigimgDeUrl + "_unzip";
            return FilePathProvider.getFloatAdTempDir() + bigimgDeLocalName;
        }

        /**
         * Any exception while building the path yields false, which makes downloadResources fetch
         * the icon again.
         */
        public boolean isIconLocalFileExists() {
            try {
                if (!TextUtils.isEmpty(getIcon_local_file_with_name())) {
                    File file = new File(getIcon_local_file_with_name());
                    if (file != null) {
                        return file.exists();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * True only when the unzip directory exists, is a directory and has at least one entry.
         * Any exception, including from listFiles, counts as missing.
         */
        public boolean isBigImgFilesExist() {
            try {
                if (!TextUtils.isEmpty(getImg_pkg_local_dir_path())) {
                    File file = new File(getImg_pkg_local_dir_path());
                    if (file != null && file.isDirectory() && file.listFiles().length > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Skips an empty URL or one already downloading, so repeated initData calls don't start
         * duplicate downloads. Any old file at the target path is deleted before the download, and
         * again on error, so a partial file isn't treated as present.
         */
        public void startDLIcon() {
            if (!TextUtils.isEmpty(icon) && !DownloadManager.getInstance().isDownloading(icon)) {

                deleteIconFile();

                DownloadManager.getInstance().download(icon, getIcon_local_file_with_name(), 101, new DownloadListener() {
                    @Override
                    public void onStart(String url) {
                        Logger.debug(TAG, "FLOAT_AD_BEAN_LOG " + "开始下载悬浮广告icon " + url);
                    }

                    @Override
                    public void onProgress(String url, int downloadSize, int totalSize) {
                        Logger.debug(TAG, "FLOAT_AD_BEAN_LOG " + "正在下载悬浮广告icon： " + url + "， downloadSize：" + downloadSize + "， totalSize：" + totalSize);
                    }

                    @Override
                    public void onCancel(String url, int downloadSize, int totalSize) {
                        Logger.debug(TAG, "FLOAT_AD_BEAN_LOG " + "悬浮广告icon下载被停止 " + url);
                    }

                    @Override
                    public void onComplete(String url) {
                        Logger.debug(TAG, "FLOAT_AD_BEAN_LOG " + "悬浮广告icon下载完成 " + url);
                    }

                    @Override
                    public void onError(String url, int errorCode, String errorMessage) {
                        deleteIconFile();
                        Logger.debug(TAG, "FLOAT_AD_BEAN_LOG " + "悬浮广告icon下载出错并删除文件 " + url);
                    }
                });
            }
        }

        /**
         * Guarded like startDLIcon. Both the package file and its old unzip directory are cleared
         * first, so stale frames never mix with a new package.
         */
        public void startDLBigImg() {
            if (!TextUtils.isEmpty(img_pkg) && !DownloadManager.getInstance().isDownloading(img_pkg)) {

                deleteBigImgFiles();

                DownloadManager.getInstance().download(img_pkg, getImg_pkg_local_file_with_name(), 101, new DownloadListener() {
                    @Override
                    public void onStart(String url) {
                        Logger.debug(TAG, "开始下载悬浮广告pkg " + url);
                    }

                    @Override
                    public void onProgress(String url, int downloadSize, int totalSize) {
                    }

                    @Override
                    public void onCancel(String url, int downloadSize, int totalSize) {
                    }

                    @Override
                    public void onComplete(String url) {
                        Logger.debug(TAG, "悬浮广告pkg下载完成" + url);
                        // Unzipping runs on a new thread after completion. A failure is only
                        // logged, which leaves the directory missing or empty, so the next
                        // initData downloads the package again.
                        new Thread() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "解压悬浮广告pkg " + url);
                                try {
                                    ZipUtils.unzip(getImg_pkg_local_file_name(), FilePathProvider.getFloatAdTempDir(), getImg_pkg_local_dir_path());
                                    renameBigImgFiles();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(String url, int errorCode, String errorMessage) {
                        deleteBigImgFiles();
                    }
                });
            }
        }

        /**
         * 为解压目录中文件名含 "." 的图片追加后缀名
         */
        private void renameBigImgFiles() {
            try {
                if (isBigImgFilesExist()) {
                    File file = new File(getImg_pkg_local_dir_path());
                    if (file != null && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.getName().contains(".")) {
                                    File newFile = new File(getImg_pkg_local_dir_path() + "/" + f.getName() + PIC_EXTRA_SUFFIX);
                                    if (!newFile.exists()) {
                                        f.renameTo(newFile);
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.delete(new File(getImg_pkg_local_dir_path()));
            }
        }
    }

    /**
     * Returns null when no list item matches the column or its resource files are not yet on disk.
     */
    public AdDialogFragment getAdDialogFragment4Columns(String columnId) {
        AdItemBean adItemBean = findListAd(columnId);
        AdDialogFragment adDialogFragment = null;
        if (adItemBean != null) {
            adDialogFragment = createDialogFragment(adItemBean);
        }
        return adDialogFragment;
    }

    /**
     * Same as the column getter but for doc items; clipDing excludes items flagged except_ntes.
     */
    public AdDialogFragment getAdDialogFragment4Doc(String columnId, boolean clipDing) {
        AdItemBean adItemBean = findDocAd(columnId, clipDing);
        AdDialogFragment adDialogFragment = null;
        if (adItemBean != null) {
            adDialogFragment = createDialogFragment(adItemBean);
        }
        return adDialogFragment;
    }

    /**
     * Post-type counterpart of the doc getter, with the same clipDing exclusion.
     */
    public AdDialogFragment getAdDialogFragment4Comment(String columnId, boolean clipDing) {
        AdItemBean adItemBean = findPostAd(columnId, clipDing);
        AdDialogFragment adDialogFragment = null;
        if (adItemBean != null) {
            adDialogFragment = createDialogFragment(adItemBean);
        }
        return adDialogFragment;
    }

    /**
     * The first DOC item in server order that passes wins. Later matching items are never reached.
     */
    private AdItemBean findDocAd(String column, boolean clipDing) {
        if (TextUtils.isEmpty(column) || ad_items == null || ad_items.isEmpty()) {
            return null;
        }

        for (AdItemBean item : ad_items) {
            if (AdItemBean.AD_TYPE.DOC.value.equals(item.getType()) && item.getColumns() != null) {
                //clipDing 为 true 时跳过标记了 except_ntes 的广告
                if (clipDing && item.isExcept_ntes()) {
                    continue;
                }

                if (isAdMatch(column, item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the doc and post searches, this one has no explicit null-columns check; isAdMatch
     * rejects items with null columns.
     */
    private AdItemBean findListAd(String column) {
        if (TextUtils.isEmpty(column) || ad_items == null || ad_items.isEmpty()) {
            return null;
        }

        for (AdItemBean item : ad_items) {
            if (AdItemBean.AD_TYPE.LIST.value.equals(item.getType())) {
                if (isAdMatch(column, item)) {
                    return item;
                }
            }
        }
        return null;
    }

    private AdItemBean findPostAd(String column, boolean clipDing) {
        if (TextUtils.isEmpty(column) || ad_items == null || ad_items.isEmpty()) {
            return null;
        }

        for (AdItemBean item : ad_items) {
            if (AdItemBean.AD_TYPE.POST.value.equals(item.getType()) && item.getColumns() != null) {
                //clipDing 为 true 时跳过标记了 except_ntes 的广告
                if (clipDing && item.isExcept_ntes()) {
                    continue;
                }

                if (isAdMatch(column, item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Checks run in order: a column match ("*" matches every column), then the current period,
     * then not closed today, then fewer than CLOSE_TIME_MAX closes. For example, closeTimes 1
     * passes, but after a second close it is 2 and the item fails for good.
     */
    private boolean isAdMatch(String columnId, AdItemBean item) {

        ArrayList<String> columns = item.getColumns();
        if (columns != null && (columns.contains("*") || columns.contains(columnId))) {

            if (!DateUtils2.isInCurrentPeriod(item.getStart(), item.getEnd())) {
                return false;
            }

            if (item.isTodayClosed()) {
                return false;
            }

            if (item.getCloseTimes() >= CLOSE_TIME_MAX) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * The resource is looked up by the item's sourceid. An animation needs both its icon and a
     * non-empty unzip dir, while web needs only its icon. A missing resource or any other action
     * gives null.
     */
    private AdDialogFragment createDialogFragment(AdItemBean adItemBean) {
        if (adItemBean != null && ad_res != null) {
            String sourceid = adItemBean.getSourceid();
            AdResBean adResBean = ad_res.get(sourceid);
            if (adResBean != null) {
                if (AdResBean.ACTION.ANIMATION.value.equals(adResBean.getAction())
                        && adResBean.isIconLocalFileExists() && adResBean.isBigImgFilesExist()) {
                    return createDialogFragment(adItemBean, adResBean);
                } else if (AdResBean.ACTION.WEB.value.equals(adResBean.getAction()) && adResBean.isIconLocalFileExists()) {
                    return createDialogFragment(adItemBean, adResBean);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private AdDialogFragment createDialogFragment(AdItemBean adItemBean, AdResBean adResBean) {
        AdDialogFragment dialogFragment = new AdDialogFragment();
        Bundle args = new Bundle();
        // Both keys end in a space, so whatever reads these arguments back must use exactly these
        // strings.
        args.putSerializable("ARG_AD_ITEM_BEAN ", adItemBean);
        args.putSerializable("ARG_RES_BEAN ", adResBean);
        dialogFragment.setArguments(args);
        // Parses the bundle set just above, so it has to come after setArguments.
        dialogFragment.parseArguments();
        return dialogFragment;
    }
}
