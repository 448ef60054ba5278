/*
 * Deletes photo list rows by their load-more flag. It also holds BeanFontDownload, a holder for a
 * font's id, name and the paths of its normal and bold files. The two parts share no state.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;

import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.PhotoListContract;

public class ManagerPhoto {
    final static String TAG = ManagerPhoto.class.getName();
    /**
     * The trailing comma adds no element in a Java array initializer, so there are eleven columns.
     */
    final static String[] photoColumns = new String[]{
            "_id",
            "photo_column",
            "photo_setid",
            "photo_clientcover",
            "photo_clientcover_new",
            "photo_setname",
            "photo_imgsum",
            "photo_date",
            "photo_replynum",
            "news_is_load_more",
            "photo_multicover",

    };

    /**
     * Deletes every row whose news_is_load_more text equals flag. A null flag becomes the text
     * null, matching only rows holding that word.
     */
    public static void deleteByLoadMoreFlag(String flag) {
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        StringBuffer whereSb = new StringBuffer();
        whereSb.append("news_is_load_more").append(" = '").append(CursorUtil.escapeSql(flag)).append("' ");
        resolver.delete(PhotoListContract.photoListUri, whereSb.toString(), null);
    }

    public static void deleteLoadMoreFlagged() {
        // Uses the flag value "1".
        deleteByLoadMoreFlag("1");
    }
    /**
     * The fields are set only through the constructors and setters.
     */
    public static class BeanFontDownload implements IPatchBean{
        private long fontId;
        private String name;
        private String normalPath;
        private String boldPath;

        public BeanFontDownload(){
        }
        /**
         * fontId stays 0 until setID is called.
         */
        public BeanFontDownload(String name,String normalPath,String boldPath){
            this.name=name;
            this.normalPath = normalPath;
            this.boldPath=boldPath;
        }

        public long getID() {
            return fontId;
        }

        public void setID(long id) {
            fontId=id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNormalPath() {
            return normalPath;
        }

        public void setNormalPath(String normalPath) {
            this.normalPath = normalPath;
        }

        public String getBoldPath() {
            return boldPath;
        }

        public void setBoldPath(String boldPath) {
            this.boldPath = boldPath;
        }
    }
}
