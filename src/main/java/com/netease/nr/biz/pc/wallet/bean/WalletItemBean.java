/*
 * Lists the wallet entries as gson parses them: one list of WalletItemListEntity, each read-only,
 * with string fields and an int flag. Every type is Serializable, so the list can be written out
 * as one object.
 */
package com.netease.nr.biz.pc.wallet.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;
import java.util.List;

/**
 * The entries of the wallet page.
 */
public class WalletItemBean implements IGsonBean, IPatchBean, Serializable {

    private List<WalletItemListEntity> wallet_itemList;

    public List<WalletItemListEntity> getWallet_itemList() {
        return wallet_itemList;
    }

    /**
     * One entry: its id, title, icon and page; tag ("new", "hot") shows as a badge until tagTime
     * ("yyyy-MM-dd HH:mm:ss"); special 1 marks an entry that the app must know by its id.
     */
    public static class WalletItemListEntity implements IGsonBean, IPatchBean, Serializable {
        private String id;
        private String title;
        private String imgsrc;
        private String url;
        private String tag;
        /**
         * Kept as the raw string. This class never parses or compares it, so any date handling
         * happens in its callers.
         */
        private String tagTime;
        /**
         * An int, so a reply without it gives 0.
         */
        private int special;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public String getUrl() {
            return url;
        }

        public String getTag() {
            return tag;
        }

        public String getTagTime() {
            return tagTime;
        }

        public int getSpecial() {
            return special;
        }
    }
}
