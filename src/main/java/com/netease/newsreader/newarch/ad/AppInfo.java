/*
 * Static getters that hand out fixed ad category strings for the app's pages, plus getPageTag,
 * which passes a news column id back unchanged as its category.
 */
package com.netease.newsreader.newarch.ad;

/**
 * 广告请求中本应用各页面使用的广告类别（category）
 */
public class AppInfo {

    // Category of the ads shown in photo sets
    private static final String APP_KEY = "PHOTO";

    // Category of the ads shown on the comment page
    private static final String PRODUCT_ID = "COMMENT";

    // Category of the ads shown inside comment lists
    private static final String CHANNEL = "COMMENT_LIST";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * A news list asks for the ads of its own column: the column id is the category.
     */
    public static String getPageTag(String columnId) {
        // The argument is returned as given, so a null or empty column id comes back the same.
        return columnId;
    }
}
