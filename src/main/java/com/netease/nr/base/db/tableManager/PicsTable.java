/*
 * Stores picture-set rows keyed by pic_setid through the content resolver. insertPics adds one
 * row, loadPics returns every row for a set id in the provider's order, and deletePics removes
 * them. Deletion goes through picUriNoNotify, while insert and query use picUri. cursorToPics
 * reads columns by position, so it depends on the picsColumns projection that loadPics passes.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.PicContract;

import java.util.ArrayList;
import java.util.List;

public class PicsTable {

    final  static String []  picsColumns = {"_id", "pic_setid", "pic_channel", "pic_json", "pic_date", "pic_boardid"
            , "pic_docid", "pic_setname", "cover", "client_ad_url"};

    public static void deletePics(String setId) {
        // There is no empty check here. String.valueOf turns a null setId into the text null, so
        // only rows with that literal id are deleted.
        String selection = "pic_setid" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(setId));
        BaseApplication.getInstance().getContentResolver().delete(PicContract.picUriNoNotify, selection, null);
    }

    public static  List<BeanPics> loadPics(String setId) {
        List<BeanPics> picsDetails = new ArrayList<BeanPics>();
        // An empty setId returns the empty list without a query.
        if (TextUtils.isEmpty(setId)) {
            return picsDetails;
        }
        Cursor cursor;
        // A null sort order leaves row order to the provider.
        String order = null;
        String selection = "pic_setid" + " = " + DatabaseUtils.sqlEscapeString(setId);

        cursor = BaseApplication.getInstance().getContentResolver().query(PicContract.picUri, picsColumns, selection, null, order);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                picsDetails.add(cursorToPics(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return picsDetails;
    }


    public static void insertPics(BeanPics pics) {
        if (pics == null) {
            return;
        }
        Uri uri = PicContract.picUri;
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        cr.insert(uri, picsValues(pics));
    }

    /**
     * Returns null for a null or closed cursor. Otherwise it reads the current row at indexes 0 to
     * 9 in picsColumns order.
     */
    public static  BeanPics cursorToPics(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        BeanPics pics = new BeanPics();
        pics.setID(cursor.getLong(0));
        pics.setSetId(cursor.getString(1));
        pics.setChannel(cursor.getString(2));
        pics.setJSON(cursor.getString(3));
        pics.setDate(cursor.getString(4));
        pics.setBoardId(cursor.getString(5));
        pics.setDocId(cursor.getString(6));
        pics.setSetName(cursor.getString(7));
        pics.setCover(cursor.getString(8));
        pics.setMcClientAdUrl(cursor.getString(9));
        return pics;
    }

    /**
     * _id is not written, and a null bean gives empty values.
     */
    public static ContentValues picsValues(BeanPics pics) {
        ContentValues cv = new ContentValues();
        if (pics != null) {
            cv.put("pic_setid", pics.getSetId());
            cv.put("pic_channel", pics.getChannel());
            cv.put("pic_json", pics.getJSON());
            cv.put("pic_date", pics.getDate());
            cv.put("pic_boardid", pics.getBoardId());
            cv.put("pic_docid", pics.getDocId());
            cv.put("pic_setname", pics.getSetName());
            cv.put("cover", pics.getCover());
            cv.put("client_ad_url", pics.getMcClientAdUrl());
        }
        return cv;
    }
}
