/*
 * Collects shared comment-list constants: pixel sizes, special id strings, and two enums for a
 * list's kind and the place it was opened from. The pixel sizes are computed once, when the class
 * is first loaded, from BaseApplication.getInstance() resources. The application instance must
 * therefore already exist at that point, and the sizes keep their first values afterwards.
 */
package com.netease.nr.biz.comment.common;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;

/**
 * CommentsConfigs 评论常量配置类
 */
public class CommentsConfigs {

    //分割线高度
    public final static int DIVIDER_HEIGHT = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 1.8f);
    //头像尺寸
    public final static int AVATAR_SIZE = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 18f);
    /**
     * Converted from 52dp. Each size in this class is cast to int, which drops any fractional
     * pixel, so a result of 2.7 becomes 2.
     */
    public static final int LIST_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 52f);
    //上间隔
    public static final int PADDING_TOP = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f);
    /**
     * PADDING_MEDIUM, PADDING_BOTTOM and PADDING_START are each 10dp, the same as PADDING_TOP.
     * They are separate constants, so changing one does not move the others.
     */
    public static final int PADDING_MEDIUM = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f);
    public static final int PADDING_BOTTOM = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f);
    public static final int PADDING_START = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f);

    //根评论id
    public static String ROOT_ID = "-1";
    /**
     * SPECIAL_ID is distinct from ROOT_ID "-1" and DEFAULT_ID "0". All three are Strings, so
     * comparisons against them need equals rather than ==.
     */
    public static String SPECIAL_ID = "-2";
    //默认根评论id
    public static String DEFAULT_ID = "0";

    //评论列表所属类型(用于评论列表)
    public static enum Kind {

        /**
         * 默认（楼中楼多数时候使用此参数）
         */
        OTHER,

        /**
         * 精选评论
         */
        TOP,

        /**
         * 跟贴
         */
        TOWER,

        /**
         * 热门评论
         */
        HOT,

        /**
         * 最新评论
         */
        NEW,

        /**
         * 跟贴评论（精华）
         */
        TOWERS,

        /**
         * 我的评论
         */
        MINE,

        /**
         * 被回复
         */
        REPLY,

        /**
         * 追人
         */
        DIMAND,

        /**
         * 送金豆
         */
        GOLD
    }

    //评论列表获得来源
    public static enum FromType {
        /**
         * 正文页面
         */
        DOC,
        /**
         * 视频详情页面
         */
        VEDIO,
        /**
         * 图集详情页面
         */
        PICTURE,

        /**
         * 评论列表
         */
        COMMENT,

        /**
         * 推送页面
         */
        PUSH,

        SCHEME
    }
}
