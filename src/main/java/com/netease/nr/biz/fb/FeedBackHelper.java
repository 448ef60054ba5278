/*
 * Sends user feedback logs to the server and reads and writes the locally stored feedback data. To
 * send a log, the attachments are zipped with the app log file on a thread pool and the zip is
 * uploaded to NOS. The log metadata is then posted through Volley with the upload URL, and any
 * listener receives the parsed result or an error. Structured logs are first turned into a type
 * list and a JSON array. Other helpers read the feedback tables for read state and ids, save
 * replies and problem lists, upload images one by one, and build a plain-text device summary.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanFeedback;
import com.netease.nr.base.db.tableManager.BeanFeedbackDetail;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.db.tableManager.FeedbackTable;
import com.netease.nr.base.db.tableManager.FeedbackTable2;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.fb.bean.FeedBackLogBean;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.input.nos.bean.NosBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.push.newpush.feedback.BeanFeedBack;
import com.netease.nr.biz.video.detail.VideoDetailUtils;
import com.netease.util.common.DateUtils2;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.system.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈工具类
 */
public class FeedBackHelper {

    private static final String LOG_TAG = FeedBackHelper.class.getSimpleName();

    /**
     * Reports the outcome of uploadLogFile: onSuccess carries the URL to post, and onFailure
     * covers missing upload credentials as well as a failed or cancelled upload.
     */
    interface UploadCallback {

        void onSuccess(String uploadUrl);

        void onFailure();
    }

    /**
     * 向NOS服务器上传zip log文件
     *
     * @param zipTitle    zip文件标题
     * @param zipFilePath zip文件路径
     * @param callback    回调
     */
    private static void uploadLogFile(final String zipTitle, String zipFilePath, final UploadCallback callback) {

        // fetchNosBean supplies the token, bucket and URL for this title; a null result ends the
        // upload at once with onFailure.
        NosBean nosBean = NosUploader.fetchNosBean(zipTitle, 1);
        if (nosBean == null) {
            if (null != callback) {
                callback.onFailure();
            }
            return;
        }

        String token = nosBean.getToken();
        String domain = nosBean.getCdn_domain();
        final String bucket = nosBean.getBucket();
        final String uploadUrl = nosBean.getUrl();

        Logger.debug(LOG_TAG, "uploadLogFileToNos domain=" + domain);
        Logger.debug(LOG_TAG, "uploadLogFileToNos bucket=" + bucket);
        // The token is masked as "***" so its value never reaches the log.
        Logger.debug(LOG_TAG, "uploadLogFileToNos token=" + (TextUtils.isEmpty(token) ? "" : "***"));
        Logger.debug(LOG_TAG, "uploadLogFileToNos url=" + uploadUrl);

        // Domain and URL are only logged. An empty token or bucket fails before any upload starts,
        // while an empty URL is left for the caller's onSuccess handler to reject.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(bucket)) {
            if (null != callback) {
                callback.onFailure();
            }
            return;
        }

