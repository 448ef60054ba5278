/*
 * Gson model of the taste test answer: the saved gender plus one label list per gender, each label
 * with an id, a display name and whether it was chosen before.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.newsreader.newarch.bean.IGsonBean;

import java.util.List;

/**
 * 口味测试的标签数据：男女各一组标签，以及用户已保存的性别
 */
public class TasteData implements IGsonBean {

    // 用户已保存的性别，1男 2女，0未知
    private int gender;
    /**
     * TasteState picks between the two lists by gender: 2 selects female, anything else male.
     */
    private List<Category> male;
    private List<Category> female;

    public int getGender() {
        return gender;
    }

    public List<Category> getMale() {
        return male;
    }

    public List<Category> getFemale() {
        return female;
    }

    /**
     * 一个口味标签，selected 表示用户之前已选过
     */
    public static class Category implements IGsonBean {
        private String id;
        private String name;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
