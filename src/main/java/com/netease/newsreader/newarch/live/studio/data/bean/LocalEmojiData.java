/*
 * Gson bean for city emoji: a state flag, then groups that each have a title and a list of named
 * emoji image urls, nested as Data then Emoji. Unlike the code strings of the chat beans, success
 * here is the int state, and a missing state reads as 0.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 城市专属表情；state为1时成功
 */
public class LocalEmojiData implements IGsonBean, IPatchBean {

    private int state;
    private List<Data> data;

    public int getState() {
        return state;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements IGsonBean, IPatchBean {
        private String title;
        private List<Emoji> emojiList;

        public String getTitle() {
            return title;
        }

        public List<Emoji> getEmojiList() {
            return emojiList;
        }

        public static class Emoji implements IGsonBean, IPatchBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
