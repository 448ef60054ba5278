/*
 * Keeps one in-memory copy each of the news column list and the top (pinned) column list, filled
 * from SelectedColumnDao and TopColumnDao or from lists passed in. Each list goes through a filter
 * step before it is stored: invalid and duplicate tids are dropped, and the result replaces the
 * stored list under that list's own lock. Top columns are also pruned against the news columns, so
 * a top entry survives only while a news column with the same tid exists. The getters load from
 * the DB on first use, and clearNewsColumns forces the next read to go back to the DB.
 */
package com.netease.newsreader.newarch.news.column;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsTopColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NewsColumnInfo {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NewsColumnInfo instance = new NewsColumnInfo();

    /**
     * Set true only after a non-empty list has been stored, and reset by clearNewsColumns; while
     * it is false, getNewsColumns reads the DB again.
     */
    private boolean newsColumnLoaded;

    private boolean topColumnLoaded;

    /**
     * Cleared and refilled in place rather than replaced, and handed out directly by
     * getNewsColumns; the list object itself is the lock used when refilling.
     */
    private List<BeanNewsColumn> newsColumns = new ArrayList<>();

    private List<BeanNewsTopColumn> topColumns = new ArrayList<>();

    private NewsColumnInfo() {
    }

    static NewsColumnInfo getInstance() {
        return instance;
    }

    // 强制从DB中全量读取最新数据，以保持内存数据和DB数据同步
    void initAll() {
        initNewsColumnsFromDb();
        initTopColumnsFromDb();
    }

    // 从DB读取栏目数据
    private void initNewsColumnsFromDb() {
        // The DAO's list is filtered in place by filterAndStoreNewsColumns, which removes entries
        // from it.
        List<BeanNewsColumn> columns = SelectedColumnDao.getAllColumns();
        filterAndStoreNewsColumns(columns);
    }

    // 从DB读取置顶栏目数据
    private void initTopColumnsFromDb() {
        filterAndStoreTopColumns(TopColumnDao.getTopColumns());
    }

    // 置顶栏目未加载时从数据库读取，否则移除已过期的置顶栏目
    // 自动去重
    void updateNewsColumns(List<BeanNewsColumn> columns) {
        // Pruning comes after the news list is stored, so top entries are checked against the new
        // columns; an empty input stores nothing and the old news list is used for the check.
        filterAndStoreNewsColumns(columns);

        if (!topColumnLoaded) {
            initTopColumnsFromDb();
        } else {
            removeTimedOutTopColumns(getTopColumns());
        }
    }

    // 自动去重
    void updateTopColumns(List<BeanNewsTopColumn> columns) {
        filterAndStoreTopColumns(columns);
    }

    /**
     * Matching uses BeanNewsTopColumn equality by tid; the method returns true only when the
     * stored list actually changed, and an added column goes to the end without any pruning.
     */
    boolean updateTopColumn(BeanNewsTopColumn topColumn, boolean isAdd) {
        boolean results;

        if (isAdd) {
            if (!getTopColumns().contains(topColumn)) {
                // 去重
                results = getTopColumns().add(topColumn);
            } else {
                results = false;
            }
        } else {
            results = getTopColumns().remove(topColumn);
        }

        return results;
    }

    // get方法 如果没有全量读取DB则自动读取
    List<BeanNewsColumn> getNewsColumns() {
        // If the DB returns an empty list the flag stays false, so every call queries the DB
        // again.
        if (!newsColumnLoaded) {
            initNewsColumnsFromDb();
            Logger.d("NewsColumnInfo", "Should call initNewsColumnDataFromDB first!");
        }

        return newsColumns;
    }

    // get方法 如果没有全量读取DB则自动读取
    List<BeanNewsTopColumn> getTopColumns() {
        if (!topColumnLoaded) {
            initTopColumnsFromDb();
            Logger.d("NewsColumnInfo", "Should call initTopColumnDataFromDB first!");
        }

        return topColumns;
    }

    void clearNewsColumns() {
        synchronized (newsColumns) {
            newsColumns.clear();
            // Clearing the flag makes the next getNewsColumns reload from the DB.
            newsColumnLoaded = false;
        }
    }

    /**
     * Example: input [A, null, A, B] is reduced in place to [A, B], which then replaces
     * newsColumns; a null or empty input leaves the stored list and flag untouched.
     */
    private void filterAndStoreNewsColumns(List<BeanNewsColumn> columns) {
        if (columns == null || columns.isEmpty()) {
            return;
        }

        // 对参数中的列表去重
        List<String> columIds = new ArrayList<>();
        Iterator<BeanNewsColumn> iterator = columns.iterator();
        BeanNewsColumn newsColumn;
        while (iterator.hasNext()) {
            newsColumn = iterator.next();

            if (newsColumn == null || TextUtils.isEmpty(newsColumn.getTid())) {
                // 过滤掉非法数据
                iterator.remove();
            } else if (columIds.contains(newsColumn.getTid())) {
                // 重复项目
                iterator.remove();
            } else if ("T1462426218632".equals(newsColumn.getTid())) {
                // 过滤掉指定栏目
                iterator.remove();
            } else {
                columIds.add(newsColumn.getTid());
            }
        }

        // 保证每次newsColumns和数据内容保持同步
        synchronized (newsColumns) {
            // Clear and addAll happen under the list's lock, so code synchronizing on the same
            // list never sees it half filled.
            newsColumns.clear();
            newsColumns.addAll(columns);
            newsColumnLoaded = true;
        }
    }

    /**
     * Edits the caller's list in place, including the insert at index 0.
     */
    private void filterAndStoreTopColumns(List<BeanNewsTopColumn> columns) {
        if (columns == null || columns.isEmpty()) {
            return;
        }

        // 在首位插入固定栏目
        columns.add(0, new BeanNewsTopColumn("T1348647909107"));

        // 对参数中的列表去重
        List<String> columIds = new ArrayList<>();
        Iterator<BeanNewsTopColumn> iterator = columns.iterator();
        BeanNewsTopColumn newsTopColumn;
        while (iterator.hasNext()) {
            newsTopColumn = iterator.next();

            if (newsTopColumn == null || TextUtils.isEmpty(newsTopColumn.getTid())) {
                // 过滤掉非法数据
                iterator.remove();
            } else if (columIds.contains(newsTopColumn.getTid())) {
                // 重复项目
                iterator.remove();
            } else {
                columIds.add(newsTopColumn.getTid());
            }
        }

        // 移除过期的顶部数据，保证下次从内存中拉取的数据没有过期数据
        removeTimedOutTopColumns(columns);

        // 保证每次topColumns和数据内容保持同步
        synchronized (topColumns) {
            topColumns.clear();
            topColumns.addAll(columns);
            topColumnLoaded = true;
        }
    }

    /**
     * Works on the list it is given; when called with getTopColumns() it edits the stored list
     * directly, outside the lock used by filterAndStoreTopColumns.
     */
    private void removeTimedOutTopColumns(List<BeanNewsTopColumn> topColumns) {
        if (topColumns == null || topColumns.isEmpty()) {
            return;
        }

        // 去除过期的顶部数据
        Iterator<BeanNewsTopColumn> iterator = topColumns.iterator();
        BeanNewsTopColumn newsTopColumn;
        BeanNewsColumn newsColumn;
        while (iterator.hasNext()) {
            newsTopColumn = iterator.next();

            if (newsTopColumn == null || TextUtils.isEmpty(newsTopColumn.getTid())) {
                // 过滤掉非法数据
                iterator.remove();
            } else {
                // A probe bean carrying only the tid is looked up in the news columns, so the
                // result depends on BeanNewsColumn equality matching on tid; getNewsColumns may
                // trigger a DB load here.
                newsColumn = new BeanNewsColumn();
                newsColumn.setTid(newsTopColumn.getTid());
                if (!getNewsColumns().contains(newsColumn)) {
                    // 该频道已经被删除, 若有的话就不删除！
                    Logger.i("NewsColumnInfo", "column remove timeout top ones: " + newsTopColumn.getTid());
                    iterator.remove();
                }
            }

        }
    }
}