        // Of the listener methods, onSuccess reports success with the URL taken from the NosBean, not
        // from the upload result; onFailure and onCancel both report failure, and the context and
        // progress calls are ignored.
        NosUploader.uploadFile(zipTitle, zipFilePath, token, bucket, "application/zip", new Callback() {

            @Override
            public void onUploadContextChanged(Object tag, String oldContext, String newContext) {

            }

            @Override
            public void onProgress(Object tag, long sent, long total) {

            }

            @Override
            public void onSuccess(CallRet ret) {
                Logger.debug(LOG_TAG, "uploadLogFileToNos onSuccess uploadUrl=" + uploadUrl);
                if (null != callback) {
                    callback.onSuccess(uploadUrl);
                }
            }

            @Override
            public void onFailure(CallRet ret) {
                Logger.error(LOG_TAG, "uploadLogFileToNos onFailure " + ret.toString());
                if (null != callback) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancel(CallRet ret) {
                if (null != callback) {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * 构造上传日志的参数
     */
    private static String[] buildLogContent(List<BeanFeedBack> feedbackList) {
        // Returns {types, json}. For example, two entries of types a and b give "a,b," (the
        // trailing comma is kept) and [{"logType":"a","logContent":{...}},{"logType":"b",...}].
        // Returns null for a null or empty list and on any exception, such as one thrown by a null
        // entry.
        try {
            if (null == feedbackList || feedbackList.isEmpty()) {
                return null;
            }

            String logTypes = "";
            JSONArray jsonArray = new JSONArray();
            for (BeanFeedBack feedback : feedbackList) {
                logTypes += feedback.getType() + ",";

                JSONObject json = new JSONObject();
                json.put("logType", feedback.getType());

                Map<String, Object> map = feedback.getContent();
                // A single entry with a null or empty content map discards the whole batch, not
                // just that entry.
                if (null == map || map.isEmpty()) {
                    return null;
                }

                Set<String> keys = map.keySet();
                JSONObject logContentobj = new JSONObject();
                for (String key : keys) {
                    logContentobj.put(key, map.get(key));
                }
                json.put("logContent", logContentobj);

                jsonArray.put(json);
            }

            return new String[]{logTypes, jsonArray.toString()};
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 发送反馈日志
     */
    public static void sendFeedbackLog(List<BeanFeedBack> feedbackList) {
        // Posts the built content directly with an empty client id, an empty file URL and level 0;
        // no zip is uploaded and no listener is told the result.
        String[] contentStrs = buildLogContent(feedbackList);
        if (null != contentStrs && contentStrs.length == 2) {
            sendLogContent("", "", contentStrs[0], contentStrs[1], 0);
        }
    }

    /**
     * 静默发送Feedback日志
     */
    public static void sendFeedbackLogSilently(List<BeanFeedBack> feedbackList) {
        // Same path as sendFeedbackLogWithCallback, only with no listener, so the server's answer
        // is ignored.
        sendFeedbackLogWithCallback(feedbackList, null);
    }

    /**
     * 将Feedback日志静默发送，并收到接口相应
     */
    public static void sendFeedbackLogWithCallback(List<BeanFeedBack> feedbackList, ResponseListener<FeedBackLogBean> listener) {
        // Unlike sendFeedbackLog, this path zips and uploads the log file first, then posts the
        // content with level 2.
        String[] contentStrs = buildLogContent(feedbackList);
        if (null != contentStrs && contentStrs.length == 2) {
            sendLogWithDefaults(contentStrs[0], contentStrs[1], 2, listener);
        }
    }

    /**
     * 发送当前日志
     */
    public static void sendCurrentLog() {
        sendCurrentLogWithCallback(null);
    }

    /**
     * 将当前日志上传，并监听上传接口的回调结果
     */
    public static void sendCurrentLogWithCallback(ResponseListener<FeedBackLogBean> listener) {
        sendLogWithAttachments(null, listener);
    }

    public static void sendLogWithAttachments(final List<String> localAttachments, final ResponseListener<FeedBackLogBean> listener) {

        // The title from buildLogTitle becomes the client id posted with the log; type and content
        // are empty and the level is 1.
        String zipTitle = buildLogTitle();
        uploadAndSendLog(zipTitle, "", "", 1, localAttachments, listener);

    }

    private static void sendLogWithDefaults(String logType, String logContent, int logLevel, ResponseListener<FeedBackLogBean> listener) {
        uploadAndSendLog(buildLogTitle(), logType, logContent, logLevel, null, listener);
    }

    /**
     * 将日志及其附件打包上传，并将日志信息提交给服务器
     * @param clientId
     *            日志客户端标识
     * @param logType
     *            日志类型
     * @param logContent
     *            日志内容
     * @param logLevel
     *            日志级别
     * @param localAttachments
     *            附件信息数组
     * @param listener
     *            接口回调
     */
    private static void uploadAndSendLog(final String clientId,
                                         final String logType, final String logContent, final int logLevel,
                                         final List<String> localAttachments, final ResponseListener<FeedBackLogBean> listener) {

        // Zipping and uploading run on a pool thread, so every caller returns at once and learns
        // the outcome only through the listener.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Context context = BaseApplication.getInstance();
                StringBuilder stringBuilder = new StringBuilder();
                // The zip is named "<current millis>_<galaxy id>.zip" in the log directory; this
                // name, not clientId, is the object title given to NOS.
                stringBuilder.append(System.currentTimeMillis()).append("_").append(SystemUtils.getGalaxyId()).append(".zip");
                String fileName = stringBuilder.toString();
                File logFile = new File(FileUtils.getLogDir(), fileName);
                final String logZipPath = logFile.getPath();

                List<String> fileArr = new ArrayList<String>();
                if (localAttachments != null && !localAttachments.isEmpty()) {
                    fileArr.addAll(localAttachments);
                }
                // The current app log file is always added after any attachments, so even a call
                // without attachments uploads a zip.
                String logFilePath = Logger.getLogFilePath();
                fileArr.add(logFilePath);
                FileUtils.zipFiles(fileArr, logFile);

                uploadLogFile(fileName, logZipPath, new UploadCallback() {

                    @Override
                    public void onSuccess(String uploadUrl) {
                        // An empty URL is reported as an error with code 0 and nothing is posted.
                        if (TextUtils.isEmpty(uploadUrl)) {
                            if (null != listener) {
                                listener.onError(0, new VolleyError("uploadUrl null"));
                            }
                            return;
                        }

                        Logger.info(LOG_TAG, "sendLogContentAndFile uploadUrl=" + uploadUrl);
                        // The upload URL travels as the logFile argument, tying the posted
                        // metadata to the uploaded zip.
                        postLogContent(clientId, uploadUrl, logType, logContent, logLevel, listener);

                    }

                    @Override
                    public void onFailure() {
                        Logger.info(LOG_TAG, "sendLogContentAndFile uploadFileFailed");
                        if (null != listener) {
                            listener.onError(0, new VolleyError("uploadFileFailed"));
                        }
                    }

                });
            }
        });

    }

    /**
     * 静默发送日志
     * @param clientId
     *            日志客户端标识
     * @param logFile
     *            日志
     * @param logType
     *            日志类型
     * @param logContent
     *            日志内容
     * @param logLevel
     *            日志级别
     */
    private static void sendLogContent(String clientId, String logFile, String logType, String logContent, int logLevel) {
        // Passes no listener, so the request is sent and its response discarded.
        postLogContent(clientId, logFile, logType, logContent, logLevel, null);
    }

    /**
     * 将日志信息发请求到服务器
     * @param clientId
     *            日志客户端标识
     * @param logFile
     *            日志
     * @param logType
     *            日志类型
     * @param logContent
     *            日志内容
     * @param logLevel
     *            日志级别
     * @param listener
     *            接口回调
     */
    private static void postLogContent(final String clientId, final String logFile, String logType, String logContent, int logLevel, ResponseListener<FeedBackLogBean> listener) {

        // The factory takes the arguments in a different order than this method: content and level
        // come before the type.
        RequestInfo request = RequestFactory2.createLogUploadRequest(clientId, logFile,
                logContent, logLevel, logType);

        ResponseParser logBeanResponseParser = new ResponseParser() {
            @Override
            public Object parse(String result) {
                return parseBody(result);
            }

            // Turns the response JSON into a FeedBackLogBean; the transformer below then decides
            // whether it counts as a success.
            public FeedBackLogBean parseBody(String result) {
                return JsonUtils.fromJson(result, FeedBackLogBean.class);
            }
        };

        ApiRequest<FeedBackLogBean> logRequest = new ApiRequest(request, logBeanResponseParser);
        // Only a bean with code 1 is kept, stamped with clientId so the listener can tell which
        // log it answers; any other code, or no bean, is turned into null.
        logRequest.setTransformer(new BaseRequest.Transformer<FeedBackLogBean>() {
            @Override
            public FeedBackLogBean transform(@Nullable FeedBackLogBean output) {
                if (output != null && output.getCode() == 1) {
                    output.setLogClientId(clientId);
                } else {
                    output = null;
                }
                return output;
            }
        });

        // Without a listener the request is still queued; only the result goes unseen.
        if (null != listener) {
            logRequest.setResponseListener(listener);
        }

        VolleyManager.addRequest(logRequest);

    }

    /**
     * 获取反馈信息状态（是否有反馈，是否有未读反馈）
     */
    public static FeedBackDateUtils.FeedBackState getFeedbackState(Context context) {
        // hasFeedback is true when the table holds at least one row.
        List<BeanFeedback> list =  FeedbackTable.loadAllFeedbacks();

        FeedBackDateUtils.FeedBackState state = new FeedBackDateUtils.FeedBackState();
        state.hasFeedback = list != null && list.size() > 0;
        state.hasUnread = false;

        if (list != null) {
            // Null rows are skipped, and the scan stops at the first row whose read value is 1.
            for (int i = 0;i < list.size();i++) {
                BeanFeedback beanFeedback = list.get(i);
                if (beanFeedback != null && 1 == beanFeedback.getRead()) {  // 已读状态：1 => 未读
                    state.hasUnread = true;
                    break;
                }
            }
        }

        return state;
    }

    /**
     * 获取反馈 fid
     *
     * @return String 示例 1123,1256,6354
     */
    public static String getFeedbackIds() {
        // Joins the non-empty fids in table order with commas and no trailing comma; duplicates
        // are kept. For example, rows "1123", "", null and "1256" give "1123,1256", and a null or
        // fid-less table gives "".
        List<BeanFeedback> list = FeedbackTable.loadAllFeedbacks();
        String ids = "";
        if (list == null) {
            return ids;
        }

        List<String> tids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            BeanFeedback bf = list.get(i);
            if (bf == null) {
                continue;
            }

            if (TextUtils.isEmpty(bf.getFid())) {
                continue;
            }

            tids.add(bf.getFid());
        }

        if (tids.isEmpty()) {
            return ids;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tids.size(); i++) {
            if (i == 0) {
                builder.append(tids.get(i));
            } else {
                builder.append(",").append(tids.get(i));
            }

        }

        ids = builder.toString();
        return ids;
    }

    /**
     * 保存反馈的回复信息
     *
     * @param replybean
     *            回复信息
     * @return 回复内容存储成功的反馈fid列表，无回复时为null
     */
    public static List<String> saveReplyFeedbacks(FeedBackReplyBean replybean) {

        List<FeedBackReplyBean.FdReplyListBean> fdReplyList = null;

        // Replies are used only when the code is the string "1" and the reply list is non-empty;
        // otherwise the method returns null.
        if (replybean != null && "1".equals(replybean.getCode())) {
            if (null != replybean.getFdReplyList() && !replybean.getFdReplyList().isEmpty()) {
                fdReplyList = replybean.getFdReplyList();
            }
        }

        if (null != fdReplyList) {

            List<String> tids = new ArrayList<String>();

            for (FeedBackReplyBean.FdReplyListBean fdReply : fdReplyList) {
                if (fdReply == null) {
                    continue;
                }

                // Each reply becomes a detail row of type 1 with an empty image URL, its time
                // parsed from the full date format.
                BeanFeedbackDetail detail = new BeanFeedbackDetail();
                detail.setFid(fdReply.getFid());
                detail.setType(1);
                detail.setTime(DateUtils2.parseTime(fdReply.getT(), DateUtils2.fullFormat));
                detail.setImgUrl("");
                detail.setContent(fdReply.getC());

                // A fid is listed only when its row saved successfully, and at most once even when
                // several replies share it; if no row saves, the result is an empty list rather
                // than null.
                if (FeedbackDetailTable.saveFeedbackDetail(detail)) {
                    if (!tids.contains(fdReply.getFid())) {
                        tids.add(fdReply.getFid());
                    }

                }

            }

            return tids;
        }

        return null;
    }

    /**
     * Gives "<galaxy id>_<current millis>", or "_<millis>" when the id is empty or null.
     */
    public static String buildLogTitle() {
        String id = SystemUtils.getGalaxyId();
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id + "_" + System.currentTimeMillis();
    }

    /**
     * 上传图片
     */
    public static void uploadImages(Context context, final List<ImageItem> images, final CreateNewFeedBack.NosUploadListener listener) {
        // Without a context or a network the method returns without calling the listener at all,
        // and an empty image list does the same.
        if (null != context && NetworkUtils.isNetworkAvailable(context)) {
            final StringBuilder imagesUrlSb = new StringBuilder();

            if (images != null && !images.isEmpty()) {
                for (int i = 0; i < images.size(); i++) {
                    final ImageItem imageItem = images.get(i);

                    // Images are handled one after another: each gets its own subject path and NOS
                    // bean, and its upload is started before the next image is looked at.
                    final String subjectPath = NosUploader.buildSubjectPath(imageItem);
                    NosBean nosBean = NosUploader.fetchNosBean(subjectPath, 0);
                    // A null bean for any image stops the whole loop, so later images are not
                    // uploaded and the listener is told of the failure.
                    if (nosBean == null) {
                        if (null != listener) {
                            listener.onFailure(null);
                        }
                        return;
                    }

                    String token = nosBean.getToken();
                    final String domain = nosBean.getCdn_domain();
                    // An image with an empty token stops the loop and is reported as a failure,
                    // since the URL count could then never reach images.size().
                    if (TextUtils.isEmpty(token)) {
                        if (null != listener) {
                            listener.onFailure(null);
                        }
                        return;
                    }

                    NosUploader.uploadItem(imageItem, subjectPath, token, new Callback() {

                        @Override
                        public void onUploadContextChanged(Object tag, String oldContext, String newContext) {

                        }

                        @Override
                        public void onProgress(Object tag, long sent, long total) {

                        }

                        @Override
                        public void onSuccess(CallRet ret) {
                            // The public URL is built from the CDN domain and subject path, not
                            // taken from the upload result.
                            String uploadUrl = String.format("http://%s/%s", domain, subjectPath);
                            imagesUrlSb.append(uploadUrl).append(",");
                            // All callbacks append to the same builder, so its comma-separated
                            // contents count the finished uploads.
                            String imgUrlStrs = imagesUrlSb.toString();
                            if (!TextUtils.isEmpty(imgUrlStrs)) {
                                // split drops the trailing empty piece, so the count equals the
                                // number of URLs. With 3 images, the third success gives
                                // "u1,u2,u3,", which splits into 3 parts, and "u1,u2,u3" is passed
                                // to onSuccess.
                                String[] strings = imgUrlStrs.split(",");
                                if (strings != null && strings.length == images.size()) {
                                    imgUrlStrs = imgUrlStrs.substring(0, imgUrlStrs.length() - 1);
                                    if (null != listener) {
                                        listener.onSuccess(ret, imgUrlStrs);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(CallRet ret) {
                            // Every failed upload calls onFailure, so the listener can hear more
                            // than one failure for one batch; cancellations are ignored.
                            if (null != listener) {
                                listener.onFailure(ret);
                            }
                        }

                        @Override
                        public void onCancel(CallRet ret) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Skips blank ids or titles and offline devices; the response is passed through unparsed and
     * never examined.
     */
    public static void requestVideoFeedback(String postId,String title,long watchTime) {
        if (VideoDetailUtils.isBlankOrNull(postId) || VideoDetailUtils.isBlankOrNull(title)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            return;
        }

        RequestInfo request = RequestFactory2.createVideoProgressRequest(postId, title,watchTime);

        // A null request from the factory means nothing is sent.
        if (request != null) {

            ApiRequest apiRequest = new ApiRequest(request, new PassThroughParser());

            VolleyManager.addRequest(apiRequest);

        }
    }

    /**
     * The stored list is replaced only when the new feedback list is non-empty: the table is
     * cleared, the new rows are saved and the banner is stored as JSON. An empty or null bean
     * leaves the old data in place and returns false.
     */
    @WorkerThread
    public static boolean saveProblems(FeedBackProblemsBean problemsBean) {
        boolean saved = false;

        if (problemsBean != null && problemsBean.getFeedback() != null && !problemsBean.getFeedback().isEmpty()) {

            FeedbackTable2.clearFeedbacks();

            FeedbackTable2.saveFeedbacks(problemsBean.getFeedback());

            // 存储顶部横幅数据
            saved = true;

            ConfigDefault.setFeedbackBannerInfo(JsonUtils.toJson(problemsBean.getBanner()));
        }

        return saved;
    }

    /**
     * Always returns a new bean that combines the rows stored by saveProblems with the banner JSON
     * read back from config.
     */
    @WorkerThread
    public static FeedBackProblemsBean loadProblems() {
        // 加载feedbacks
        List<FeedBackProblemsBean.FeedbackBean> feedbacks = FeedbackTable2.loadFeedbacks();

        // 加载顶部横幅信息
        FeedBackProblemsBean.BannerBean banner = JsonUtils.fromJson(ConfigDefault.getFeedbackBannerInfo(), FeedBackProblemsBean.BannerBean.class);

        FeedBackProblemsBean problemsBean = new FeedBackProblemsBean();
        problemsBean.setFeedback(feedbacks);
        problemsBean.setBanner(banner);

        return problemsBean;
    }

    /**
     * 构建反馈中的设备信息
     */
    public static String buildDeviceInfo() {
        //用户account
        String account = AccountModel.getMainAccount();
        //应用版本号
        String appVersion = SystemUtils.getAppVersionName();
        //应用build号
        int appBuild = SystemUtils.getAppVersionCode();
        //设备型号
        String deviceModel = AppInfoUtils.getDeviceModel();
        //操作系统
        String os = AppInfoUtils.getOsName();
        //品牌
        String brand = AppInfoUtils.getBrand();
        //厂商
        String manufacturer = AppInfoUtils.getManufacturer();
        //系统版本号
        String osVersion = AppInfoUtils.getOsVersion();
        //渠道号
        String channel = SystemUtils.getChannel();
        //SDK版本号
        int sdkVerion = AppInfoUtils.getSdkVersion();

        //城市
        String cityStr = "";
        // The city line shows "province city" when a location is known, and is empty otherwise.
        LocationInfo locationInfo = BaseApplication.getInstance().getLocationInfo();
        if (locationInfo != null) {
            cityStr = locationInfo.province + " " + locationInfo.city;
        }

        String accountString = "用户帐号 : " + account;
        String appVersionString = "当前应用版本号 : " + appVersion;
        String appBuildString = "当前应用build号 : " + appBuild;
        String deviceModelString = "DeviceModel : " + deviceModel;
        String sdkVersionString = "设备SDK版本号 : " + sdkVerion;
        String osString = "os : " + os;
        String brandString = "brand : "+ brand;
        String manufacturerString = "厂商 : "+ manufacturer;
        String osVersionString = "系统版本 : " + osVersion;
        String channelString = "渠道号 : " + channel;
        String cityInfoString = "城市 : " + cityStr;

        // The summary has eleven "label : value" lines in this fixed order, each ending with a
        // newline, the last one included.
        String result = accountString + "\n" +
                appVersionString + "\n" +
                appBuildString + "\n" +
                deviceModelString + "\n" +
                sdkVersionString + "\n" +
                osString + "\n" +
                brandString + "\n" +
                manufacturerString + "\n" +
                osVersionString + "\n" +
                channelString + "\n" +
                cityInfoString + "\n";

        return result;
    }

}
