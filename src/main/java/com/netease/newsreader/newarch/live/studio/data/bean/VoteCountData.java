/*
 * Gson bean listing vote counts; each Option carries an int count but no item id, so nothing in it
 * ties a count to a particular option.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 一个投票的各选项票数
 */
public class VoteCountData implements IGsonBean, IPatchBean {

    private List<Option> options;

    public List<Option> getOptions() {
        return options;
    }

    public static class Option implements IGsonBean, IPatchBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
