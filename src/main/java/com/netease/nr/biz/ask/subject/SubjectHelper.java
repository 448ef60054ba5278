/*
 * Holds static helpers for talks: counting a support, uploading a talk's images, and opening the
 * full-screen picture viewer. addSupport raises a talk bean's support count and sets the animation
 * flag that SubjectDiscussAdapter reads and clears in its next header build. uploadImages starts
 * one NosUploader upload per image and collects the resulting URLs in one shared builder, and it
 * reports through UploadCallback only when every image has succeeded or an error occurs.
 * showPicSet wraps up to nine URLs for PicShowFragment and opens it at the given index.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.input.nos.bean.NosBean;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectHelper {

    /**
     * 增加点赞数，非会员1，会员9
     */
    public static void addSupport(SubjectTalkItemBean item) {
        // A null item is ignored; a count of 4 becomes 5, or 13 for a VIP account.
        if (item != null) {
            int count = item.getSupportCount();
            count += AccountModel.isVip() ? 9 : 1;
            item.setSupportCount(count);
            item.setSupportedAnimation(true);
        }
    }

    /**
     * 批量上传图片，图片归属于一个话题，如果全部上传成功，则回调
     */
    public static void uploadImages(Context context, String subject, final List<ImageItem> images, final String tag, final UploadCallback callback) {
        // An empty subject or no network returns silently, and the callback is never called.
        if (TextUtils.isEmpty(subject)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The builder is shared by every upload callback: each success appends "url," and
        // completion is detected by counting the comma-separated entries against images.size().
        final StringBuilder ids = new StringBuilder();
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                final ImageItem item = images.get(i);
                // This path is used both as the upload target name and as the path part of the
                // final URL.
                final String buckName = NosUploader.buildSubjectPath(item);
                final NosBean bean = NosUploader.fetchNosBean(buckName, 0);
                if (bean == null || TextUtils.isEmpty(bean.getToken())) {
                    // A missing slot or an empty token ends the loop early with an error, as the
                    // success count could not reach images.size(); uploads already started keep running.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError();
                            }
                        });
                    }
                    return;
                }
                String token = bean.getToken();
                final String cdnDomain = bean.getCdn_domain();
                if (!TextUtils.isEmpty(token)) {
                    NosUploader.uploadItem(item, buckName, token, new Callback() {
                        @Override
                        public void onUploadContextChanged(Object taskObject, String oldContext, String newContext) {

                        }

                        @Override
                        public void onProgress(Object taskObject, long current, long total) {

                        }

                        @Override
                        public void onSuccess(CallRet arg) {
                            // The public URL joins the bean's CDN domain with the upload path.
                            String id = String.format("http://%s/%s", cdnDomain, buckName);
                            ids.append(id).append(",");
                            String result = ids.toString();
                            if (!TextUtils.isEmpty(result)) {
                                // With 3 images, the third success leaves "a,b,c," and split drops
                                // the trailing empty piece, giving 3 segments to match the size,
                                // so the result is trimmed to "a,b,c".
                                String[] segments = result.split(",");
                                if (segments != null && segments.length == images.size()) {
                                    result = ids.substring(0, result.length() - 1);
                                    if (callback != null) {
                                        callback.onSuccess(result, tag);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(CallRet arg) {
                            // Each failed upload calls onError on its own, so two failures give
                            // two calls; unlike the early exit above, this call is not posted to
                            // the main looper.
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                        @Override
                        public void onCancel(CallRet arg) {
                            //ignore
                        }
                    });
                }
            }
        }
    }


    /**
     * 话题图片展示大图
     * @param picIndex 计数从0开始
     */
    public static void showPicSet(Context context, int picIndex, List<String> picUrls) {
        // With a null or empty list, no screen is opened.
        if (picUrls == null || picUrls.isEmpty()) {
            return;
        }

        List<Map<String, Object>> images = new ArrayList<>();
        // The same nine-picture cap as the grid; each URL is wrapped in its own map under the key
        // "src".
        int picSize = Math.min(picUrls.size(), 9);
        for (int i = 0; i < picSize; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("src", picUrls.get(i));
            images.add(map);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("from_newspage", (Serializable) images);
        // picIndex is passed unchanged and is not checked against picSize.
        bundle.putInt("picset_index", picIndex);

        context.startActivity(FragmentIntentFactory.createIntent(context, PicShowFragment.class.getName(), "PicShowFragment", bundle, R.style.cs));
    }

    /**
     * onSuccess receives the comma-joined URLs together with the caller's tag, passed back
     * unchanged.
     */
    interface UploadCallback {
        void onSuccess(String result, String tag);

        void onError();
    }
}
