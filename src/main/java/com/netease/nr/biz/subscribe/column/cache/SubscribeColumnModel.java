/*
 * Caches subscription data: two static in-memory maps plus database tables reached through
 * AddSubsListDao and MediaSubscribedColumnDao. List rows are stored by parent id (pid). Top-level
 * categories use pid "", and child items use their parent's tid. The subscribed-column map is
 * loaded once from the database, on first use. Each mutator changes memory synchronously and then
 * writes to the database on ThreadPool, so in-memory reads reflect the change before it is
 * persisted. sendSubscribeRequest ties these together: it marks the tid as in flight, sends a
 * Volley request, and on server code "1" posts events, adjusts the stored subscriber count,
 * updates the subscribed map and reports to its callback.
 */
package com.netease.nr.biz.subscribe.column.cache;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.detailpage.bean.SubscribeBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.my.bean.BeanMediaSubscribedColumn;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.common.DateUtils2;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 管理栏目列表、订阅信息的本地缓存（包括内存缓存和数据库缓存）
 *
 * @see AddSubsListDao
 * @see MediaSubscribedColumnDao
 */
public class SubscribeColumnModel {

    /**
     * Maps tid to subscribed column. getSubscribedColumns returns this same instance, so changes
     * made by callers alter the cache directly.
     */
    private static final Map<String, BeanMediaSubscribedColumn> subscribedColumns = new HashMap<>();
    /**
     * Used as a set: each tid maps to itself while its subscribe or unsubscribe request is in
     * flight.
     */
    private static final Map<String, String> subscribingTids = new HashMap<>();
    /**
     * Set after the first load even when the table is empty, so queryAll runs at most once.
     */
    private static boolean initialized = false;

    /**
     * 读取默认的栏目信息
     */
    public static String readDefaultColumnsTabInfo() {
        return NumberUtils.readAsset("default_columns_tab_info.txt");
    }

    /**
     * 加载默认订阅列表
     *
     * @return 栏目列表
     */
    public static List<AddSubsListBean> loadDefaultSubsList() {
        // Top-level categories are the rows stored with pid "".
        return AddSubsListDao.queryByPid("");
    }

    /**
     * 预处理subCategories，修改数据之后插入数据库
     *
     * @param subsListBean 订阅列表bean
     */
    public static SubsRequestWrapperBean sanitizeSubCategories(SubsRequestWrapperBean subsListBean) {
        // Returns null, without touching the database, when the bean or its category list is null
        // or empty.
        if (subsListBean == null || subsListBean.getSubCategories() == null || subsListBean.getSubCategories().isEmpty()) {
            return null;
        }

        List<AddSubsListBean> tempList = subsListBean.getSubCategories();
        Iterator<AddSubsListBean> iterator = tempList.iterator();
        while (iterator.hasNext()) {
            AddSubsListBean item = iterator.next();
            // A row is dropped if it is null, has neither cid nor cKey, or has no cname. For
            // example, cid "", cKey "k1", cname "A" is kept, and its tid becomes "k1".
            if (item == null || ((TextUtils.isEmpty(item.getCid()) && TextUtils.isEmpty(item.getcKey())) || TextUtils.isEmpty(item.getCname()))) {
                iterator.remove();
                continue;
            }
            // Every kept row becomes top-level (pid ""), and cid is preferred over cKey as its
            // tid.
            item.setPid("");
            if (!TextUtils.isEmpty(item.getCid())) {
                item.setTid(item.getCid());
            } else {
                item.setTid(item.getcKey());
            }
        }

        // The old top-level rows are deleted before the insert, so the stored set is replaced as a
        // whole. The list is filtered in place, so the returned bean holds the same filtered list.
        AddSubsListDao.deleteByPid("");
        AddSubsListDao.insertList(tempList);

        return subsListBean;
    }

