/*
 * Helpers for audio pages that use compound ids of the form base#index. fetchAudioPage strips the
 * index from the incoming id, loads the detail page for the base, then gives each mp3 entry a new
 * docid from buildDocid and an unescaped URL. extractBaseDocid and parseIndex read such ids back;
 * the index is stored from 1 and parsed from 0. getSourceName and getSourceExtra split the page
 * source on '|'.
 */
package com.netease.nr.biz.audio;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.newsreader.newarch.news.detailpage.bean.AudioBean;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;

import java.util.List;

public class AudioPageUtils {
    /**
     * 获得音频页面数据
     */
    public static NewsPageBean fetchAudioPage(Context context, String docid, String boardid) {
        NewsPageBean newsPageBean = null;
        // The incoming docid must already contain '#'; a plain id yields null here, and the method
        // then returns null without loading anything.
        String baseDocid = extractBaseDocid(docid);
        if (!TextUtils.isEmpty(baseDocid)) {
            DetailPageBean bean = DetailPageHelper.loadDetailPage(context, baseDocid, boardid, null);
            if (bean != null) {
                newsPageBean = bean.getNewsPageBean();
                if (newsPageBean != null) {
                    List<AudioBean.AudioBeanEntity> list = newsPageBean.getVideo();
                    if (list != null && !list.isEmpty()) {
                        int i = 0;
                        //特殊字符转义
                        for (AudioBean.AudioBeanEntity bbb : list) {
                            // i counts every entry, not only mp3 ones, so ids follow list
                            // position: for [mp3, jpg, mp3] the mp3 ids are base#1 and base#3.
                            i++;
                            String url = bbb.getUrl_mp4();
                            if (AudioPageUtils.isMp3Url(url)) {
                                String str = url;
                                try {
                                    // Html.fromHtml decodes entities such as &amp; in the URL; if
                                    // it throws, the raw URL is kept.
                                    str = Html.fromHtml(str).toString();
                                } catch (Exception ex) {
                                }
                                // Entries are changed in place inside the loaded bean, so the
                                // returned page carries the new ids and URLs.
                                bbb.setDocid(buildDocid(baseDocid, i));
                                bbb.setUrl_mp4(str);
                            }
                        }
                    }
                }
            }
        }
        return newsPageBean;
    }

    /**
     * 生成指定音频索引的ID
     */
    public static String buildDocid(String baseDocid, int index) {
        if (TextUtils.isEmpty(baseDocid)) {
            return null;
        }
        // Base "abc" with index 2 gives "abc#2".
        return baseDocid + "#" + index;
    }

    /**
     * 提取基础的DOCID
     */
    public static String extractBaseDocid(String docid) {
        String baseDocid = null;
        if (!TextUtils.isEmpty(docid)) {
            try {
                // Cuts at the last '#', so "a#b#3" gives "a#b"; an id with no '#' gives null, not
                // the id itself.
                int i = docid.lastIndexOf("#");
                if (i >= 0) {
                    baseDocid = docid.substring(0, i);
                }
            } catch (Exception ex) {
            }
        }
        return baseDocid;
    }

    /**
     * 从ID中解析音频索引(从0开始)
     */
    public static int parseIndex(String docid) {
        int index = 0;
        if (!TextUtils.isEmpty(docid)) {
            try {
                int i = docid.lastIndexOf("#");
                if (i >= 0) {
                    // The stored index starts at 1, as fetchAudioPage numbers it, so "abc#3" gives
                    // 2. A missing '#' or a non-numeric tail such as "abc#" leaves 0.
                    index = Integer.parseInt(docid.substring(i + 1, docid.length())) - 1;
                }
            } catch (Exception ex) {
            }
        }
        return index;
    }

    /**
     * 判断是否是MP3地址
     */
    public static boolean isMp3Url(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".mp3");
    }

    /**
     * 获得source名称
     */
    public static String getSourceName(NewsPageBean newsPageBean) {
        String sourceName = null;
        if (newsPageBean != null) {
            String source = newsPageBean.getSource();
            if (!TextUtils.isEmpty(source)) {
                try {
                    String[] split = source.split("\\|");
                    // "Name|Extra" gives "Name". With fewer than two parts, or an empty first
                    // part, the fallback below returns the whole source, so "Name|" stays "Name|".
                    if (split != null && split.length >= 2) {
                        sourceName = split[0];
                    }
                } catch (Exception ex) {
                }
            }
            if (TextUtils.isEmpty(sourceName)) {
                sourceName = source;
            }
        }
        return sourceName;
    }

    /**
     * 获得source的额外信息
     */
    public static String getSourceExtra(NewsPageBean newsPageBean) {
        String sourceExtra = null;
        if (newsPageBean != null) {
            String source = newsPageBean.getSource();
            if (!TextUtils.isEmpty(source)) {
                try {
                    String[] split = source.split("\\|");
                    if (split != null && split.length >= 2) {
                        // "Name|Extra" gives "Extra" and "Name" gives null; unlike getSourceName,
                        // there is no fallback.
                        sourceExtra = split[1];
                    }
                } catch (Exception ex) {
                }
            }
        }
        return sourceExtra;
    }

}
