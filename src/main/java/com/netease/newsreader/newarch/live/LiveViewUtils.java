package com.netease.newsreader.newarch.live;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;

/**
 * 自用的View操作工具类
 */
public class LiveViewUtils {

    /**
     * 设置控件隐藏/显示
     *
     * @param host
     * @param id
     * @param isGone
     */
    public static void setGoneById(View host, @IdRes int id, boolean isGone) {
        if (null != host) {
            setGone(host.findViewById(id), isGone);
        }
    }

    /**
     * 设置控件隐藏/显示
     *
     * @param target
     * @param isGone
     */
    public static void setGone(View target, boolean isGone) {
        if (null != target) {
            target.setVisibility(isGone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置控件显示效果
     *
     * @param host
     * @param id
     * @param isHide
     */
    public static void setInvisibleById(View host, @IdRes int id, boolean isHide) {
        if (null != host) {
            setInvisible(host.findViewById(id), isHide);
        }
    }

    /**
     * 设置控件显示效果
     *
     * @param target
     * @param isInvisible
     */
    public static void setInvisible(View target, boolean isInvisible) {
        if (null != target) {
            target.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 获得控件,没有则返回null
     *
     * @param host
     * @param id
     * @param <T>
     * @return
     */
    public static <T> T findView(View host, @IdRes int id) {
        // The cast is unchecked; a wrong T type fails only where the result is used.
        return null != host ? (T) host.findViewById(id) : null;
    }

    /**
     * 设置文本,非法文本设置空字符串
     *
     * @param tv
     * @param text
     */
    public static void setText(TextView tv, String text) {
        setTextOrHide(tv, text, false);
    }

    /**
     * 设置文本,如果设置的文本非法,同时选择隐藏,则隐藏控件
     *
     * @param tv
     * @param text
     * @param hideAble
     */
    public static void setTextOrHide(TextView tv, String text, boolean hideAble) {
        if (null != tv) {
            boolean isLegal = LiveValueUtils.hasText(text);
            // Null or empty text is shown as "". With hideAble the view is hidden on empty text
            // and made visible again otherwise.
            tv.setText(isLegal ? text : "");
            if (hideAble) {
                setGone(tv, !isLegal);
            }
        }
    }

    /**
     * 设置文本,非法文本设置空字符串
     *
     * @param host
     * @param id
     * @param text
     */
    public static void setTextById(View host, @IdRes int id, String text) {
        setTextById(host, id, text, false);
    }

    /**
     * 设置文本,hideAble为true时,如果设置的文本非法,则隐藏控件
     *
     * @param host
     * @param id
     * @param text
     * @param hideAble
     */
    public static void setTextById(View host, @IdRes int id, String text, boolean hideAble) {
        if (null != host) {
            // Throws ClassCastException if the id refers to a view that is not a TextView.
            setTextOrHide((TextView) host.findViewById(id), text, hideAble);
        }
    }

    /**
     * 设置图片资源
     *
     * @param host
     * @param id
     * @param resId
     */
    public static void setImageById(View host, @IdRes int id, @DrawableRes int resId) {
        if (null != host) {
            // The view found by id must be an NTESImageView2, otherwise the cast throws.
            setImageRes((NTESImageView2) host.findViewById(id), resId);
        }
    }

    /**
     * 设置图片资源
     *
     * @param iv
     * @param resId
     */
    public static void setImageRes(NTESImageView2 iv, @DrawableRes int resId) {
        if (null != iv) {
            iv.loadImageRes(resId);
        }
    }

    /**
     * 设置图片url
     *
     * @param iv
     * @param glide
     * @param url
     * @param resId
     */
    public static void setImageUrlOrRes(NTESImageView2 iv, GlideRequestManager glide, String url, @DrawableRes int resId) {
        // Unlike the other setters, iv is not checked for null on the resource branch.
        if (LiveValueUtils.hasText(url)) {
            setImageUrl(iv, glide, url);
        } else {
            iv.loadImageRes(resId);
        }
    }

    /**
     * 设置图片URL
     *
     * @param host
     * @param id
     * @param glide
     * @param url
     */
    public static void setImageUrlById(View host, @IdRes int id, GlideRequestManager glide, String url) {
        if (null != host) {
            setImageUrl((NTESImageView2) host.findViewById(id), glide, url);
        }
    }

    /**
     * 设置图片URL
     *
     * @param iv
     * @param glide
     * @param url
     */
    public static void setImageUrl(NTESImageView2 iv, GlideRequestManager glide, String url) {
        setImageUrlOrHide(iv, glide, url, false);
    }

    /**
     * 设置图片URL
     *
     * @param iv
     * @param glide
     * @param url
     * @param hideAble
     */
    public static void setImageUrlOrHide(NTESImageView2 iv, GlideRequestManager glide, String url, boolean hideAble) {
        if (null != iv) {
            // The URL is loaded even when empty; with hideAble the view is then also hidden.
            iv.loadImage(glide, url);
            if (hideAble) {
                setGone(iv, !LiveValueUtils.hasText(url));
            }
        }
    }

    /**
     * 设置点击监听
     *
     * @param host
     * @param id
     * @param ocl
     */
    public static void setClickById(View host, @IdRes int id, View.OnClickListener ocl) {
        if (null != host) {
            setClick(host.findViewById(id), ocl);
        }
    }

    /**
     * 设置点击监听
     *
     * @param target
     * @param ocl
     */
    public static void setClick(View target, View.OnClickListener ocl) {
        if (null != target) {
            target.setOnClickListener(ocl);
        }
    }
}
