/*
 * Maps integer ad layout codes to enum constants, each holding a code and a display label. Lookup
 * by code goes through a switch and falls back to a constant that has no code of its own.
 */
package com.netease.newad.em;

public enum AdNormStyle {
    NONE(),
    ImageTextAdInfo(3, "图文"),
    TextLinkAdInfo(4, "文字链接"),
    BigImageAdInfo(10, "大图"),
    ThreeImageAdInfo(11, "三图"),
    VideoAdInfo(13, "视频"),
    BigGifAdInfo(18, "动态图");

    private int style;
    private String name;

    /**
     * NONE uses this constructor, so its style stays 0 and its name stays null.
     */
    private AdNormStyle(){}
    private AdNormStyle(int style, String name) {
        this.style = style;
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Any code not listed, including 0, gives NONE. For example, 13 gives VideoAdInfo and 12 gives
     * NONE.
     */
    public static AdNormStyle getAdNormStyle(int style){
        switch (style){
            case 3:
                return ImageTextAdInfo;
            case 4:
                return TextLinkAdInfo;
            case 10:
                return BigImageAdInfo;
            case 11:
                return ThreeImageAdInfo;
            case 13:
                return VideoAdInfo;
            case 18:
                return BigGifAdInfo;
            default:
                return NONE;
        }
    }
}
