/*
 * Holds the settings of one extra ad (end time, app version range, network rule, source file URL
 * and MD5, two entry images, share, voice and skip flags) and manages its local files in a per-ad
 * folder under the extra ad temp dir. processResource checks the end date, the version range and
 * the network. When none of this ad's URLs is downloading, it wipes the temp dir, then queues
 * downloads of both entry images and the source file. When the source finishes, a background
 * thread checks its MD5; image packages are then unzipped and renamed, while a failed check or any
 * download error wipes the whole temp dir. isSourceFilesReady and getImageList later read those
 * same files to decide readiness and to return the images sorted by numeric file name; the shown
 * state lives in ConfigDefault, keyed by this bean.
 */
package com.netease.nr.biz.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.VersionUtils;
import com.netease.util.net.NetUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.system.ZipUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 额外广告
 */
public class ExtraAdBean implements IGsonBean, IPatchBean, Serializable {
    private static final String TAG = ExtraAdBean.class.getName();
    /**
     * Appended by renameImageFiles to each unzipped entry whose name contains a dot, e.g. "1.jpg"
     * becomes "1.jpg-p"; getImageList still sorts it by the part before the last dot, "1".
     */
    private static final String PIC_EXTRA_SUFFIX = "-p";
    /**
     * Only tested for emptiness and passed to DateUtils2.isNotExpired in processResource; an empty
     * value means nothing is ever downloaded.
     */
    private String end;// 结束时间
    /**
     * Names the per-ad folder: every local path is getExtraAdTempDir() + id, concatenated directly
     * with no separator added here.
     */
    private String id;
    private String start;
    /**
     * Used both as the DownloadManager key for isDownloading checks and, through
     * FileNameUtils.toSafeUrl, as the local file name and the base of the unzip folder name.
     */
    private String source_url;// 广告素材url
    /**
     * Only "video" and "img" are recognised; any other value makes isSourceFilesReady return false
     * and leaves the download completion callback doing nothing.
     */
    private String type;// 广告类型
    private String enter_activity_url;
    /**
     * Parsed with VersionUtils.parseVersion into a float; an empty value means no upper bound, and
     * likewise an empty min_version means no lower bound.
     */
    private String max_version;
    private String min_version;
    /**
     * share, voice, def_voice and skip count as on only when exactly "1"; null or any other text
     * means off.
     */
    private String share;
    private String def_voice;
    private String voice;
    /**
     * Compared with the downloaded source file by EncryptUtils.verifyFileMD5, both after download
     * and again in isSourceFilesReady for videos.
     */
    private String source_md5;
    private String enter_news_pic;// 进新闻页的图片url
    private String enter_activity_pic;// 进活动页的图片url
    private String activity_title = "";// 活动标题
    /**
     * Only the value "wifi" restricts downloading, and then only when Wi-Fi is not connected; any
     * other value, including null, allows every network.
     */
    private String network;
    private String share_url;
    private String share_img;
    private String share_digest;
    private String share_title;
    private String skip;

