/*
 * Uploads local images to the NOS object store in two stages. It first builds an object key
 * ("subject") from a fixed prefix, an encoded account id and a record id. It then asks the app's
 * API for an upload token and CDN domain for that key, and hands the file, key and token to the
 * NOS UploadManager. fetchNosBean runs the token request synchronously through
 * VolleyManager.execute, while uploadImageFromFile only builds and returns an ApiRequest whose
 * listener starts the upload once the token arrives; that method does not send the request itself.
 * Results reach callers through UploadCallback, whose onSuccess also receives an http URL built
 * from the CDN domain and the key.
 */
package com.netease.nr.biz.input.nos;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadManager;
import com.netease.cloud.nos.android.core.UploadOptions;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.nos.bean.NosBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.system.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NosUploader {

    public static String defaultSubject = "mayfly";
    private static final String TAG = NosUploader.class.getSimpleName();

    /**
     * Builds the key as "netease_subject/" + encoded account id + record id, with no separator
     * between the last two. The record id is the item's URL unless that is empty or the text
     * "null"; then it is the current millis followed by a random number 0–999. For example, millis
     * 1234 and random 56 give "123456".
     */
    public static String buildSubjectPath(ImageItem imageItem) {
        StringBuilder subjectBuilder = new StringBuilder();
        subjectBuilder.append("netease_subject");
        String accountId = AccountModel.getMainAccount();
        try {
            // Galaxy id and main account are joined, URL-decoded, then encoded with TextCodec; if
            // decoding throws, accountId keeps the plain main account.
            accountId = URLDecoder.decode(SystemUtils.getGalaxyId() + accountId, "UTF-8");
            accountId = TextCodec.encode(accountId);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String recordId = imageItem.getUrl();

        if (TextUtils.isEmpty(recordId) || recordId.equalsIgnoreCase("null")) {
            // The random part is not zero-padded, so the record id's length varies (random 7 adds
            // one digit, 700 adds three).
            recordId = String.valueOf(System.currentTimeMillis()) + String.valueOf((int) (Math.random() * 1000));
        }
        subjectBuilder.append("/").append(accountId).append(recordId);
        return subjectBuilder.toString();
    }

    /**
     * Same key layout as buildSubjectPath, but the record id is always timestamp plus random
     * number, so each call yields a fresh key; the context argument is not read.
     */
    public static String buildTimestampSubjectPath(Context context) {
        StringBuilder subjectBuilder = new StringBuilder();
        subjectBuilder.append("netease_subject");
        String accountId = AccountModel.getMainAccount();
        try {
            accountId = URLDecoder.decode(SystemUtils.getGalaxyId() + accountId, "UTF-8");
            accountId = TextCodec.encode(accountId);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String recordId = String.valueOf(System.currentTimeMillis()) + String.valueOf((int) (Math.random() * 1000));
        subjectBuilder.append("/").append(accountId).append(recordId);
        return subjectBuilder.toString();
    }

    /**
     * Blocks until the token request finishes and returns null for an empty subject. The
     * transformer turns a missing bean, or one whose status is not 1, into null, so callers can
     * treat null as failure. The duration is passed straight to createUploadRequest.
     */
    public static NosBean fetchNosBean(String subject, int duration) {
        NosBean result = null;
        if(!TextUtils.isEmpty(subject)) {
            ApiRequest<NosBean> request = new ApiRequest<>(
                    RequestFactory2.createUploadRequest(subject, duration), new ResponseParser<NosBean>() {
                @Override
                public NosBean parse(String responseStr) {
                    return JsonUtils.fromJson(responseStr, NosBean.class);
                }
            });

            request.setTransformer(new BaseRequest.Transformer<NosBean>() {
                @Override
                public NosBean transform(NosBean data) {
                    return data == null || data.getStatus() != 1 ? null : data;
                }
            });

            result = VolleyManager.execute(request);
        }
        return result;
    }

    /**
     * Returns null when the file is null or missing, otherwise an unsent token request built with
     * duration 0. The upload begins only after that request succeeds, and deleteOnSuccess removes
     * the local file only after NOS reports success.
     */
    public static ApiRequest<NosBean> uploadImageFromFile(Context context, final File file, final UploadCallback callback, final boolean deleteOnSuccess) {
        ApiRequest<NosBean> uploadRequest = null;
        if(file == null || !file.exists()) {
            return uploadRequest;
        }

        // The key is built once and captured, so the token request, the uploaded object name and
        // the URL passed to onSuccess all use the same key.
        final String subject = NosUploader.buildTimestampSubjectPath(context);
        if (!TextUtils.isEmpty(subject)) {
            uploadRequest = new ApiRequest<>(
                    RequestFactory2.createUploadRequest(subject, 0), new ResponseParser<NosBean>() {
                @Override
                public NosBean parse(String responseStr) {
                    return JsonUtils.fromJson(responseStr, NosBean.class);
                }
            });

            uploadRequest.setTransformer(new BaseRequest.Transformer<NosBean>() {
                @Override
                public NosBean transform(NosBean data) {
                    return data == null || data.getStatus() != 1 ? null : data;
                }
            });
            uploadRequest.setResponseListener(new ResponseListener<NosBean>() {
                @Override
                public void onSuccess(int resultCode, NosBean data) {
                    if (data != null) {
                        final String token = data.getToken();
                        final String cdnDomain = data.getCdn_domain();
                        // With an empty token nothing is uploaded and failure is reported, as for a
                        // null bean or a network error.
                        if (!TextUtils.isEmpty(token)) {
                            // Every upload goes to bucket "mobilepics" as "image/jpeg", whatever
                            // the file holds.
                            uploadFile(subject, file.getPath(), token, "mobilepics", "image/jpeg", new Callback() {
                                // The NOS upload-context change is passed on to callers as
                                // onStart, with the same tag and context strings.
                                @Override
                                public void onUploadContextChanged(Object tag, String oldContext, String newContext) {
                                    //start
                                    if (callback != null) {
                                        callback.onStart(tag, oldContext, newContext);
                                    }
                                }

                                @Override
                                public void onProgress(Object tag, long bytesRead, long contentLength) {
                                    if (callback != null) {
                                        callback.onProgress(tag, bytesRead, contentLength);
                                    }
                                }

                                @Override
                                public void onSuccess(CallRet result) {
                                    if (deleteOnSuccess) {
                                        // The file is deleted before the callback runs, and the
                                        // result of delete is ignored.
                                        file.delete();
                                    }
                                    if (callback != null) {
                                        String urlTemplate = "http://%s/%s";
                                        String imgUrl = String.format(urlTemplate, cdnDomain, subject);
                                        callback.onSuccess(result, imgUrl);
                                    }
                                }

                                @Override
                                public void onFailure(CallRet result) {
                                    if (callback != null) {
                                        callback.onFailure(result);
                                    }
                                }

                                @Override
                                public void onCancel(CallRet result) {
                                    if (callback != null) {
                                        callback.onCancel(result);
                                    }
                                }
                            });
                        } else if (callback != null) {
                            callback.onFailure(null);
                        }
                    } else if (callback != null) {
                        // A null bean here means the response was missing or its status was not 1;
                        // this is reported the same way as a network error.
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onError(int code, VolleyError error) {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            });
        }
        return uploadRequest;
    }

    /**
     * Does nothing, and reports nothing, when the item is null or the key or token is empty. The
     * item's local path is the file to send, and path becomes the object key.
     */
    public static void uploadItem(ImageItem item, String path, String token, Callback callback) {
        if (item != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(token)) {
            NosUploader.uploadFile(path, item.getPath(), token, "mobilepics", "image/jpeg", callback);
        }
    }

    /**
     * Wraps bucket, key, content type and token into UploadOptions for UploadManager.upload. An
     * InvalidParameterException is only printed, so this method gives the caller no sign of it.
     */
    public static void uploadFile(String path, String localPath, String token, String bucket, String contentType, Callback callback) {
        BaseApplication application = BaseApplication.getInstance();
        UploadOptions options = new UploadOptions();
        options.setBucketName(bucket);
        options.setObjectName(path);
        options.setContentType(contentType);
        options.setUploadToken(token);
        try {
            UploadManager.upload(application, new File(localPath), localPath,null, options, callback);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers get NOS progress and results through this interface; onFailure's result is null when
     * the token stage fails.
     */
    public interface UploadCallback {
        void onFailure(CallRet result);
        void onSuccess(CallRet result, String imgUrl);
        void onProgress(Object tag, long bytesRead, long contentLength);
        void onStart(Object tag, String oldContext, String newContext);
        void onCancel(CallRet result);
    }
}
