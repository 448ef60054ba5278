/*
 * Keeps the catalogue of news columns (channels): fixed tid constants, a migration table for old
 * or special ids, and queries and updates over the column lists held by the NewsColumnInfo
 * singleton. The full column list and the ordered top-column list live in NewsColumnInfo. Updates
 * change that in-memory state first and synchronously, then persist it through SelectedColumnDao
 * or TopColumnDao on ThreadPool. Column lists come from the "tList" JSON of a bundled asset or a
 * network request. normalizeColumns rewrites special ids, restores locally stored ad and head
 * flags, sets new/hot badges from tag dates, and makes sure the headline column exists. Per-column
 * tag dates and last-open times are kept in ConfigColumn under keys built from the tid.
 */
package com.netease.newsreader.newarch.news.column;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsTopColumn;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigColumn;
import com.netease.nr.base.config.NewColumnGuideConfig;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.util.number.NumberUtils;
import com.nt.topline.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsColumnModel {
    /**
     * Headline column id. saveTopColumns always puts it first, normalizeColumns adds it when
     * missing, and the tag-date and last-open bookkeeping skips it.
     */
    public static final String HEADLINE = "T1348647909107";

    public static final String MILITARY = "T1348649503389";
    public static final String HOUSE = "T1348654085632";
    public static final String AUTOMOBILE = "T1348654060988";
    public static final String SPORT = "T1351840906470";


    public static final String RECOMMEND = "TUIJIAN00000000";
    public static final String COMMENT = "T1419315959525";
    public static final String BLOG = "T1349837698345";

    public static final String LIVE = "LIVE00000000";
    public static final String SUBS = "T1449126525962";
    public static final String VIDEO = "T1457068979049";

    public static final String TOPIC = "TTUJI00000000";//专题

    /**
     * Maps old or special tids to the id used now. resolveTid falls back to the input when an id
     * has no entry, but normalizeColumns drops a special column that has no entry. Identity
     * entries keep those special columns alive.
     */
    private static final Map<String, String> tidMigrationMap = new HashMap<>();

    public static final String HOME = "T1348654105308";
    public static final String MAIN_TOP_NEWS = "T1467284926140";

    public static final String FINANCE = "T1348648756099"; // 财经

    public static final String GOV_AFFAIRS = "T1414142214384"; //政务

    public static final String ENTERTAINMENT = "T1348648517839"; //娱乐

    public static final String FILMSONGS = "T1348648650048"; //影音


    /**
     * Plain static with no locking. The getter turns null into "".
     */
    private static String pendingColumnId = "";

    /**
     * Starts as HEADLINE. clearHomeColumnId sets it to "", after which getHomeColumnId returns the
     * headline id literal.
     */
    private static String homeColumnId = HEADLINE;

    private static String defaultColumnName = "";


    static {
        tidMigrationMap.put("T1419316531256", SPORT);
        tidMigrationMap.put("T1419386592923", "T1349837670307");
        tidMigrationMap.put("T1419386532423", BLOG);
        tidMigrationMap.put("T1419316384474", TOPIC);
        tidMigrationMap.put("T1427878984398", RECOMMEND);
        tidMigrationMap.put("T1419316284722", "DUANZI00000000");
        tidMigrationMap.put("T1456112189138", "T1456112189138");
        tidMigrationMap.put("T1456112438822", "T1456112438822");
        tidMigrationMap.put("T1419315959525", COMMENT);
        tidMigrationMap.put("T1433137697241", LIVE);
        tidMigrationMap.put("T1449126525962", SUBS);
        tidMigrationMap.put("T1468031118349", VIDEO);
        tidMigrationMap.put("T1488432440430", "T1488432440430"); //问吧
        tidMigrationMap.put("T1488432474929", "T1488432474929"); //看热闹

    }

    /**
     * Looks the id up in the migration map and keeps the input when there is no mapping. For
     * example, "T1419386532423" gives BLOG's id, and "T123" stays "T123". A null tid yields null.
     */
    public static String resolveTid(String tid) {
        String realTid = tidMigrationMap.get(tid);
        if (TextUtils.isEmpty(realTid)) {
            realTid = tid;
        }
        return realTid;
    }


    public static void clearColumnCache() {
        NewsColumnInfo.getInstance().initAll();
    }

    public static void refreshColumnCache() {
        NewsColumnInfo.getInstance().clearNewsColumns();
    }

    /**
     * 获取用户选择的新闻栏目
     *
     * @return
     */
    public static List<BeanNewsColumn> getSelectedColumns() {
        // Walks the top-column list in order and resolves each entry to its full column through
        // getColumnByTid, so the result follows the top-bar order. An entry is kept only if its
        // column exists, has a tid, has type "精选" and is not already in the result. The joke
        // column also needs the segment server flag. Each lookup is a linear scan, so the cost
        // grows with both list sizes.
        List<BeanNewsColumn> cols = new ArrayList<BeanNewsColumn>();
        List<BeanNewsTopColumn> topCols = CollectionUtils.castList(NewsColumnInfo.getInstance().getTopColumns(), BeanNewsTopColumn.class);
        if (topCols == null) {
            return cols;
        }

        BeanNewsColumn col;
        for (BeanNewsTopColumn tmpCol : topCols) {
            if (tmpCol == null) {
                continue;
            }

            col = getColumnByTid(tmpCol.getTid());
            if (col == null || TextUtils.isEmpty(col.getTid())) {
                continue;
            }

            if ("精选".equals(col.getType()) && !cols.contains(col)) {
                if (NewsColumnModel.isJokeColumn(col.getTid()) && !NewsSegmentUtils.isServerFlagEnabled()) {
                    continue;
                }

                cols.add(col);
            }
        }

        return cols;
    }

    /**
     * The complement of getSelectedColumns: "精选" columns from the full list that are not in the
     * top list. The same duplicate and joke-column rules apply, and the order follows the full
     * list.
     */
    public static List<BeanNewsColumn> getSelectableColumns() {
        List<BeanNewsColumn> cols = new ArrayList<BeanNewsColumn>();
        List<BeanNewsColumn> columnCols = CollectionUtils.castList(NewsColumnInfo.getInstance().getNewsColumns(), BeanNewsColumn.class);
        if (columnCols == null) {
            return cols;
        }

        for (BeanNewsColumn tmpCol : columnCols) {
            if (tmpCol == null || TextUtils.isEmpty(tmpCol.getTid())) {
                continue;
            }

            if ("精选".equals(tmpCol.getType()) && !cols.contains(tmpCol)) {
                if (isTopColumn(tmpCol.getTid())) {
                    continue;
                }

                if (NewsColumnModel.isJokeColumn(tmpCol.getTid()) && !NewsSegmentUtils.isServerFlagEnabled()) {
                    continue;
                }

                cols.add(tmpCol);
            }
        }
        return cols;
    }

    /**
     * 通过tid获取该tid对应的BeanNewsColumn
     *
     * @param tid
     * @return
     */
    public static BeanNewsColumn getColumnByTid(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }

        // Linear scan with an exact, case-sensitive tid match. The first match wins, and null
        // items are skipped.
        List<BeanNewsColumn> cols = CollectionUtils.castList(NewsColumnInfo.getInstance().getNewsColumns(), BeanNewsColumn.class);
        if (cols == null) {
            return null;
        }
        for (BeanNewsColumn col : cols) {
            if (col == null) {
                continue;
            }
            if (tid.equals(col.getTid())) {
                return col;
            }
        }
        return null;
    }

    /**
     * 通过ename获取BeanNewsColumn
     *
     * @param ename
     * @return
     */
    public static BeanNewsColumn getColumnByEname(String ename) {
        if (TextUtils.isEmpty(ename)) {
            return null;
        }

        List<BeanNewsColumn> cols = CollectionUtils.castList(NewsColumnInfo.getInstance().getNewsColumns(), BeanNewsColumn.class);
        if (cols == null) {
            return null;
        }
        for (BeanNewsColumn col : cols) {
            if (col == null) {
                continue;
            }

            if (ename.equals(col.getEname())) {
                return col;
            }
        }
        return null;
    }

    /**
     * 某个栏目是不是“列表”模式
     *
     * @param tid
     * @return
     */
    public static boolean isListMode(String tid) {
        // When the column cannot be found, this reports list mode.
        BeanNewsColumn col = getColumnByTid(tid);
        // 栏目缺失时按"是"处理
        if (col == null) {
            return true;
        }

        return col.isListMode();
    }

    /**
     * 获取tid对应栏目的名称
     *
     * @param tid
     * @return
     */
    public static String getColumnName(String tid) {
        BeanNewsColumn col = getColumnByTid(tid);
        if (col == null) {
            return "";
        }
        return col.getTname();
    }

    /**
     * 获取tid对应栏目的模板
     *
     * @param tid
     * @return
     */
    public static String getColumnTemplate(String tid) {
        BeanNewsColumn col = getColumnByTid(tid);
        if (col == null) {
            return "";
        }
        return col.getTemplate();
    }

    /**
     * 获取tid对应栏目的广告类型
     *
     * @param tid
     * @return
     */
    public static String getColumnAdType(String tid) {
        BeanNewsColumn col = getColumnByTid(tid);
        if (col == null) {
            return "";
        }
        // Appending "" turns whatever getAd_type returns into its string form. A missing column
        // gives "".
        return col.getAd_type() + "";
    }

    /**
     * tid对应栏目是否有广告
     *
     * @param tid: 如T1348648756099
     * @return
     */
    public static boolean hasAdColumn(String tid) {
        BeanNewsColumn col = getColumnByTid(tid);
        if (col == null) {
            return false;
        }
        // Compares the string form with "1", so only a value printing as "1" counts as having ads.
        // 0 and any other value are false.
        return "1".equals(col.getHasAD() + "");
    }

    /**
     * tid对应栏目是否有焦点图
     *
     * @param tid : 如T1348648756099
     * @return
     */
    public static boolean hasHeadColumn(String tid) {
        BeanNewsColumn col = getColumnByTid(tid);
        if (col == null) {
            return false;
        }
        return "1".equals(col.getHashead() + "");
    }

    /**
     * 设置tid对应栏目是否有广告
     *
     * @param tid    : 如T1348648756099
     * @param hasAd : "0"/"1"/null
     */
    public static void setHasAd(final String tid, final String hasAd) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(hasAd)) {
            return;
        }

        // A probe column carrying only the tid is used to find the cached entry through indexOf,
        // so the match depends on how BeanNewsColumn defines equality. The database write is
        // queued and the in-memory change happens at once, so the two can finish in either order.
        final BeanNewsColumn col = new BeanNewsColumn();
        col.setTid(tid);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                SelectedColumnDao.updateColumnField(tid, "hasAd", hasAd);
            }
        });

        List<BeanNewsColumn> data = NewsColumnInfo.getInstance().getNewsColumns();

        // The list is locked while it is searched and changed. Other writers in this class lock
        // the same list object.
        synchronized (data) {
            int index = data.indexOf(col);
            if (index != -1) {
                data.get(index).setHasAD(NumberUtils.parseInt(hasAd));
            }
        }
    }

    /**
     * 设置tid对应栏目是否有焦点图
     *
     * @param tid  : " 如T1348648756099"
     * @param bool : "0"/"1"/null
     */
    public static void setHasHead(final String tid, final String bool) {
        setHasHead(tid, bool, true);
    }

    /**
     * With updateDB false, only the cached column changes. That is useful when the stored value is
     * already current.
     */
    public static void setHasHead(final String tid, final String bool, boolean updateDB) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(bool)) {
            return;
        }

        final BeanNewsColumn col = new BeanNewsColumn();
        col.setTid(tid);

        if (updateDB) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    SelectedColumnDao.updateColumnField(tid, "hasHead", bool);
                }
            });
        }

        List<BeanNewsColumn> data = NewsColumnInfo.getInstance().getNewsColumns();
        synchronized (data) {
            int index = data.indexOf(col);
            if (index != -1) {
                data.get(index).setHashead(NumberUtils.parseInt(bool));
            }
        }
    }

    /**
     * 设置list模式
     *
     * @param tid
     * @param listMode 是否为列表模式
     */
    public static void setListMode(String tid, boolean listMode) {
        if (TextUtils.isEmpty(tid)) {
            return;
        }

        // Only the in-memory column changes. List mode is not written to the database here, so a
        // cache reload loses it.
        BeanNewsColumn col = new BeanNewsColumn();
        col.setTid(tid);
        List<BeanNewsColumn> data = NewsColumnInfo.getInstance().getNewsColumns();
        synchronized (data) {
            int index = data.indexOf(col);
            if (index != -1) {
                data.get(index).setListMode(listMode);
            }
        }
    }

    /**
     * 是否是用户选择了的新闻频道
     *
     * @param tid
     * @return
     */
    public static boolean isSelectedColumn(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return false;
        }

        // The check is made against the full column list, not the top list, through a tid-only
        // probe and contains.
        BeanNewsColumn col = new BeanNewsColumn();
        col.setTid(tid);
        List<BeanNewsColumn> cols = CollectionUtils.castList(NewsColumnInfo.getInstance().getNewsColumns(), BeanNewsColumn.class);
        return cols.contains(col);
    }

    /**
     * 该频道是否显示在例常频道里
     *
     * @param tid
     * @return
     */
    public static boolean isTopColumn(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return false;
        }

        // Builds a top-column probe from the tid and checks it with contains against the current
        // top list.
        BeanNewsTopColumn topCol = new BeanNewsTopColumn(tid);
        List<BeanNewsTopColumn> topCols = CollectionUtils.castList(NewsColumnInfo.getInstance().getTopColumns(), BeanNewsTopColumn.class);
        return topCols.contains(topCol);
    }


    /**
     * 保存顶部选中的频道
     */
    public static void saveTopColumns(List<BeanNewsColumn> cols, boolean onlySelCol) {
        // Builds the new top list with HEADLINE first, followed by the other columns in input
        // order. Null entries, empty tids and any repeated headline are skipped. For example, [A,
        // HEADLINE, B] becomes [HEADLINE, A, B]. With onlySelCol, columns absent from the full
        // list are also left out. A null or empty input leaves the top list unchanged.
        if (cols == null || cols.isEmpty()) {
            return;
        }

        List<BeanNewsTopColumn> topCols = new ArrayList<BeanNewsTopColumn>();
        topCols.add(new BeanNewsTopColumn(HEADLINE));

        for (BeanNewsColumn col : cols) {
            if (col == null) {
                continue;
            }
            if (TextUtils.isEmpty(col.getTid())) {
                continue;
            }
            if (HEADLINE.equals(col.getTid())) {
                continue;
            }
            if (onlySelCol && !isSelectedColumn(col.getTid())) {
                continue;
            }
            topCols.add(new BeanNewsTopColumn(col.getTid()));
        }

        //更新到配置，同步执行。
        NewsColumnInfo.getInstance().updateTopColumns(topCols);

        //异步 更新到DB中。
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TopColumnDao.saveTopColumns(topCols);
            }
        });
    }

    /**
     * 添加或删除精选频道
     *
     * @param col
     * @param add
     * @return 返回该操作是否有效
     */
    public static boolean setTopColumn(BeanNewsColumn col, final boolean add) {
        // Returns the result of the in-memory update, but the database step runs whether or not
        // that update succeeded. On add, the insert is guarded by hasTopColumn so that the table
        // gets no duplicate row.
        if (col == null || TextUtils.isEmpty(col.getTid())) {
            return false;
        }

        final BeanNewsTopColumn topCol = new BeanNewsTopColumn(col.getTid());
        //更新到配置，同步执行。
        boolean success = NewsColumnInfo.getInstance().updateTopColumn(topCol, add);
        //异步 更新到DB中。
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    if (!TopColumnDao.hasTopColumn(topCol.getTid())) {
                        TopColumnDao.insertTopColumn(topCol);
                    }
                } else {
                    TopColumnDao.deleteTopColumn(topCol.getTid());
                }
            }
        });

        return success;
    }

    /**
     * 初始化默认新闻栏目顺序
     *
     * @param db
     */
    public static void initDefaultColumns(SQLiteDatabase db) {
        // Fills the selected-column table from the bundled default list, using the caller's
        // database handle. handleNewFlag is false, so the new-column guide settings are left
        // untouched.
        List<BeanNewsColumn> cols = loadDefaultColumns();
        normalizeColumns(cols, false);
        SelectedColumnDao.replaceSelectedColumns(db, cols);
    }

    /**
     * 从资源文件中读取默认新闻栏目顺序
     */
    private static List<BeanNewsColumn> loadDefaultColumns() {
        String jsonStr = NumberUtils.readAsset("default_columns.txt");
        return parseColumns(jsonStr);
    }


    /**
     * 从网络中获取用户选择后新闻栏目顺序
     */
    public static void fetchSelectedColumns() {
        // The request's parser turns the response into columns through parseColumns. The
        // transformer given to setTransformer normalizes them with new-flag handling. onSuccess
        // then replaces the cached columns, saves them asynchronously and rebuilds the top list
        // from every column (onlySelCol false). Errors are ignored, so the current columns stay in
        // place.
        RequestInfo info = RequestFactory2.createColumnListRequest();

        VolleyManager.addRequest(new ApiRequest<List<BeanNewsColumn>>(info,
                new ResponseParser() {

                    @Override
                    public Object parse(String data) {
                        return parseColumnList(data);
                    }

                    public List<BeanNewsColumn> parseColumnList(String data) {
                        return parseColumns(data);
                    }
                },
                new ResponseListener<List<BeanNewsColumn>>() {

                    @Override
                    public void onSuccess(int action, final List<BeanNewsColumn> cols) {
                        // A null or empty result, for example after a parse failure, keeps the
                        // current columns and top list instead of wiping them.
                        if (cols == null || cols.isEmpty()) {
                            return;
                        }

                        NewsColumnInfo.getInstance().updateNewsColumns(cols);


                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                SelectedColumnDao.saveAllColumns(cols);
                            }
                        });

                        //保存顶部频道
                        saveTopColumns(cols, false);

                    }

                    @Override
                    public void onError(int action, VolleyError error) {

                    }
                }).setTransformer(new BaseRequest.Transformer<List<BeanNewsColumn>>() {
            @Override
            public List<BeanNewsColumn> transform(List<BeanNewsColumn> cols) {
                normalizeColumns(cols, true);
                return cols;
            }
        }));


    }

    /**
     * 从新闻栏目顺序的json中生成栏目列表
     *
     * @param jsonStr
     * @return
     */
    private static List<BeanNewsColumn> parseColumns(String jsonStr) {
        // Expects a JSON object whose "tList" field holds the column array. A leading byte-order
        // mark is removed first, because JSONObject would reject it. An empty input, bad JSON or a
        // missing "tList" all give null.
        List<BeanNewsColumn> cols = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                //去除BOM
                if (jsonStr.startsWith("\uFEFF")) {
                    jsonStr = jsonStr.substring(1);
                }

                JSONObject jsonObj = new JSONObject(jsonStr);
                String tempJson = jsonObj.getString("tList");
                cols = JsonUtils.fromJson(tempJson, new TypeToken<List<BeanNewsColumn>>() {
                });
            } catch (JSONException e) {
                Logger.error("NewsSelectedColumnModel", e);
                cols = null;
            }
        }
        return cols;
    }

    /**
     * Edits the list in place. It removes entries without a tid, migrates special ids and marks
     * every remaining column "精选", which is the type getSelectedColumns and getSelectableColumns
     * filter on. It also copies the stored ad and head flags, sets badges from tag dates and, when
     * handleNewFlag is set, updates the new-column guide. Each column costs one synchronous
     * database read.
     */
    private static void normalizeColumns(List<BeanNewsColumn> cols, boolean handleNewFlag) {
        if (cols == null || cols.isEmpty()) {
            return;
        }
        boolean hasHeadLine = false;
        Iterator<BeanNewsColumn> it = cols.iterator();
        BeanNewsColumn col;
        while (it.hasNext()) {
            col = it.next();
            String tid = col == null ? null : col.getTid();
            if (TextUtils.isEmpty(tid)) {
                it.remove();
                continue;
            }

            //处理特殊栏目
            if (col.getSpecial() == 1) {
                tid = tidMigrationMap.get(tid);
                if (TextUtils.isEmpty(tid)) {
                    it.remove();
                    continue;
                } else {
                    col.setTid(tid);
                }
            }

            if (HEADLINE.equals(tid)) {
                hasHeadLine = true;
            }
            col.setType("精选");
            //精选栏目的广告和焦点控制
            BeanNewsColumn colFromDB = SelectedColumnDao.getColumnByTid(col.getTid());
            if (colFromDB != null) {
                col.setHasAD(colFromDB.getHasAD());
                col.setHashead(colFromDB.getHashead());
            }

            if (TextUtils.isEmpty(col.getTagDate())) {
                col.setIsNew(0);
                col.setIsHot(0);
            } else {
                //红点控制逻辑
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long tagDate = 0L;
                try {
                    tagDate = format.parse(col.getTagDate()).getTime();
                } catch (ParseException e) {
                    Logger.error("NewsSelectedColumnModel", e);
                }

                // Badges are cleared when the column was opened at or after its tag date. For
                // example, a tagDate of 1000 with a last_time of 2000 clears them. When both flags
                // are still 1, isNew is dropped so that hot takes priority.
                if (isUpToDateAt(tagDate, tid)) {
                    col.setIsNew(0);
                    col.setIsHot(0);
                } else if (col.getIsNew() == 1 && col.getIsHot() == 1) {
                    //保证isHot值最高优先级
                    //isNew和isHot都设置为1时，确保不可能为new
                    col.setIsNew(0);
                }
                // The red dot is raised only outside the first launch, for a column still marked
                // new that is not in the top bar and whose tag date is newer than the stored one.
                // This must run before saveTagDate, which stores this tagDate and would make the
                // staleness check false.
                if (!BaseApplication.getInstance().isFirstLaunch() && col.getIsNew() == 1 && !isTopColumn(tid)
                        && isTagDateStale(tagDate, tid)) {
                    NewColumnGuideConfig.setRedDotShow(true);
                }
                saveTagDate(tid, tagDate);
            }

            if (!handleNewFlag) {
                continue;
            }
            String titles = "";
            String tids = "";
            if (!TextUtils.isEmpty(col.getAnimationText())) {
                titles = col.getAnimationText();
                tids = col.getTid();
            }

            // The guide is updated only when the column has animation text and the column id and
            // message pair differs from the stored one. The dialog and star show only outside the
            // first launch. When several columns qualify, the last one processed wins.
            if (TextUtils.isEmpty(titles)
                    || (NewColumnGuideConfig.getColumnId().equals(tids) && NewColumnGuideConfig
                    .getMessage().equals(titles))) {
                continue;
            }
            NewColumnGuideConfig
                    .setDialogShow(!BaseApplication.getInstance()
                            .isFirstLaunch());
            NewColumnGuideConfig.setStarShow(!BaseApplication
                    .getInstance().isFirstLaunch());
            NewColumnGuideConfig.setMessage(titles);
            NewColumnGuideConfig.setColumnId(tids);
        }
        //补上头条
        if (!hasHeadLine) {
            col = createHomeColumn();
            BeanNewsColumn colFromDB = SelectedColumnDao.getColumnByTid(col.getTid());
            if (colFromDB != null) {
                col.setHasAD(colFromDB.getHasAD());
                col.setHashead(colFromDB.getHashead());
            }
            cols.add(0, col);
        }
        // This is reached only for a non-empty list, so an empty or null input does not reset the
        // column update timer.
        RefreshTimer.markRefreshed("pref_key_column_update_time");
    }


    /**
     * tagDate字段记录，为了控制new标志逻辑
     *
     * @param tid
     * @param tagDate
     */
    private static void saveTagDate(String tid, long tagDate) {
        // Stores the tag date under tid + "_tagdate_time", which isTagDateStale and isUpToDate
        // read. The headline column and empty ids are skipped.
        if (TextUtils.isEmpty(tid) || HEADLINE.equals(tid)) {
            return;
        }
        ConfigColumn.setColumn(tid + "_tagdate_time", tagDate);
    }


    /**
     * 记录上次打开新闻列表的时间
     *
     * @param tid void
     */
    public static void recordLastTime(String tid) {
        if (TextUtils.isEmpty(tid) || HEADLINE.equals(tid)) {
            return;
        }
        // The open time saved here is what isUpToDateAt compares tag dates with.
        // purgeExpiredRecords removes it after a day.
        ConfigColumn.setColumn(tid + "_last_time", System
                .currentTimeMillis());
    }

    /**
     * 判断tagDate是否比已记录的tagDate更新
     *
     * @param tagDate
     * @param tid
     */
    public static boolean isTagDateStale(long tagDate, String tid) {
        // True when the stored tag date (0 if none) is older than the given one. For example, with
        // nothing stored, any positive tagDate counts as stale. It is always false for the
        // headline column and for empty ids.
        if (TextUtils.isEmpty(tid) || HEADLINE.equals(tid)) {
            return false;
        }
        long profileTagDate = ConfigColumn.getColumn(tid + "_tagdate_time", 0L);
        return profileTagDate < tagDate;
    }

    public static boolean isUpToDate(String tid) {
        long tagDate = ConfigColumn.getColumn(tid + "_tagdate_time", 0L);
        return NewsColumnModel.isUpToDateAt(tagDate, tid);
    }

    /**
     * The headline column and empty ids always count as up to date. Without a stored open time,
     * lastTime is 0, so only a tagDate of 0 or less counts as up to date.
     */
    public static boolean isUpToDateAt(long tagDate, String tid) {
        long lastTime = 0;
        if (TextUtils.isEmpty(tid) || HEADLINE.equals(tid)) {
            return true;
        }
        lastTime = ConfigColumn.getColumn(tid + "_last_time", lastTime);
        return tagDate <= lastTime;
    }

    /**
     * 清除一天之前的相关设置
     */
    public static void purgeExpiredRecords() {
        // Only "_last_time" keys are purged, and only once the current time reaches the stored
        // value plus 86400000 ms, one day. For example, a value of 1000 is removed from time
        // 86401000 on. The "_tagdate_time" keys are never removed here, and each purged value is
        // cast to Long.
        Set<? extends Entry<String, ?>> entries = ConfigColumn.getAll().entrySet();
        String key;
        long value;
        long time = System.currentTimeMillis();
        for (Entry<String, ?> entry : entries) {
            key = entry.getKey();
            if (TextUtils.isEmpty(key) || !key.endsWith("_last_time")) {
                continue;
            }
            value = (Long) entry.getValue();
            if (time >= value + 86400000L) {
                ConfigColumn.removeColumn(key);
            }
        }
    }

    /**
     * The id literal equals HEADLINE. The name comes from string resource R.string.lk, and the
     * type is "精选", so the list filters in this class include the column.
     */
    private static BeanNewsColumn createHomeColumn() {
        BeanNewsColumn col = new BeanNewsColumn();
        col.setTid("T1348647909107");
        col.setTname(BaseApplication.getInstance().getString(R.string.lk));
        col.setEname("androidnews");
        col.setType("精选");
        return col;
    }

    /**
     * 返回是否为“段子”类栏目
     *
     * @return
     */
    public static boolean isSegmentColumn(String tid) {
        // "DUANZI00000000" is the migration target of "T1419316284722", and the other two ids map
        // to themselves in the migration map.
        return "DUANZI00000000".equals(tid) || "T1456112189138".equals(tid) || "T1456112438822".equals(tid);
    }

    /**
     * 返回是否为指定的几个栏目之一
     *
     * @return
     */
    public static boolean isPromotedColumn(String tid) {
        // A fixed set of five ids. Nothing in this class calls this method.
        return "T1507706745537".equals(tid) || "T1507706770781".equals(tid) || "T1507706790347".equals(tid)
                || "T1507706807288".equals(tid) || "T1507706824847".equals(tid);
    }

    /**
     * 返回是否为“段子”栏目
     *
     * @return
     */
    public static boolean isJokeColumn(String tid) {
        return "DUANZI00000000".equals(tid);
    }

    /**
     * 对“段子”特殊处理
     * "DUANZI00000000"转换为"T1419316284722"，其余tid不变
     *
     * @param tid
     * @return
     */
    public static String resolveJokeTid(String tid) {
        // Reverses the migration entry for the joke column, turning "DUANZI00000000" back into
        // "T1419316284722" and leaving every other tid unchanged.
        return "DUANZI00000000".equals(tid) ? "T1419316284722" : tid;
    }

    public static String getPendingColumnId() {
        return TextUtils.isEmpty(pendingColumnId) ? "" : pendingColumnId;
    }

    public static void setPendingColumnId(String columnId) {
        pendingColumnId = columnId;
    }

    public static String getHomeColumnId() {
        // Falls back to the headline id literal whenever the stored id is null or empty, for
        // example after clearHomeColumnId.
        return TextUtils.isEmpty(homeColumnId) ? "T1348647909107" : homeColumnId;
    }

    public static void setHomeColumnId(String homeColumnId) {
        NewsColumnModel.homeColumnId = homeColumnId;
    }

    public static void clearHomeColumnId() {
        homeColumnId = "";
    }

    public static String getDefaultColumnName() {
        // Falls back to string resource R.string.lk, the same name createHomeColumn uses, while no
        // name has been set or after clearDefaultColumnName.
        return TextUtils.isEmpty(defaultColumnName) ? BaseApplication.getInstance().getString(R.string.lk) : defaultColumnName;
    }

    /**
     * The argument is stored as the default column name and is returned by getDefaultColumnName
     * unless it is empty.
     */
    public static void setDefaultColumnName(String defaultColumnId) {
        NewsColumnModel.defaultColumnName = defaultColumnId;
    }

    public static void clearDefaultColumnName() {
        defaultColumnName = "";
    }


}
