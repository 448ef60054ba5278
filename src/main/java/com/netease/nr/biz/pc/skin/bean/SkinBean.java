/*
 * Models the skin list reply as gson fills it: two lists of SkinDataEntity, one separate
 * SkinDataEntity and one RankDataEntity. Every nested type is Serializable too, so the whole page
 * can be written as one object. Fields that the reply leaves out stay null, so callers check each
 * list and entity before use.
 */
package com.netease.nr.biz.pc.skin.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the skin list: the default skins, the users' skins, the skin that closes the list and
 * the entry of the ranking.
 */
public class SkinBean implements IGsonBean, IPatchBean, Serializable {

    private List<SkinDataEntity> defaultSkin;
    private List<SkinDataEntity> skinData;
    /**
     * A single entity rather than a list, and null when the reply has none.
     */
    private SkinDataEntity lastSkinData;
    private RankDataEntity rankData;

    public List<SkinDataEntity> getDefaultSkin() {
        return defaultSkin;
    }

    public List<SkinDataEntity> getSkinData() {
        return skinData;
    }

    public SkinDataEntity getLastSkinData() {
        return lastSkinData;
    }

    public RankDataEntity getRankData() {
        return rankData;
    }

    /**
     * One skin: its title, image (the skin file's address), the page that tells of it, and
     * skin_mask 1 for a skin shown under a mask (the one that closes the list).
     */
    public static class SkinDataEntity implements IGsonBean, IPatchBean, Serializable {
        private String title;
        private String imgsrc;
        private String url;
        /**
         * An int, so a missing value reads as 0. setSkin_mask is the only setter on these beans,
         * which lets callers mark an entry after parsing.
         */
        private int skin_mask;

        public String getTitle() {
            return title;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public String getUrl() {
            return url;
        }

        public int getSkin_mask() {
            return skin_mask;
        }

        public void setSkin_mask(int skin_mask) {
            this.skin_mask = skin_mask;
        }
    }

    /**
     * The entry of the skin ranking: its title and page.
     */
    public static class RankDataEntity implements IGsonBean, IPatchBean, Serializable {
        /**
         * Read-only after parsing: there are no setters, and a missing value stays null.
         */
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