    /**
     * 预处理subItems，修改数据之后插入数据库
     *
     * @param subsListBean 订阅列表bean
     * @param tid          标签id
     */
    public static SubsRequestWrapperBean fillSubItemsPid(SubsRequestWrapperBean subsListBean, String tid) {
        // Returns null when the bean or its item list is null or empty. Items without a tid are
        // removed, and every kept item gets pid = tid. Old rows for this pid are not deleted here;
        // refreshSubsList does that.
        if (subsListBean == null || subsListBean.getSubItems() == null || subsListBean.getSubItems().isEmpty()) {
            return null;
        }

        List<AddSubsListBean> tempList = subsListBean.getSubItems();
        Iterator<AddSubsListBean> iterator = tempList.iterator();
        while (iterator.hasNext()) {
            AddSubsListBean item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getTid())) {
                iterator.remove();
                continue;
            }
            item.setPid(tid);
        }

        AddSubsListDao.insertList(tempList);

        return subsListBean;
    }

    /**
     * 加载订阅列表
     *
     * @param tid 父订阅id
     * @return 订阅列表
     */
    public static List<AddSubsListBean> loadSubsList(String tid) {
        return AddSubsListDao.queryByPid(tid);
    }

    /**
     * 在后台删除本地订阅构建列表
     */
    public static void saveLocalSubsListInBackground() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only deletes rows whose pid is "local", on a pool thread.
                AddSubsListDao.deleteByPid("local");
            }
        });
    }

    /**
     * 初始化已订阅栏目信息
     */
    public static void initSubscribedColumnInfo() {
        // Rows that are null or have an empty tid are skipped. If a tid appears twice, the later
        // row wins.
        if (!initialized) {
            List<BeanMediaSubscribedColumn> list = MediaSubscribedColumnDao.queryAll();
            if (list != null && !list.isEmpty()) {
                for (BeanMediaSubscribedColumn columnBean : list) {
                    if (columnBean != null && !TextUtils.isEmpty(columnBean.getTid())) {
                        subscribedColumns.put(columnBean.getTid(), columnBean);
                    }
                }
            }
            initialized = true;
        }
    }

    /**
     * 获取已订阅栏目信息
     *
     * @return 已订阅栏目Map
     */
    public static Map<String, BeanMediaSubscribedColumn> getSubscribedColumns() {
        // Initializes lazily when a caller skipped initSubscribedColumnInfo, and logs a debug
        // message when that happens.
        if (!initialized) {
            initSubscribedColumnInfo();
            Logger.d("MediaColumnModel", "Should call initSubscribedColumnInfo first!");
        }
        return subscribedColumns;
    }

    /**
     * 更新已订阅栏目信息
     *
     * @param columns 新的栏目信息列表
     * @param replace 是否清空原有数据并替换所有数据
     */
    public static void updateSubscribedColumns(final List<BeanMediaSubscribedColumn> columns, final boolean updated, final boolean replace) {
        // When replace is true, memory is cleared first. Null entries and entries with an empty
        // tid are not added to memory, but the full columns list and the updated flag are handed
        // to the DAO as given.
        if (replace) {
            getSubscribedColumns().clear();
        }
        if (columns != null && !columns.isEmpty()) {
            for (BeanMediaSubscribedColumn column : columns) {
                if (column != null && !TextUtils.isEmpty(column.getTid())) {
                    getSubscribedColumns().put(column.getTid(), column);
                }
            }
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (replace) {
                    MediaSubscribedColumnDao.replaceAll(columns, updated);
                } else {
                    MediaSubscribedColumnDao.updateAll(columns, updated);
                }
            }
        });
    }

    /**
     * 添加已订阅栏目
     *
     * @param tid 栏目tid
     */
    public static void addSubscribedColumn(String tid) {
        // Does nothing if the tid is already cached. A new entry records the current time as its
        // enterPTime and is inserted into the database in the background.
        if (!isSubscribed(tid)) {
            final BeanMediaSubscribedColumn column = new BeanMediaSubscribedColumn();
            column.setTid(tid);
            column.setEnterPTime(DateUtils2.getCurrentTime());
            getSubscribedColumns().put(tid, column);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    MediaSubscribedColumnDao.insert(column);
                }
            });
        }
    }

    /**
     * 删除已订阅栏目
     *
     * @param tid 栏目tid
     */
    public static void removeSubscribedColumn(String tid) {
        // The DAO delete gets a bean that carries only the tid.
        if (isSubscribed(tid)) {
            final BeanMediaSubscribedColumn column = new BeanMediaSubscribedColumn();
            column.setTid(tid);
            getSubscribedColumns().remove(tid);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    MediaSubscribedColumnDao.deleteByTid(column);
                }
            });
        }
    }

    public static boolean isSubscribed(String tid) {
        // A null or empty tid is never subscribed.
        return !TextUtils.isEmpty(tid) && getSubscribedColumns().containsKey(tid);
    }

    public static String getEnterPTime(String tid) {
        String enterPTime;
        // Falls back to the current time when the tid is not subscribed or its entry is null.
        if (!isSubscribed(tid)) {
            enterPTime = DateUtils2.getCurrentTime();
        } else {
            BeanMediaSubscribedColumn back = getSubscribedColumns().get(tid);
            if (back != null) {
                enterPTime = back.getEnterPTime();
            } else {
                enterPTime = DateUtils2.getCurrentTime();
            }
        }
        return enterPTime;
    }

    public static void updateEnterPTime(final String tid, final String enterPTime) {
        if (isSubscribed(tid)) {
            // isSubscribed guarantees the key exists, and the code never stores null values, so
            // get returns an entry here. Memory changes at once; the database follows on a pool
            // thread.
            getSubscribedColumns().get(tid).setEnterPTime(enterPTime);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    MediaSubscribedColumnDao.updateEnterPTime(tid, enterPTime, false);
                }
            });
        }
    }

    public static int getPushSwitch(String tid) {
        // An unsubscribed tid reports 0.
        int pushSwitch = 0;
        if (isSubscribed(tid)) {
            BeanMediaSubscribedColumn back = getSubscribedColumns().get(tid);
            if (back != null) {
                pushSwitch = back.getPushSwitch();
            }
        }
        return pushSwitch;
    }

    public static void updatePushSwitch(final String tid, final int pushSwitch) {
        if (isSubscribed(tid)) {
            getSubscribedColumns().get(tid).setPushSwitch(pushSwitch);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    MediaSubscribedColumnDao.updatePushSwitch(tid, pushSwitch);
                }
            });
        }
    }

    public static boolean isSubscribing(String tid) {
        // Unlike isSubscribed, this does not check for an empty tid; it is a plain map lookup.
        return subscribingTids.containsKey(tid);
    }

    public static void setSubscribing(String tid, boolean subscribing) {
        if (subscribing) {
            subscribingTids.put(tid, tid);
        } else {
            subscribingTids.remove(tid);
        }
    }

    public static void sendSubscribeRequest(final String tid, String ename, final boolean subscribe, final ResultCallback callback) {
        // With an empty ename, or when the factory returns no request, the callback gets false
        // right away and no state changes.
        if (TextUtils.isEmpty(ename)) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            String uid = SystemUtils.getGalaxyId();
            RequestInfo reqInfo;
            if (subscribe) {
                reqInfo = RequestFactory2.createSubscribeRequest(uid, ename);
            } else {
                reqInfo = RequestFactory2.createUnsubscribeRequest(uid, ename);
            }
            if (reqInfo == null) {
                if (callback != null) {
                    callback.onResult(false);
                }
            } else {
                // The flag is set before sending and cleared first thing in both onSuccess and
                // onError, so it lasts only while the request is pending.
                setSubscribing(tid, true);

                // The pending request holds the callback only weakly. If the callback is collected
                // before the response arrives, its result is dropped. A null callback is also
                // tolerated this way.
                final WeakReference<ResultCallback> callbackWeakRef = new WeakReference<>(callback);

                VolleyManager.addRequest(new ApiRequest(reqInfo, new ResponseParser<BaseCodeMsgBean>() {
                    @Override
                    public BaseCodeMsgBean parse(String s) {
                        return JsonUtils.fromJson(s, BaseCodeMsgBean.class);
                    }
                }, new ResponseListener<BaseCodeMsgBean>() {

                    @Override
                    public void onSuccess(int requestId, BaseCodeMsgBean response) {
                        setSubscribing(tid, false);
                        // Only code "1" counts as success. Any other response, or a null one,
                        // yields false and leaves the cache unchanged.
                        if (response != null && "1".equals(response.getCode())) {
                            // Other components receive +1 for subscribe and -1 for unsubscribe.
                            int change = subscribe ? 1 : -1;
                            EventCenter.getInstance().post("key_subscribe_changed", change);

                            // The stored list row is rewritten only when it exists and the
                            // adjusted count is non-empty and differs from the current count.
                            AddSubsListBean subsItem = AddSubsListDao.getByTid(tid);
                            if (subsItem != null) {
                                String userCount = SubscribeLoader.adjustSubscriberCount(subsItem.getUserCount(), subscribe);
                                if (!TextUtils.isEmpty(userCount) && !userCount.equals(subsItem.getUserCount())) {
                                    subsItem.setUserCount(userCount);
                                    AddSubsListDao.updateByTid(subsItem, tid);
                                }
                            }
                            // The subscribed map is updated before key_subscribed is posted, so
                            // listeners that query isSubscribed see the new state.
                            if (subscribe) {
                                addSubscribedColumn(tid);
                                EventCenter.getInstance()
                                        .post("key_subscribed", new SubscribeBean(tid, true));
                            } else {
                                removeSubscribedColumn(tid);
                                EventCenter.getInstance()
                                        .post("key_subscribed", new SubscribeBean(tid, false));
                            }
                            if (callbackWeakRef.get() != null) {
                                callbackWeakRef.get().onResult(true);
                            }
                        } else {
                            if (callbackWeakRef.get() != null) {
                                callbackWeakRef.get().onResult(false);
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, VolleyError error) {
                        setSubscribing(tid, false);
                        if (callbackWeakRef.get() != null) {
                            callbackWeakRef.get().onResult(false);
                        }
                    }
                }));
            }
        }
    }

    /**
     * 刷新订阅列表
     *
     * @param tid 父订阅id
     */
    public static void refreshSubsList(String tid) {
        // Drops the cached children of tid, so loadSubsList(tid) returns no rows until new items
        // are inserted.
        AddSubsListDao.deleteByPid(tid);
    }


    /**
     * onResult is true only when the server answered with code "1".
     */
    public interface ResultCallback {

        void onResult(boolean result);

    }

}
