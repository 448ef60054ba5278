/*
 * Caches BeanAsk entries in the ask_list table and reads them back joined with the ask_support
 * table. saveAsks is the main write path. It collects the incoming expert ids, looks up the _id of
 * rows already stored for them, bulk-inserts the new rows, then deletes those earlier rows so each
 * saved expert keeps only the fresh data. Reads use a hand-built LEFT JOIN sent as a raw-query
 * URI. cursorToAsk maps rows by position, so askColumns, the join query and cursorToAsk must keep
 * the same column order. deleteAskByColumn picks between two list URIs through its notifyUI flag.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.contract.AskListContract;

import java.util.ArrayList;
import java.util.List;

public class AskTable {

    /**
     * These positions are the ones cursorToAsk reads: 0 is _id, 2 is ask_expertid and 21 is tags.
     * They also set the order of the t1 columns in the join. Adding a column means appending it
     * here and extending cursorToAsk to match.
     */
    final static String[] askColumns = {
            "_id",
            "ask_column",
            "ask_expertid",
            "ask_description",
            "ask_title",
            "ask_top_title",
            "ask_name",
            "ask_createTime",
            "ask_head_picurl",
            "ask_pic_url",
            "ask_state",
            "ask_concern_count",
            "ask_classification",
            "ask_question_count",
            "subject_alias",
            "subject_picurl",
            "subject_content",
            "subject_relate_expert",
            "subject_talkCount",
            "subject_type",
            "subject_updateTime",
            "tags"
    };

    /**
     * A null or empty column does nothing. With notifyUI true the delete goes to askListUri,
     * otherwise to askListUriNoNotify.
     */
    public static void deleteAskByColumn(String column, boolean notifyUI) {
        if (!TextUtils.isEmpty(column)) {
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            StringBuilder where = new StringBuilder();
            where.append("ask_column").append(" = '").append(CursorUtil.escapeSql(column)).append("'");
            resolver.delete(notifyUI? AskListContract.askListUri:AskListContract.askListUriNoNotify, where.toString(), null);
        }
    }

    /**
     * Removes one expert's rows within one column. There is no empty check here: escapeSql returns
     * null for null, and StringBuilder appends that as the word null, giving a condition such as
     * ask_column = 'null'.
     */
    public static void deleteAskByColumnAndExpert(String colName,String expertId){
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        StringBuilder where = new StringBuilder();
        where.append("ask_column").append(" = '").append(CursorUtil.escapeSql(colName)).append("'");
        where.append(" and ");
        where.append("ask_expertid").append(" = '").append(CursorUtil.escapeSql(expertId)).append("'");
        resolver.delete(AskListContract.askListUri , where.toString(), null );
    }

    /**
     * A null or empty list writes nothing. The lookup of existing rows must run before bulkInsert;
     * if it ran after, the new rows' _id values would be in localIds and the final delete would
     * remove the data just saved. Example: expert e1 has stored row _id 3. The lookup gives ['3'],
     * the insert adds a new row, and the delete of e1 rows with _id in ('3') leaves only the new
     * row. Experts not in the incoming list are untouched.
     */
    public static void saveAsks(List<BeanAsk> asks){
        if( asks != null && !asks.isEmpty() ){
            List<String> expertIds = new ArrayList<String>();
            ContentValues values[] = new ContentValues[asks.size()];
            for( int i = 0, size = values.length; i < size; i++ ){
                BeanAsk ask = asks.get(i);
                values[i] = toContentValues(ask);
                expertIds.add(ask.getExpertID());
            }
            List<String> localIds = queryExistingExpertIds(expertIds);
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            resolver.bulkInsert(AskListContract.askListUri, values);
            deleteStaleAsks(expertIds, localIds);
        }
    }

    /**
     * Deletes rows whose expert id is in serverIds and whose _id is in localIds, the rows stored
     * before the new ones, so the new rows replace them. Nothing happens if either list is null
     * or empty, so an empty IN () is never built.
     */
    private static void deleteStaleAsks(List<String> serverIds, List<String> localIds){
        if( serverIds != null && !serverIds.isEmpty()
                && localIds != null && !localIds.isEmpty()){
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();

            // Builds a comma-separated list of quoted, escaped ids and then drops the trailing
            // comma, so e1 and e2 give 'e1','e2'.
            StringBuilder serverIdSb = new StringBuilder();
            for( String id : serverIds ){
                serverIdSb.append("'").append(CursorUtil.escapeSql(id)).append("'").append(",");
            }
            if( serverIdSb.length() > 0){
                serverIdSb.deleteCharAt(serverIdSb.length() - 1);
            }

            String localIdsString = null;
            if( localIds != null && !localIds.isEmpty()){
                StringBuilder localIdSb = new StringBuilder();
                for(String id : localIds){
                    localIdSb.append("'").append(CursorUtil.escapeSql(id)).append("'").append(",");
                }
                if( localIdSb.length() > 0 ) {
                    localIdSb.deleteCharAt(localIdSb.length() - 1);
                }
                localIdsString = localIdSb.toString();
            }

            // The finished condition reads ask_expertid in ('e1','e2') and _id in ('3','7'), so
            // both conditions must hold for a row to go.
            StringBuilder where = new StringBuilder();
            where.append("ask_expertid").append(" in  (").append(serverIdSb.toString()).append(") ")
                    .append("and ")
                    .append("_id").append(" in ").append("(").append(localIdsString).append(") ");
            resolver.delete(AskListContract.askListUri, where.toString(), null);
        }
    }

    /**
     * Although it is keyed by expert ids, the returned list holds the _id of each matching row
     * (position 0 of askColumns). Null or empty input gives an empty list. One entry is added per
     * stored row, so an expert stored under three columns contributes three _id values.
     */
    private static List<String> queryExistingExpertIds(List<String> expertIds){
        List<String> ids = new ArrayList<String>();
        if( expertIds != null && !expertIds.isEmpty()) {
            StringBuilder idSb = new StringBuilder();
            for (String id : expertIds) {
                idSb.append("'").append(CursorUtil.escapeSql(id)).append("'").append(",");
            }
            if (idSb.length() > 0) {
                idSb.deleteCharAt(idSb.length() - 1);
            }
            StringBuilder where = new StringBuilder();
            where.append("ask_expertid").append(" in (").append(idSb.toString()).append(") ");
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            Cursor cursor = resolver.query(AskListContract.askListUri, askColumns, where.toString(), null, null);
            if( cursor != null && cursor.moveToFirst() ){
                do{
                    ids.add(cursor.getString(0));
                }while(cursor.moveToNext());
            }
            if( cursor != null ){
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns null, not an empty list, when column is empty or nothing matches, so callers must
     * check for null. Every askColumns entry is selected from t1 under its own name and in order,
     * followed by t2.ask_support. Positions 0 to 21 therefore line up with cursorToAsk, and
     * ask_support sits at 22. The LEFT JOIN keeps asks with no support row and gives them a null
     * ask_support. An expert with several support rows makes the ask appear once per support row.
     */
    public static List<BeanAsk> queryAsksByColumn(String column) {
        List<BeanAsk> asks = null;
        if (!TextUtils.isEmpty(column)) {
            StringBuilder query = new StringBuilder();
            query.append("SELECT");
            for (String tableColName : askColumns) {
                query.append(" t1." + tableColName + " AS " + tableColName).append(",");
            }
            query.append(" t2.ask_support AS ask_support");
            query.append(" FROM ").append("ask_list" + " t1 ");
            query.append(" LEFT JOIN ").append("ask_support" + " t2 ");
            query.append(" ON ");
            query.append(" t1." + "ask_expertid" + " = ");
            query.append( " t2." + "ask_expertid");
            query.append( " WHERE ");
            query.append(" t1." + "ask_column" + " = ");
            query.append("'" + CursorUtil.escapeSql(column) + "'");
            Uri uri = BaseContentProvider.withRawQuery("ask_list", query.toString());

            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if( cursor != null && cursor.moveToFirst() ){
                do{
                    if( asks == null ){
                        asks = new ArrayList<>();
                    }
                    asks.add(cursorToAsk(cursor));
                }while(cursor.moveToNext());
            }
            if( cursor != null ){
                cursor.close();
            }
        }
        return asks;
    }

    /**
     * Returns null for a null or closed cursor. Any cursor passed in must carry the askColumns
     * columns in that order. ask_support is looked up by name because only the join query has it;
     * on a plain ask_list cursor getColumnIndex gives -1 and support stays unset.
     */
    public static BeanAsk cursorToAsk(Cursor cursor){
        BeanAsk ask = null;
        if (cursor != null && !cursor.isClosed()) {
            ask = new BeanAsk();
            ask.setID(cursor.getLong(0));
            ask.setColumn(cursor.getString(1));
            ask.setExpertID(cursor.getString(2));
            ask.setDescription(cursor.getString(3));
            ask.setTitle(cursor.getString(4));
            ask.setTopTitle(cursor.getString(5));
            ask.setName(cursor.getString(6));
            ask.setCreateTime(cursor.getString(7));
            ask.setHeadPicURL(cursor.getString(8));
            ask.setState(cursor.getString(10));
            ask.setConcernCount(cursor.getString(11));
            ask.setClassification(cursor.getString(12));
            ask.setQuestionCount(cursor.getString(13));
            ask.setAlias(cursor.getString(14));
            ask.setSubjectPicURL(cursor.getString(15));
            ask.setContent(cursor.getString(16));
            ask.setPicURL(cursor.getString(9));
            ask.setRelativeExpert(cursor.getString(17));
            ask.setTalkCount(cursor.getString(18));
            ask.setType(cursor.getString(19));
            ask.setUpdateTime(cursor.getString(20));
            ask.setTags(cursor.getString(21));
            int idx = cursor.getColumnIndex("ask_support");
            if( idx >= 0 ){
                ask.setSupport(cursor.getString(idx));
            }
        }
        return ask;
    }

    /**
     * Puts every field except _id, so each insert takes whatever _id the table gives it. That is
     * how saveAsks tells new rows from old ones. Null getter values are stored as NULL, and ask
     * itself must be non-null.
     */
    public static ContentValues toContentValues(BeanAsk ask){
        ContentValues values = new ContentValues();
        values.put("ask_column", ask.getColumn());
        values.put("ask_expertid", ask.getExpertID());
        values.put("ask_description", ask.getDescription());
        values.put("ask_title", ask.getTitle());
        values.put("ask_top_title", ask.getTopTitle());
        values.put("ask_name", ask.getName());
        values.put("ask_createTime", ask.getCreateTime());
        values.put("ask_head_picurl", ask.getHeadPicURL());
        values.put("ask_pic_url", ask.getPicURL());
        values.put("ask_state", ask.getState());
        values.put("ask_concern_count", ask.getConcernCount());
        values.put("ask_classification", ask.getClassification());
        values.put("ask_question_count", ask.getQuestionCount());
        values.put("subject_alias", ask.getAlias());
        values.put("subject_picurl", ask.getSubjectPicURL());
        values.put("subject_content", ask.getContent());
        values.put("subject_relate_expert", ask.getRelativeExpert());
        values.put("subject_talkCount", ask.getTalkCount());
        values.put("subject_type", ask.getType());
        values.put("subject_updateTime", ask.getUpdateTime());
        values.put("tags", ask.getTags());
        return values;
    }

}
