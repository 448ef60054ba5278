/*
 * Declares the comment tag config item: getValueType names CommentTagEntity as the value class,
 * which wraps one list of CommentTagInfoEntity objects.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;
import java.util.List;

/**
 * 跟贴标签配置
 */
public class CommentTagItem extends BaseCfgItem<CommentTagItem.CommentTagEntity> {

    @Override
    public Class getValueType() {
        return CommentTagEntity.class;
    }

    public static class CommentTagEntity implements IGsonBean, IPatchBean, Serializable {
        /**
         * Null when never set; the getter hands out the stored list itself.
         */
        private List<CommentTagInfoEntity> tagsInfo;

        public List<CommentTagInfoEntity> getTagsInfo() {
            return tagsInfo;
        }
    }

    public static class CommentTagInfoEntity implements IGsonBean, IPatchBean, Serializable {
    }
}
