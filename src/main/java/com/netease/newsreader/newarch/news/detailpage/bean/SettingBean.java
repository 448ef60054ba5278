/*
 * Plain data holder for the settings sent to the detail page, filled and read only through its
 * setters and getters, with no logic or validation of its own. Nested static classes group related
 * values: three font names, three share flags, a single program string, and emoji entries.
 * emojiMapping keys lists of WebEmojiBean entries, and emojiBasePath holds the directory their
 * images sit in. Each getter returns the stored reference itself, so an unset object field reads
 * as null and an unset boolean reads as false.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;
import java.util.Map;

/**
 * 设置相关的数据
 */
public class SettingBean implements IGsonBean, IPatchBean {

    private String edition;

    private FontFamilyBean fontFamily; //字体

    /**
     * Font size is kept as a String, not a number, so callers must parse or compare it as text.
     */
    private String fontSize;

    /**
     * The boolean flags here default to false until a setter runs.
     */
    private boolean loadImageOnlyInWifi;

    private boolean nightModeEnabled;

    private boolean shareGift;

    private ShareSupportsEntity shareSupports;

    /**
     * Stored as a raw long; this class applies no unit or range check to it.
     */
    private long lastWarningTime;

    private TestProgram testProgram;

    private String emojiBasePath; //emoji图片的基本目录
    /**
     * Each key maps to a whole list of entries, and the map is stored as given.
     */
    private Map<String, List<WebEmojiBean>> emojiMapping; //WebEmojiBean列表

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getEdition() {
        return edition;
    }

    public FontFamilyBean getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(FontFamilyBean fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isLoadImageOnlyInWifi() {
        return loadImageOnlyInWifi;
    }

    public void setLoadImageOnlyInWifi(boolean loadImageOnlyInWifi) {
        this.loadImageOnlyInWifi = loadImageOnlyInWifi;
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
    }

    public ShareSupportsEntity getShareSupports() {
        return shareSupports;
    }

    public void setShareSupports(ShareSupportsEntity shareSupports) {
        this.shareSupports = shareSupports;
    }

    public boolean isShareGift() {
        return shareGift;
    }

    public void setShareGift(boolean shareGift) {
        this.shareGift = shareGift;
    }

    public long getLastWarningTime() {
        return lastWarningTime;
    }

    public void setLastWarningTime(long lastWarningTime) {
        this.lastWarningTime = lastWarningTime;
    }

    public TestProgram getTestProgram() {
        return testProgram;
    }

    public void setTestProgram(TestProgram testProgram) {
        this.testProgram = testProgram;
    }

    public String getEmojiBasePath() {
        return emojiBasePath;
    }

    public void setEmojiBasePath(String emojiBasePath) {
        this.emojiBasePath = emojiBasePath;
    }

    /**
     * Returns the same map instance that was set, not a copy, so edits through it change this
     * bean.
     */
    public Map<String, List<WebEmojiBean>> getEmojiMapping() {
        return emojiMapping;
    }

    public void setEmojiMapping(Map<String, List<WebEmojiBean>> emojiMapping) {
        this.emojiMapping = emojiMapping;
    }

    /**
     * Groups three font names by weight (bold, normal, xbold); any of them stays null if never
     * set.
     */
    public static class FontFamilyBean implements IGsonBean, IPatchBean {

        private String bold; //字体名字

        private String normal; //字体名字

        private String xbold; //字体名字

        public String getBold() {
            return bold;
        }

        public void setBold(String bold) {
            this.bold = bold;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getXbold() {
            return xbold;
        }

        public void setXbold(String xbold) {
            this.xbold = xbold;
        }
    }

    /**
     * Holds one on/off flag per share target, named after the targets as the fields stand.
     */
    public static class ShareSupportsEntity implements IGsonBean, IPatchBean{

        /**
         * This is the only flag with a non-false initial value, so a new instance reports pid_201
         * as true while pid_208 and pid_209 start false.
         */
        private boolean pid_201 = true;

        private boolean pid_208;

        private boolean pid_209;

        public boolean isPid_201() {
            return pid_201;
        }

        public void setPid_201(boolean pid_201) {
            this.pid_201 = pid_201;
        }

        public boolean isPid_208() {
            return pid_208;
        }

        public void setPid_208(boolean pid_208) {
            this.pid_208 = pid_208;
        }

        public boolean isPid_209() {
            return pid_209;
        }

        public void setPid_209(boolean pid_209) {
            this.pid_209 = pid_209;
        }
    }

    /**
     * Wraps a single string so it can be nested as its own object inside SettingBean.
     */
    public static class TestProgram implements IGsonBean, IPatchBean{
        private String program;

        public String getProgram() {
            return program;
        }

        public void setProgram(String program) {
            this.program = program;
        }
    }

    /**
     * Pairs a resource name with a text value; instances live inside the lists of emojiMapping.
     */
    public static class WebEmojiBean implements IGsonBean, IPatchBean {
        /** 资源名字 */
        private String name;
        private String text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
