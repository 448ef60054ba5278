/*
 * Reads saved collect entries of one type from CollectTable; any exception is swallowed and null
 * is returned, so callers must handle null.
 */
package com.netease.nr.base.misc;

import com.netease.nr.base.db.tableManager.BeanCollect;
import com.netease.nr.base.db.tableManager.CollectTable;

import java.util.List;

public class CollectLoader {

    public static List<BeanCollect> getCollects(int type) {
        List<BeanCollect> list = null;
        try {
            list = CollectTable.getCollectsByType(type);
        } catch (Exception e) {

        }
        return list;
    }
}
