/*
 * Keeps the set of expert ids the user has supported as rows in the ask-support table, each with
 * ask_support set to "1". Writes go in bulk through saveSupports or one at a time through
 * setSupport, clearSupports wipes every row, and getSupportedExpertIds reads the ids back.
 * AskTable's join query reads the same ask_support column.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.AskSupportContract;

import java.util.ArrayList;
import java.util.List;

public class AskSupportTable {

    /**
     * Rows are read by position, so this order matters: index 1 is ask_expertid.
     */
    final static String[] supportColumns = {
            "_id",
            "ask_expertid",
            "ask_support"
    };

    public static void clearSupports(){
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        resolver.delete(AskSupportContract.askSupportUri, null, null);
    }

    /**
     * A null or empty list writes nothing. Each id becomes its own row and no existing rows are
     * checked, so call clearSupports first to replace the whole set.
     */
    public static void saveSupports(List<String> supports){
        if( supports != null && !supports.isEmpty() ){
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            ContentValues[] values = new ContentValues[supports.size()];
            for( int i = 0, size = values.length; i < size; i++ ){
                ContentValues value = new ContentValues();
                value.put("ask_expertid", supports.get(i));
                value.put("ask_support", "1");
                values[i] = value;
            }
            resolver.bulkInsert(AskSupportContract.askSupportUri, values);
        }
    }

    /**
     * A null or empty id does nothing. Turning support off deletes every row for that id. The id
     * is escaped first, so a'b becomes 'a''b'.
     */
    public static void setSupport(String expertId, boolean support){
        if( !TextUtils.isEmpty(expertId)){
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            if( support ){
                ContentValues value = new ContentValues();
                value.put("ask_expertid", expertId);
                value.put("ask_support", "1");
                resolver.insert(AskSupportContract.askSupportUri, value);
            } else {
                StringBuilder where = new StringBuilder();
                where.append("ask_expertid").append(" = '").append(CursorUtil.escapeSql(expertId)).append("'");
                resolver.delete(AskSupportContract.askSupportUri, where.toString(), null);
            }
        }
    }

    /**
     * Returns an empty list, never null, when there is no cursor or no rows.
     */
    public static List<String> getSupportedExpertIds(){
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(AskSupportContract.askSupportUri, supportColumns, null, null, null);
        List<String> expertIds = new ArrayList<>();
        if( cursor != null && cursor.moveToFirst() ){
            do{
                expertIds.add(cursor.getString(1));
            }while(cursor.moveToNext());
        }
        if( cursor != null ){
            cursor.close();
        }
        return expertIds;
    }

}
