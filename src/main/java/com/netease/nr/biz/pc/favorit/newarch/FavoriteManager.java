/*
 * Keeps favorite state for the whole process in static fields and moves favorites from the local
 * collect_table SQLite table to the server. Edit mode, the selected beans and three listener lists
 * are shared by every caller, and the notify methods call listeners in the order they were added.
 * migrateIfNeeded starts the move: it stops when the table is missing, asks the server whether
 * favorites are already set up, drops the table if they are, and otherwise calls syncFromServer.
 * syncFromServer uploads local rows of types 1 and 2 as one batch and type 3 rows in chunks of 20,
 * deletes each group's rows after a success, and drops the table once no rows of the three types
 * remain.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.DatabaseHelper;
import com.netease.nr.base.db.tableManager.BeanCollect;
import com.netease.nr.base.db.tableManager.CollectTable;
import com.netease.nr.base.misc.CollectLoader;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.util.common.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {

    public final static String commentSource = CommentUtils.signKey;

    /**
     * This list is public, so other code can change it directly; only addEditModeListener checks
     * for duplicates.
     */
    public static List<EditModeListener> editModeListeners = new ArrayList<>();

    /**
     * These static lists hold their listeners for the life of the process, so each listener stays
     * referenced until it is removed.
     */
    private static List<CountListener> countListeners = new ArrayList<>();
    private static List<RefreshListener> refreshListeners = new ArrayList<>();

    /**
     * contains and remove on this list use FavoriteBean.equals, so the selection follows that
     * equality rule rather than identity.
     */
    private static List<FavoriteBean> selectedBeans = new ArrayList<>();

    /**
     * Starts at 1; isBatchMode treats only the value 2 as batch mode, and setEditMode accepts any
     * int.
     */
    private static int editMode = 1;

    /**
     * Because of the contains check, adding the same listener twice still gives it only one call
     * for each notification.
     */
    public static void addCountListener(CountListener listener) {
        if (!countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public static void removeCountListener(CountListener listener) {
        countListeners.remove(listener);
    }

    public static void clearCountListeners() {
        countListeners.clear();
    }

    /**
     * A listener must not add or remove count listeners inside onCountChanged, because changing an
     * ArrayList during a for-each over it throws ConcurrentModificationException.
     */
    public static void notifyCountChanged(int count) {
        for (CountListener listener : countListeners) {
            listener.onCountChanged(count);
        }
    }

    public static void addRefreshListener(RefreshListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public static void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public static void notifyRefresh() {
        for (RefreshListener listener : refreshListeners) {
            listener.refresh();
        }
    }

    /**
     * Null is ignored; toggling the same bean twice adds it and then removes it, leaving the
     * selection as it was.
     */
    public static void toggleSelection(FavoriteBean bean) {
        if (bean == null) {
            return;
        }

        if (selectedBeans.contains(bean)) {
            selectedBeans.remove(bean);
        } else {
            selectedBeans.add(bean);
        }
    }

    public static boolean isSelected(FavoriteBean bean) {
        if (selectedBeans == null || bean == null) {
            return false;
        }

        return selectedBeans.contains(bean);
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles until clearSelection swaps
     * in a new list.
     */
    public static List<FavoriteBean> getSelectedBeans() {
        return selectedBeans;
    }

    public static void clearSelection() {
        // A new list is assigned instead of calling clear(), so a list already handed out by
        // getSelectedBeans keeps its old contents.
        selectedBeans = new ArrayList<>();
    }

    public static int getEditMode() {
        return editMode;
    }

    public static void setEditMode(int mode) {
        editMode = mode;
    }

    public static boolean isBatchMode() {
        return editMode == 2;
    }

    /**
     * 将 DB 中的收藏项上传到服务器
     */
    public static void syncFromServer() {

        if (!hasLocalTable()) {
            return;
        }

        // The first task handles types 1 and 2, which are converted as docs and photo sets.
        // Nothing here waits for it before the type 3 task below is submitted.
        ThreadPool.execute(new ThreadTask<List<FavoriteBean>>() {
            @Override
            public List<FavoriteBean> doInBackground() {
                List<BeanCollect> docCollects = CollectLoader.getCollects(1);
                List<BeanCollect> photoSetCollects = CollectLoader.getCollects(2);
                List<FavoriteBean> favoriteBeans = new ArrayList<>();
                favoriteBeans.addAll(convertDocCollects(docCollects));
                favoriteBeans.addAll(convertPhotoSetCollects(photoSetCollects));
                return favoriteBeans;
            }

            @Override
            public void onPostExecute(List<FavoriteBean> beans) {
                // The whole type 1 and 2 list goes out as one batch request, whatever its size.
                uploadFavorites(beans);
            }

            private void uploadFavorites(List<FavoriteBean> beans) {
                if (beans == null || beans.isEmpty()) {
                    return;
                }
                //上传数据到服务端
                RequestInfo request = RequestFactory2.createFavoriteBatchRequest(beans);
                VolleyManager.add(new ApiRequest(request, new ResponseParser<BaseCodeMsgBean>() {
                    @Override
                    public BaseCodeMsgBean parse(String params) {
                        return JsonUtils.fromJson(params, BaseCodeMsgBean.class);
                    }
                }, new ResponseListener<BaseCodeMsgBean>() {
                    @Override
                    public void onSuccess(int i, BaseCodeMsgBean codeMsgBean) {
                        // Any code other than "1", or a null body, returns before anything is
                        // deleted, so the local rows stay for a later run.
                        if (codeMsgBean == null || !"1".equals(codeMsgBean.getCode())) {
                            return;
                        }
                        //上传成功，读取本地数据检查
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only types 1 and 2 are deleted here. The table is dropped only
                                // if all three types are empty afterwards, so comment rows still
                                // waiting for their own task keep the table.
                                CollectTable.deleteCollectsByType(1);
                                CollectTable.deleteCollectsByType(2);
                                List<BeanCollect> doCollects = CollectLoader.getCollects(1);
                                List<BeanCollect> photoSetCollects = CollectLoader.getCollects(2);
                                List<BeanCollect> commentCollects = CollectLoader.getCollects(3);
                                //数据清空，drop本地数据库
                                if ((doCollects == null || doCollects.isEmpty())
                                        && (photoSetCollects == null || photoSetCollects.isEmpty())
                                        && (commentCollects == null || commentCollects.isEmpty())) {
                                    dropLocalTable();
                                }
                            }
                        });
                    }

                    // Errors are ignored and the local rows are left in place; this call makes no
                    // retry.
                    @Override
                    public void onError(int i, VolleyError volleyError) {

                    }
                }));
            }
        });

        // Comment favorites (type 3) are uploaded separately through
        // createFavoriteCommentsRequest, in chunks of at most 20.
        ThreadPool.execute(new ThreadTask<List<FavoriteBean>>() {
            @Override
            public List<FavoriteBean> doInBackground() {
                List<BeanCollect> commentCollects = CollectLoader.getCollects(3);
                List<FavoriteBean> favoriteBeans = new ArrayList<>();
                favoriteBeans.addAll(convertCommentCollects(commentCollects));
                return favoriteBeans;
            }

            @Override
            public void onPostExecute(List<FavoriteBean> beans) {
                uploadFavorites(beans);
            }

            // This counter belongs to this task instance. It counts the chunks still waiting for a
            // successful response and is lowered only when a chunk returns code "1".
            private int pendingBatches;

            private void uploadFavorites(List<FavoriteBean> beans) {
                if (beans == null || beans.isEmpty()) {
                    return;
                }
                // Ceiling division: 45 beans give (45 + 19) / 20 = 3 chunks, and exactly 20 beans
                // give 1.
                pendingBatches = (beans.size() + 19) / 20;

                // With 45 beans the loop sends ranges 0 to 20, 20 to 40 and 40 to 45; on the
                // fourth pass startIndex is 60, which is not below 45, so the loop stops.
                if (beans.size() > 20) {
                    int totalCount = beans.size();
                    int groups = 0;
                    for (int i = 0; i < totalCount; i++) {
                        int startIndex = groups * 20;
                        if (startIndex >= totalCount) {
                            break;
                        }
                        int endIndex = Math.min(totalCount, startIndex + 20);
                        // subList returns a view backed by beans, not a copy.
                        uploadBatch(beans.subList(startIndex, endIndex));
                        groups++;
                    }
                } else {
                    // Twenty beans or fewer go out as a single chunk, which matches pendingBatches
                    // being 1.
                    uploadBatch(beans);
                }
            }

            private void uploadBatch(List<FavoriteBean> beans) {

                //上传数据到服务端
                RequestInfo request = RequestFactory2.createFavoriteCommentsRequest(beans);
                VolleyManager.add(new ApiRequest(request, new ResponseParser<BaseCodeMsgBean>() {
                    @Override
                    public BaseCodeMsgBean parse(String params) {
                        return JsonUtils.fromJson(params, BaseCodeMsgBean.class);
                    }
                }, new ResponseListener<BaseCodeMsgBean>() {
                    @Override
                    public void onSuccess(int i, BaseCodeMsgBean codeMsgBean) {
                        // Only code "1" counts as success. The type 3 rows are deleted once
                        // every chunk has succeeded.
                        if (codeMsgBean == null || !"1".equals(codeMsgBean.getCode())) {
                            return;
                        }
                        // With 3 chunks, the first two successes bring the count to 2 and then 1
                        // and return early; the third brings it to 0 and runs the delete. A failed
                        // chunk never lowers the count, so the count never reaches 0 and the type
                        // 3 rows are never deleted in that run.
                        if (--pendingBatches > 0) {
                            return;
                        }
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                //数据清空，drop本地数据库
                                CollectTable.deleteCollectsByType(3);
                                // Types 1 and 2 are re-read as well, so rows the other task has
                                // not removed yet keep the table in place.
                                List<BeanCollect> doCollects = CollectLoader.getCollects(1);
                                List<BeanCollect> photoSetCollects = CollectLoader.getCollects(2);
                                List<BeanCollect> commentCollects = CollectLoader.getCollects(3);
                                if ((doCollects == null || doCollects.isEmpty())
                                        && (photoSetCollects == null || photoSetCollects.isEmpty())
                                        && (commentCollects == null || commentCollects.isEmpty())) {
                                    dropLocalTable();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int i, VolleyError volleyError) {
                        // The error path keeps the type 3 rows, so comment favorites can be
                        // retried on a later run.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                //数据清空，drop本地数据库
                                List<BeanCollect> doCollects = CollectLoader.getCollects(1);
                                List<BeanCollect> photoSetCollects = CollectLoader.getCollects(2);
                                List<BeanCollect> commentCollects = CollectLoader.getCollects(3);
                                if ((doCollects == null || doCollects.isEmpty())
                                        && (photoSetCollects == null || photoSetCollects.isEmpty())
                                        && (commentCollects == null || commentCollects.isEmpty())) {
                                    dropLocalTable();
                                }
                            }
                        });
                    }
                }));

            }
        });
    }

    /**
     * Rows that are null or have an empty OBJID are skipped; each kept row becomes a "doc" bean
     * carrying its id, title and formatted creation time.
     */
    private static List<FavoriteBean> convertDocCollects(List<BeanCollect> docs) {
        List<FavoriteBean> beans = new ArrayList<>();
        if (docs != null) {
            for (BeanCollect beanCollect : docs) {
                if (beanCollect == null) {
                    continue;
                }
                String docId = beanCollect.getOBJID();
                if (TextUtils.isEmpty(docId)) {
                    continue;
                }
                FavoriteBean bean = new FavoriteBean();
                bean.setDocId(docId);
                bean.setTitle(beanCollect.getTitle());
                bean.setSkipType("doc");
                bean.setFavTime(String.valueOf(DateUtils2.formatTime(beanCollect.getCreateAt())));
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Unlike the other converters, this one never skips a row for a missing id. A post id "A_B"
     * gives docId A and skipId B. An id with no underscore, or one like "A_B_C" that splits into
     * three parts, leaves both unset, but the bean is still added.
     */
    private static List<FavoriteBean> convertCommentCollects(List<BeanCollect> commentCollects) {
        List<FavoriteBean> beans = new ArrayList<>();
        if (commentCollects != null) {
            for (BeanCollect beanCollect : commentCollects) {
                if (beanCollect == null) {
                    continue;
                }

                FavoriteBean bean = new FavoriteBean();
                String postId = beanCollect.getCommentPostId();
                String[] parts = null;
                if (!TextUtils.isEmpty(postId) && postId.contains("_")) {
                    // String.split drops trailing empty strings, so "A_" gives one part and sets
                    // no ids.
                    parts = postId.split("_");
                }
                bean.setSkipType("comment");
                bean.setTitle(beanCollect.getTitle());
                bean.setFavTime(String.valueOf(DateUtils2.formatTime(beanCollect.getCreateAt())));
                if (parts != null && parts.length == 2) {
                    bean.setDocId(parts[0]);
                    bean.setSkipId(parts[1]);
                }
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Rows with an empty image set id are skipped. skipId is "channel|setId" when a channel is
     * present and the bare set id otherwise, and the skip type is "photoset".
     */
    private static List<FavoriteBean> convertPhotoSetCollects(List<BeanCollect> photoSets) {

        List<FavoriteBean> beans = new ArrayList<>();
        if (photoSets == null) {
            return beans;
        }

        for (BeanCollect beanCollect : photoSets) {
            if (beanCollect == null) {
                continue;
            }
            FavoriteBean bean = new FavoriteBean();

            String photoSetId = beanCollect.getImageSet();
            String photoChannel = beanCollect.getImageChannel();
            if (TextUtils.isEmpty(photoSetId)) {
                continue;
            }

            if (TextUtils.isEmpty(photoChannel)) {
                bean.setSkipId(photoSetId);
            } else {
                bean.setSkipId(photoChannel + "|" + photoSetId);
            }
            bean.setSkipType("photoset");
            bean.setTitle(beanCollect.getTitle());
            bean.setFavTime(String.valueOf(DateUtils2.formatTime(beanCollect.getCreateAt())));

            beans.add(bean);
        }

        return beans;
    }


    /**
     * Null is ignored; a single bean goes through the same path as a list of one.
     */
    public static void uploadFavorite(FavoriteBean bean) {
        if (bean == null) {
            return;
        }
        List<FavoriteBean> beans = new ArrayList<>(1);
        beans.add(bean);
        uploadFavorites(beans);
    }

    /**
     * Elements must not be null, since getSkipType is called on each one. Comment beans and all
     * other beans are sent as two separate requests through createFavoriteListAddRequest, and
     * either list is skipped when it is empty.
     */
    public static void uploadFavorites(List<FavoriteBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }

        List<FavoriteBean> commentBeans = new ArrayList<>();
        List<FavoriteBean> otherBeans = new ArrayList<>();
        for (FavoriteBean bean : beans) {
            if ("comment".equals(bean.getSkipType())) {
                // The lists that are sent and later deleted hold the results of bean.copy(), not
                // the caller's objects.
                commentBeans.add(bean.copy());
            } else {
                otherBeans.add(bean.copy());
            }
        }

        if (!commentBeans.isEmpty()) {
            ApiRequest<BaseCodeMsgBean> request = new ApiRequest<>(RequestFactory2.createFavoriteListAddRequest(commentBeans), new ResponseParser<BaseCodeMsgBean>() {
                @Override
                public BaseCodeMsgBean parse(String jsonString) {
                    return JsonUtils.fromJson(jsonString, BaseCodeMsgBean.class);
                }
            });
            request.setListener(new ResponseListener<BaseCodeMsgBean>() {
                @Override
                public void onSuccess(int requestCode, BaseCodeMsgBean response) {
                    // Each request that returns "1" calls the edit-mode listeners with false, so a
                    // call containing both kinds of bean can notify them twice. The same beans are
                    // then removed from FavoriteDao on a background thread.
                    if (response != null && "1".equals(response.getCode())) {
                        notifyEditModeChanged(false);
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteDao.deleteAll(commentBeans);
                            }
                        });
                    }
                }

                // Failures are ignored, so the FavoriteDao entries for these beans remain.
                @Override
                public void onError(int requestCode, VolleyError error) {

                }
            });
            VolleyManager.add(request);
        }

        if (!otherBeans.isEmpty()) {
            ApiRequest<BaseCodeMsgBean> request = new ApiRequest<>(RequestFactory2.createFavoriteListAddRequest(otherBeans), new ResponseParser<BaseCodeMsgBean>() {
                @Override
                public BaseCodeMsgBean parse(String jsonString) {
                    return JsonUtils.fromJson(jsonString, BaseCodeMsgBean.class);
                }
            });
            request.setListener(new ResponseListener<BaseCodeMsgBean>() {
                @Override
                public void onSuccess(int requestCode, BaseCodeMsgBean response) {
                    if (response != null && "1".equals(response.getCode())) {
                        notifyEditModeChanged(false);
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteDao.deleteAll(otherBeans);
                            }
                        });
                    }
                }

                @Override
                public void onError(int requestCode, VolleyError error) {

                }
            });
            VolleyManager.add(request);
        }
    }

    public static void addEditModeListener(EditModeListener listener) {
        if (!editModeListeners.contains(listener)) {
            editModeListeners.add(listener);
        }
    }

    public static void removeEditModeListener(EditModeListener listener) {
        editModeListeners.remove(listener);
    }

    /**
     * The null check is needed because addEditModeListener(null) stores a null the first time it
     * is called.
     */
    public static void notifyEditModeChanged(boolean isEdit) {
        for (EditModeListener listener : editModeListeners) {
            if (listener != null) {
                listener.onEditModeChanged(isEdit);
            }
        }
    }

    /**
     * Does nothing when collect_table is missing or no board request can be built; otherwise the
     * server's answer decides between dropping the table and uploading it.
     */
    public static void migrateIfNeeded() {

        if (!hasLocalTable()) {
            return;
        }

        RequestInfo request = RequestFactory2.createFavoriteBoardRequest();
        if (request == null) {
            return;
        }

        ApiRequest<Boolean> apiRequest = new ApiRequest<>(request, new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(String jsonString) {
                // The result is true only when the field's string value is "true". A missing field
                // or malformed JSON throws JSONException, which is caught, so the result stays
                // false and a sync follows.
                boolean hasInited = false;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if ("true".equals(jsonObject.getString("hasInited"))) {
                        hasInited = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return hasInited;
            }
        });
        apiRequest.setListener(new ResponseListener<Boolean>() {
            @Override
            public void onSuccess(int requestCode, Boolean hasInited) {
                // When the server reports that favorites are already set up, the local table is
                // dropped without uploading anything.
                if (hasInited) {
                    dropLocalTable();
                } else {
                    syncFromServer();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // On a network error the code falls back to uploading, so the table is dropped
                // without uploading only after the server has confirmed it is set up.
                syncFromServer();
            }
        });

        VolleyManager.add(apiRequest);

    }

    /**
     * Opens and closes its own database handle on each call; any exception is logged and the
     * method reports false.
     */
    public static boolean hasLocalTable() {
        boolean result = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new DatabaseHelper(BaseApplication.getInstance()).getReadableDatabase();
            // count(*) always returns one row, so the result comes from reading column 0 of that
            // row.
            cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='collect_table'", null);
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    public static void dropLocalTable() {
        SQLiteDatabase liteDatabase = new DatabaseHelper(BaseApplication.getInstance()).getWritableDatabase();
        // IF EXISTS makes repeat calls harmless once the table is gone.
        liteDatabase.execSQL("DROP TABLE IF EXISTS collect_table");
        liteDatabase.close();
    }

    /**
     * Called through notifyCountChanged, which nothing in this class calls itself.
     */
    public interface CountListener {
        void onCountChanged(int count);
    }

    public interface RefreshListener {
        void refresh();
    }

    /**
     * Receives false after each successful upload in uploadFavorites, and whatever value other
     * callers pass to notifyEditModeChanged.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean isEdit);
    }
}
