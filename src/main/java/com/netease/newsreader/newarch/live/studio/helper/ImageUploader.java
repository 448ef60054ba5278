/*
 * Uploads a batch of picked images and reports their public URLs in one callback. For each
 * non-null item it first asks the server for an upload token through Volley, then hands the file,
 * path and token to NosUploader. Each success or failure at either stage adds one entry to a list
 * shared by the batch: a built image on success and null otherwise. When that list reaches the
 * batch size, the nulls are stripped and the listener receives the successful images, in
 * completion order rather than input order.
 */
package com.netease.newsreader.newarch.live.studio.helper;

import com.android.volley.VolleyError;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.RoomMessageImage;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.input.nos.bean.NosBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片上传
 */
public class ImageUploader {
    /**
     * Read when a batch completes, not when it starts, so a listener set or cleared mid-upload
     * applies to that batch.
     */
    private ImageListCallback listener;

    public void setListener(ImageListCallback listener) {
        this.listener = listener;
    }

    /**
     * Copies the caller's list so the size used for the completion check stays fixed even if the
     * caller later changes its own list.
     */
    public void uploadImages(List<ImageItem> items) {
        List<ImageItem> itemList = new ArrayList<>();
        itemList.addAll(items);
        uploadEach(itemList);
    }

    private void uploadEach(final List<ImageItem> items) {
        // Shared by every callback of this batch; its size counts finished items, so it must gain
        // exactly one entry per item.
        final List<RoomMessageImage> imageList = new ArrayList<>();

        for (final ImageItem item : items) {
            if (LiveValueUtils.isNotNull(item)) {
                // The same subject path is used for the token request, the NOS upload and the
                // final URL, and it is also written back onto the item.
                final String subjectPath = NosUploader.buildSubjectPath(item);
                item.setUrl(subjectPath);

                ApiRequest<NosBean> apiRequest = new ApiRequest<>(RequestFactory2.createUploadRequest(subjectPath, 0),
                        new ObjectParser<>(NosBean.class));
                // Lets cancelRequests drop token requests that are still pending.
                apiRequest.setCancelTag(this);
                // A null item adds no entry, so the count never reaches items.size() and the
                // listener is never called.
                apiRequest.setResponseListener(new NosResponseAdapter() {
                    @Override
                    public void onSuccess(int i, NosBean bean) {
                        // A missing bean or a blank token counts as a failure for this item
                        // through addFailure.
                        if (LiveValueUtils.isNotNull(bean)) {
                            String token = bean.getToken();
                            if (LiveValueUtils.hasText(token)) {
                                final String cdnDomain = bean.getCdn_domain();
                                NosUploader.uploadItem(item, subjectPath, token, new NosUploadAdapter() {
                                    @Override
                                    public void onSuccess(CallRet result) {
                                        String url = String.format("http://%s/%s", cdnDomain, subjectPath);
                                        if (LiveValueUtils.hasText(url)) {
                                            RoomMessageImage image = new RoomMessageImage();
                                            image.setUrl(url);
                                            imageList.add(image);
                                        }
                                        // The last item to finish triggers the report. The nulls
                                        // left by failures are removed first, so the listener sees
                                        // only uploaded images, possibly an empty list.
                                        if (imageList.size() == items.size() && listener != null) {
                                            // 成功的图片
                                            for (Iterator<RoomMessageImage> it = imageList.iterator(); it.hasNext(); ) {
                                                RoomMessageImage image = it.next();
                                                if (image == null) {
                                                    it.remove();
                                                }
                                            }
                                            listener.onImagesUploaded(imageList);
                                        }
                                    }

                                    @Override
                                    public void onFailure(CallRet result) {
                                        // A failed upload still takes a slot so the batch can
                                        // complete.
                                        imageList.add(null);
                                        if (imageList.size() == items.size() && listener != null) {
                                            for (Iterator<RoomMessageImage> it = imageList.iterator(); it.hasNext(); ) {
                                                RoomMessageImage image = it.next();
                                                if (image == null) {
                                                    it.remove();
                                                }
                                            }
                                            listener.onImagesUploaded(imageList);
                                        }
                                    }
                                });
                            } else {
                                addFailure(imageList, items);
                            }
                        } else {
                            addFailure(imageList, items);
                        }
                    }

                    @Override
                    public void onError(int i, VolleyError volleyError) {
                        addFailure(imageList, items);
                    }
                });
                VolleyManager.addRequest(apiRequest);
            }
        }
    }

    /**
     * Records one failed item and, if it was the last one outstanding, removes the null slots and
     * reports the remaining images, the same completion step the upload callbacks run.
     */
    private void addFailure(List<RoomMessageImage> imageList, List<ImageItem> items) {
        imageList.add(null);
        if (imageList.size() == items.size() && listener != null) {
            for (Iterator<RoomMessageImage> it = imageList.iterator(); it.hasNext(); ) {
                if (it.next() == null) {
                    it.remove();
                }
            }
            listener.onImagesUploaded(imageList);
        }
    }

    /**
     * No-op base for the token request callbacks.
     */
    private static class NosResponseAdapter implements ResponseListener<NosBean> {
        @Override
        public void onSuccess(int i, NosBean bean) {
        }

        @Override
        public void onError(int i, VolleyError volleyError) {
        }
    }

    /**
     * No-op implementation of the NOS Callback, so the upload callback overrides only success and
     * failure; progress, context changes and cancel are ignored.
     */
    private static class NosUploadAdapter implements Callback {
        @Override
        public void onProgress(Object tag, long sent, long total) {
        }

        @Override
        public void onSuccess(CallRet result) {
        }

        @Override
        public void onUploadContextChanged(Object tag, String oldContext, String newContext) {
        }

        @Override
        public void onFailure(CallRet result) {
        }

        @Override
        public void onCancel(CallRet result) {
        }
    }

    public void cancelRequests(){
        VolleyManager.cancelAll(this);
    }

    /**
     * Receives only the images whose upload succeeded.
     */
    public interface ImageListCallback {
        void onImagesUploaded(List<RoomMessageImage> images);
    }
}