    /**
     * Deletes the whole extra ad temp dir, so the files of every ad go, not just this one's. It is
     * called on each download error, each MD5 mismatch and each rename exception, and it prints
     * and swallows its own exceptions.
     */
    public static void clearAdDir() {
        try {
            FileUtils.delete(new File(FilePathProvider.getExtraAdTempDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getActivityTitle() {
        return activity_title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getEnter_activity_url() {
        return enter_activity_url;
    }

    public void setEnter_activity_url(String enter_activity_url) {
        this.enter_activity_url = enter_activity_url;
    }

    public String getEnter_activity_pic() {
        return enter_activity_pic;
    }

    public String getEnter_news_pic() {
        return enter_news_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_digest() {
        return share_digest;
    }

    public void setShare_digest(String share_digest) {
        this.share_digest = share_digest;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getDef_voice() {
        return def_voice;
    }

    public void setDef_voice(String def_voice) {
        this.def_voice = def_voice;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public boolean showSkip() {
        return "1".equals(skip);
    }

    public boolean showShare() {
        return "1".equals(share);
    }

    public boolean showVoice() {
        return "1".equals(voice);
    }

    public boolean defaultVoice() {
        return "1".equals(def_voice);
    }

    /**
     * Decodes the full local entry image; returns null when the URL is empty, when decodeFile
     * cannot read the file (it returns null then), or when any Throwable, including an
     * out-of-memory error, is thrown.
     */
    public Bitmap getEnterNewsBitmap() {
        try {
            if (!TextUtils.isEmpty(enter_news_pic) && getEnterNewsFileLocal() != null) {
                return BitmapFactory.decodeFile(getEnterNewsFileLocal().getAbsolutePath());
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Same as getEnterNewsBitmap, but for the entry image of the activity page.
     */
    public Bitmap getEnterActivityBitmap() {
        try {
            if (!TextUtils.isEmpty(enter_activity_pic) && getEnterActivityFileLocal() != null) {
                return BitmapFactory.decodeFile(getEnterActivityFileLocal().getAbsolutePath());
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return null;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getMax_version() {
        return max_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }


    public String getId() {
        return id;
    }

    public String getSourceMD5() {
        return source_md5;
    }

    public boolean isVideoAd() {
        return "video".equals(type);
    }

    public boolean isImageAd() {
        return "img".equals(type);
    }

    /**
     * 广告内容（本地静态资源）是否就绪
     *
     * @return true表示广告内容已经下载到本地并校验通过，false表示广告内容尚未下载完成或校验未通过
     */
    public boolean isSourceFilesReady() {
        // Ready requires the source file to exist, none of the three URLs to be downloading, every
        // entry image that has a URL to report positive bounds, and then a type-specific check;
        // any exception gives false.
        try {
            File sourceZip = getSourceFileLocal();
            // 首先保证源文件存在，且相关文件都不在下载中
            if (sourceZip != null && sourceZip.exists() && !DownloadManager.getInstance().isDownloading(source_url) && !DownloadManager.getInstance().isDownloading(enter_news_pic) && !DownloadManager.getInstance().isDownloading(enter_activity_pic)) {
                // An entry image is checked only when its URL is set; with neither URL set the
                // list stays empty and the image check passes.
                List<File> images = new ArrayList<>();
                if (!TextUtils.isEmpty(enter_news_pic) && getEnterNewsFileLocal() != null) {
                    images.add(getEnterNewsFileLocal());
                }
                if (!TextUtils.isEmpty(enter_activity_pic) && getEnterActivityFileLocal() != null) {
                    images.add(getEnterActivityFileLocal());
                }
                if (images.isEmpty() || areValidImages(images)) {
                    if (isVideoAd()) {
                        // 检查视频文件的MD5
                        try {
                            // A video counts as ready only if the downloaded file's MD5 still
                            // matches source_md5; a mismatch or exception falls through to false.
                            if (EncryptUtils.verifyFileMD5(source_md5, sourceZip)) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (isImageAd()) {
                        // 检查图片文件夹是否存在且不为空
                        try {
                            // An image package counts as ready once its unzip folder exists and
                            // has at least one entry. The zip's MD5 is not rechecked here, because
                            // the completion callback unzips only after that check has passed.
                            if (!TextUtils.isEmpty(getImg_pkg_local_dir_path())) {
                                File imgDir = new File(getImg_pkg_local_dir_path());
                                if (imgDir != null && imgDir.isDirectory() && imgDir.listFiles() != null && imgDir.listFiles().length > 0) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isShowed() {
        return ConfigDefault.getExtraADShowed(this);
    }

    public void setShowed(boolean showed) {
        ConfigDefault.setExtraADShowed(this, showed);
    }

    /**
     * 获取排序后的图片广告集合
     *
     * @return 图片广告集合，图片无效时返回null
     */
    public List<File> getImageList() {
        // Returns the unzip folder's entries sorted by name, or null if the folder is missing,
        // cannot be listed, or holds any file that fails areValidImages.
        File dir = new File(getImg_pkg_local_dir_path());
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // Arrays.asList wraps the listed array, so the sort below reorders the returned
                // list in place.
                List<File> images = Arrays.asList(files);
                // 按照文件名进行排序
                Collections.sort(images, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFileNames((File) o1, (File) o2);
                    }

                    // Compares the parts before the last dot as integers, e.g. "2.jpg-p" and
                    // "10.jpg-p" give 2 and 10, so 2 comes first where plain string order would
                    // put "10" first. A non-numeric part throws NumberFormatException and falls
                    // back to comparing the full names as strings; an empty part, as in ".png",
                    // also uses string order.
                    public int compareFileNames(File a, File b) {
                        int result = 0;
                        try {
                            String aNameOnly = a.getName().contains(".") ? a.getName().substring(0, a.getName().lastIndexOf(".")) : a.getName();
                            String bNameOnly = b.getName().contains(".") ? b.getName().substring(0, b.getName().lastIndexOf(".")) : b.getName();
                            if (!TextUtils.isEmpty(aNameOnly) && !TextUtils.isEmpty(bNameOnly)) {
                                if (Integer.parseInt(aNameOnly) > Integer.parseInt(bNameOnly)) {
                                    result = 1;
                                } else if (Integer.parseInt(aNameOnly) < Integer.parseInt(bNameOnly)) {
                                    result = -1;
                                }
                            } else {
                                result = a.getName().compareTo(b.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = a.getName().compareTo(b.getName());
                        }

                        return result;
                    }
                });

                if (areValidImages(images)) {
                    return images;
                }
            }
        }
        return null;
    }

    /**
     * Null when source_url is empty; otherwise a file named from the URL inside the ad folder. The
     * two entry image getters below use the same folder, so all three downloads sit together and
     * one clearAdDir removes them.
     */
    public File getSourceFileLocal() {
        return !TextUtils.isEmpty(source_url) ? new File(FilePathProvider.getExtraAdTempDir() + id, FileNameUtils.toSafeUrl(source_url)) : null;
    }

    public File getEnterNewsFileLocal() {
        return !TextUtils.isEmpty(enter_news_pic) ? new File(FilePathProvider.getExtraAdTempDir() + id, FileNameUtils.toSafeUrl(enter_news_pic)) : null;
    }

    public File getEnterActivityFileLocal() {
        return !TextUtils.isEmpty(enter_activity_pic) ? new File(FilePathProvider.getExtraAdTempDir() + id, FileNameUtils.toSafeUrl(enter_activity_pic)) : null;
    }

    private boolean isNetworkAllowed() {
        // Example: network "wifi" while on mobile data gives false, so processResource queues
        // nothing.
        if ("wifi".equals(network) && !NetUtils.isWifiConnected(BaseApplication.getInstance())) {
            return false;
        }
        return true;
    }

    /**
     * Entry point for fetching this ad's files; every exception is printed and swallowed.
     */
    public void processResource() {
        try {
            // 结束时间不为空时开启异步下载任务，如果已经在下载，忽略
            if (!TextUtils.isEmpty(end)) {
                // Missing bounds default to 0 and Float.MAX_VALUE, so an ad with neither version
                // set accepts any app version; with only min_version set, any current version
                // parsing at or above it passes.
                float min_version_value = 0;
                float max_version_value = Float.MAX_VALUE;
                if (!TextUtils.isEmpty(min_version)) {
                    min_version_value = VersionUtils.parseVersion(min_version);
                }
                if (!TextUtils.isEmpty(max_version)) {
                    max_version_value = VersionUtils.parseVersion(max_version);
                }
                float current_version_value = VersionUtils.parseVersion(SystemUtils.getAppVersionName());

                // 检查广告是否在有效期内，以及版本范围和网络条件
                if (DateUtils2.isNotExpired(end) && current_version_value >= min_version_value && current_version_value <= max_version_value && isNetworkAllowed()) {

                    // 先清空之前下载的资源文件；本广告的文件还在下载时不清，下载中的文件不被删掉
                    if (!DownloadManager.getInstance().isDownloading(source_url) && !DownloadManager.getInstance().isDownloading(enter_news_pic) && !DownloadManager.getInstance().isDownloading(enter_activity_pic)) {
                        // The wipe is skipped while any of this ad's URLs is downloading, so
                        // calling this again mid-download keeps partial files. The three calls
                        // below then skip files that already exist or are in flight, so only what
                        // is missing gets queued.
                        clearAdDir();
                    }
                    downloadEnterNewsPic();
                    downloadEnterActivityPic();
                    downloadSourcePackage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues only when the URL is set, the local file is missing and no download of that URL is
     * running; onError is the only callback that acts, wiping the temp dir.
     */
    private void downloadEnterNewsPic() {
        // 下载进新闻页的图片
        if (!TextUtils.isEmpty(enter_news_pic) && getEnterNewsFileLocal() != null && !getEnterNewsFileLocal().exists() && !DownloadManager.getInstance().isDownloading(enter_news_pic)) {

            DownloadManager.getInstance().download(enter_news_pic, getEnterNewsFileLocal().getAbsolutePath(), 101, new DownloadListener() {

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, int sumSize, int progress) {

                }

                @Override
                public void onCancel(String url, int sumSize, int progress) {

                }

                @Override
                public void onComplete(String url) {
                }

                @Override
                public void onError(String url, int code, String message) {
                    clearAdDir();
                }
            });
        }
    }

    /**
     * Same guard and error handling as downloadEnterNewsPic, for the entry image of the activity
     * page.
     */
    private void downloadEnterActivityPic() {
        // 下载进活动页的图片
        if (!TextUtils.isEmpty(enter_activity_pic) && getEnterActivityFileLocal() != null && !getEnterActivityFileLocal().exists() && !DownloadManager.getInstance().isDownloading(enter_activity_pic)) {
            DownloadManager.getInstance().download(enter_activity_pic, getEnterActivityFileLocal().getAbsolutePath(), 101, new DownloadListener() {

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, int sumSize, int progress) {

                }

                @Override
                public void onCancel(String url, int sumSize, int progress) {

                }

                @Override
                public void onComplete(String url) {
                }

                @Override
                public void onError(String url, int code, String message) {
                    clearAdDir();
                }
            });
        }

    }

    /**
     * Same guard as the entry image downloads; on completion the file is checked off the callback
     * thread on a new thread, differently for image packages and videos.
     */
    private void downloadSourcePackage() {
        // 下载广告素材（图片包或视频）
        if (!TextUtils.isEmpty(source_url) && getSourceFileLocal() != null && !getSourceFileLocal().exists() && !DownloadManager.getInstance().isDownloading(source_url)) {
            DownloadManager.getInstance().download(source_url, getSourceFileLocal().getAbsolutePath(), 101, new DownloadListener() {

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, int sumSize, int progress) {

                }

                @Override
                public void onCancel(String url, int sumSize, int progress) {

                }

                @Override
                public void onComplete(final String url) {
                    if (isImageAd()) {
                        Logger.debug(TAG, "额外广告img下载完成" + url);
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    if (getSourceFileLocal() != null) {
                                        boolean check_md5_result = EncryptUtils.verifyFileMD5(source_md5, getSourceFileLocal());
                                        if (check_md5_result) {
                                            Logger.debug(TAG, "解压额外广告img " + url);
                                            // The first argument is source_url passed through
                                            // TextCodec.encode, the second is the ad folder, and
                                            // the third is the unzip folder that
                                            // isSourceFilesReady and getImageList read.
                                            ZipUtils.unzip(TextCodec.encode(source_url), FilePathProvider.getExtraAdTempDir() + id + "/", getImg_pkg_local_dir_path());
                                            // Must run after unzip, since it renames the entries
                                            // unzip has just written.
                                            renameImageFiles();
                                        } else {
                                            // 图片文件的MD5校验不通过，清空目录
                                            clearAdDir();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();

                    } else if (isVideoAd()) {
                        // A video is only verified, not unpacked; a bad MD5 wipes the temp dir, so
                        // isSourceFilesReady later finds no source file.
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    Logger.debug(TAG, "额外广告video下载完成" + url);
                                    if (getSourceFileLocal() != null) {
                                        boolean check_md5_result = EncryptUtils.verifyFileMD5(source_md5, getSourceFileLocal());
                                        if (!check_md5_result) {
                                            // 视频文件的MD5校验不通过，清空目录
                                            clearAdDir();
                                        } else {
                                            Logger.debug(TAG, "额外广告video校验成功");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }

                @Override
                public void onError(String url, int code, String message) {
                    // Any source download error wipes the whole temp dir, including entry images
                    // already downloaded.
                    clearAdDir();
                }
            });
        }

    }

    /**
     * Example: id "42" and a source URL whose safe name is S give getExtraAdTempDir() +
     * "42/S_unzip". Unlike the File getters, this never returns null.
     */
    public String getImg_pkg_local_dir_path() {
        String zip_name = FileNameUtils.toSafeUrl(source_url) + "_unzip";
        return FilePathProvider.getExtraAdTempDir() + id + "/" + zip_name;
    }

    /**
     * 为解压后文件名含"."的图片添加-p后缀
     */
    private void renameImageFiles() {
        // Renames only top-level entries whose name contains a dot, and leaves an entry in place
        // if its "-p" target already exists. Any exception wipes the temp dir.
        try {
            File dir = new File(getImg_pkg_local_dir_path());
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().contains(".")) {
                            File newFile = new File(getImg_pkg_local_dir_path() + "/" + file.getName() + PIC_EXTRA_SUFFIX);
                            if (!newFile.exists()) {
                                file.renameTo(newFile);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            clearAdDir();
        }
    }

    /**
     * 判断图片是否有效
     *
     * @param images 图片文件列表
     */
    private boolean areValidImages(List<File> images) {
        // Decodes bounds only, so no pixels are loaded, and one Options object is reused for all
        // files. A file that cannot be decoded reports -1, so any non-positive width or height, or
        // any thrown error, makes the whole list invalid; a null list is invalid, an empty list
        // valid.
        if (images != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            for (File img : images) {
                try {
                    BitmapFactory.decodeFile(img.getPath(), options);
                    if (options.outHeight <= 0 || options.outWidth <= 0) {
                        return false;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
