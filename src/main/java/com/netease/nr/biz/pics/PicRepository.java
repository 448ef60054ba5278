/*
 * Static helpers that fetch photo-set data over the network and cache it in two local tables.
 * loadPicSet blocks on a Volley request for one set. createRelatedRequest builds a request for
 * related sets without sending it. The two save methods write a set or its related list on a
 * background thread pool. loadPicSetPair reads both tables back for a key and rebuilds the same
 * bean types the network layer produces.
 */
package com.netease.nr.biz.pics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.db.tableManager.BeanPics;
import com.netease.nr.base.db.tableManager.BeanphotoRelative;
import com.netease.nr.base.db.tableManager.PhotoRelativeTable;
import com.netease.nr.base.db.tableManager.PicsTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pics.bean.PhotosExBean;
import com.netease.nr.biz.pics.bean.PicSetBean;
import com.netease.nr.biz.pics.bean.PicShowBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PicRepository {

    /**
     * Blocks the calling thread until the request completes, so call it off the main thread; HIGH
     * priority puts it ahead of normally prioritized requests.
     */
    public static PicSetBean loadPicSet(Context context, String channel, String setId) {
        RequestInfo config = RequestFactory2.createCommentPageRequest(context, channel, setId);
        BaseNetRequest<PicSetBean> request = new ApiRequest<PicSetBean>(config, new ObjectParser<>(PicSetBean.class)).setPriority(Request.Priority.HIGH);
        return VolleyManager.performSync(request);
    }

    public static BaseRequest<List<PicShowBean>> createRelatedRequest(String id, String fromId) {

        RequestInfo requestInfo = RequestFactory2.createSpecialRequest(id, fromId);

        // The parser reads the body as a JSON array of PicShowBean through a TypeToken, which
        // keeps the generic element type that a plain Class would lose.
        BaseNetRequest<List<PicShowBean>> request = new ApiRequest<List<PicShowBean>>(requestInfo, new ResponseParser() {
            public List<PicShowBean> parseShows(String body) {
                return JsonUtils.fromJson(body, new TypeToken<List<PicShowBean>>() {});
            }
            @Override
            public Object parse(String body) {
                return parseShows(body);
            }
        }).setPriority(Request.Priority.HIGH);
        // Returned unsent; the caller queues it and handles the result.
        return request;
    }


    /**
     * Returns silently when channel, setId or bean is missing. The write runs later on ThreadPool,
     * so this returns before any row is stored. With deleteChannelKey true, existing rows for
     * setId are deleted before the insert.
     */
    public static void savePicSet(final Context context, final String channel, final String setId, final PicSetBean setBean, final boolean deleteChannelKey, final String imgurl) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(setId) || setBean == null) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                if(deleteChannelKey)
                    PicsTable.deletePics(setId);

                BeanPics beanPics = new BeanPics();
                beanPics.setChannel(channel);
                beanPics.setSetId(setId);
                // Photos and imgurl are stored together as one JSON string, while the other fields
                // get their own columns; loadPicSetPair reverses this mapping.
                beanPics.setJSON(JsonUtils.toJson(new PhotosExBean(imgurl, setBean.getPhotos())));

                // A new formatter is built on each run because SimpleDateFormat instances are not
                // thread-safe to share; the stamp uses local time.
                beanPics.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) );
                beanPics.setBoardId(setBean.getBoardid());
                beanPics.setDocId(setBean.getPostid());
                beanPics.setSetName(setBean.getSetname());
                beanPics.setCover(setBean.getCover());
                beanPics.setMcClientAdUrl(setBean.getClientadurl());

                PicsTable.insertPics(beanPics);
            }
        });
    }

    /**
     * The same key is used for both tables. Either half of the pair is null when its table has
     * nothing. A pics row whose JSON parses to null still gives a set, with an empty url and null
     * photos.
     */
    public static Pair<PicSetBean,List<PicShowBean>> loadPicSetPair(Context context, String key) {

        PicSetBean set = null;
        List<BeanPics> list = PicsTable.loadPics(key);
        if (list != null && !list.isEmpty()) {
            // Only the first stored row is used when several exist.
            BeanPics beanPics = list.get(0);

            PhotosExBean photosExBean = JsonUtils.fromJson(beanPics.getJSON(), PhotosExBean.class);

            String url = photosExBean == null ? "" : photosExBean.getmUrl();
            List photos = photosExBean == null ? null : photosExBean.getmPhotos();

            set = new PicSetBean();
            set.setBoardid(beanPics.getBoardId());
            set.setPostid(beanPics.getDocId());
            set.setSetname(beanPics.getSetName());
            set.setPhotos(photos);
            set.setUrl(url);
            set.setCover(beanPics.getCover());
            set.setClientadurl(beanPics.getMcClientAdUrl());
        }
        List<PicShowBean> relative = null;
        // saveRelatedSets passes specialId as the key argument for this table.
        List<BeanphotoRelative> photoRelatives = PhotoRelativeTable.loadRelatives(key);
        if (photoRelatives != null && !photoRelatives.isEmpty()) {
            relative = new ArrayList<>();
            for (BeanphotoRelative beanphotoRelative : photoRelatives) {
                PicShowBean photoShowBean = new PicShowBean();
                photoShowBean.setCover(beanphotoRelative.getClientCover());
                photoShowBean.setClientcover1(beanphotoRelative.getClientCoverNew());
                photoShowBean.setSetid(beanphotoRelative.getSetID());
                photoShowBean.setImgsum(beanphotoRelative.getImgSum());
                photoShowBean.setSetname(beanphotoRelative.getSetName());
                photoShowBean.setDatetime(beanphotoRelative.getDate());
                photoShowBean.setReplynum(beanphotoRelative.getReplyNum());
                relative.add(photoShowBean);
            }
        }

        return new Pair<>(set,relative);
    }


    /**
     * Does nothing if any argument is empty. Null entries and entries without a set id are
     * skipped. Each saved row carries specialId as its column and photoSetId as its primary set
     * id. If every entry is skipped, an empty list is still saved.
     */
    public static void saveRelatedSets(final String photoSetId, final String specialId, final List<PicShowBean> relatives) {

        if (TextUtils.isEmpty(photoSetId) || TextUtils.isEmpty(specialId) || relatives == null || relatives.isEmpty()) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<BeanphotoRelative> photos = new ArrayList<>();
                for (PicShowBean photo : relatives) {
                    if (photo == null || TextUtils.isEmpty(photo.getSetid())) {
                        continue;
                    }

                    // buildRelative returns null only for an empty column or a null photo, and
                    // both are ruled out above.
                    BeanphotoRelative relative = buildRelative(specialId, photo);
                    if (relative != null) {
                        relative.setPrimarySetId(photoSetId);
                        photos.add(relative);
                    }
                }
                PhotoRelativeTable.saveRelatives(specialId, photos);
            }
        });
    }

    /**
     * Copies fields one by one, the inverse of the mapping in loadPicSetPair: cover to
     * clientCover, clientcover1 to clientCoverNew and datetime to date.
     */
    private static BeanphotoRelative buildRelative(String column, PicShowBean photo) {

        if (TextUtils.isEmpty(column) || photo == null) {
            return null;
        }

        BeanphotoRelative relative = new BeanphotoRelative();
        relative.setColumn(column);
        relative.setClientCover(photo.getCover());
        relative.setClientCoverNew(photo.getClientcover1());
        relative.setSetID(photo.getSetid());
        relative.setImgSum(photo.getImgsum());
        relative.setSetName(photo.getSetname());
        relative.setDate(photo.getDatetime());
        relative.setReplyNum(photo.getReplynum());
        return relative;
    }

}
