/*
 * Describes one gift: its id, thumbnail, combo animation, preview image, version and a list of
 * preview animation frame names. Paths are stored as given, and buildAnimationGiftConfigBean
 * derives a copy whose paths are prefixed with GiftLoader's giftResourceDir. The nested
 * PreviewAnimateImgBean holds the frame count and names.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.control.GiftLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物配置
 */
public class GiftConfigBean implements Cloneable {
    /**
     * 礼物ID
     */
    private int id;

    /**
     * 预览小图
     */
    private PreviewAnimateImgBean preview_animate_img;

    /**
     * 缩略图
     */
    private String thumb_img;

    /**
     * 连击动画资源
     */
    private String combo_img;

    /**
     * No doc comment like its neighbours; it is prefixed with the resource directory in
     * buildAnimationGiftConfigBean like the other image paths.
     */
    private String preview_img;

    /**
     * 版本
     */
    private String version;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PreviewAnimateImgBean getPreview_animate_img() {
        return preview_animate_img;
    }

    public void setPreview_animate_img(PreviewAnimateImgBean preview_animate_img) {
        this.preview_animate_img = preview_animate_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getCombo_img() {
        return combo_img;
    }

    public void setCombo_img(String combo_img) {
        this.combo_img = combo_img;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns a copy whose image paths point into the gift resource directory, leaving this
     * instance untouched. It needs preview_animate_img and its names list to be non-null, or the
     * NullPointerException from the lines below leaves the method. It returns null if clone
     * throws.
     */
    public GiftConfigBean buildAnimationGiftConfigBean() {
        GiftConfigBean instance = null;
        try {
            // Object.clone makes a shallow copy, so the String fields can be reassigned on the
            // copy safely, but preview_animate_img is still the same object as the original's.
            instance = (GiftConfigBean) clone();

            //动画资源
            String animationImgPath = instance.getCombo_img();
            if (animationImgPath != null) {
                // Example: with giftResourceDir "/data/gift" and combo_img "combo.webp", the copy
                // gets "/data/gift/combo.webp" on a '/' separator platform; a null path stays
                // null.
                instance.setCombo_img(GiftLoader.getInstance().giftResourceDir + File.separator + animationImgPath);
            }

            String previewImgPath = instance.getPreview_img();
            if (previewImgPath != null) {
                instance.setPreview_img(GiftLoader.getInstance().giftResourceDir + File.separator + previewImgPath);
            }

            String thumbImgPath = instance.getThumb_img();
            if (thumbImgPath != null) {
                instance.setThumb_img(GiftLoader.getInstance().giftResourceDir + File.separator + thumbImgPath);
            }

            // A fresh PreviewAnimateImgBean and a new ArrayList are made so that rewriting the
            // names below does not change the original gift's shared list.
            PreviewAnimateImgBean animateImg = new PreviewAnimateImgBean();
            animateImg.setCount(instance.getPreview_animate_img().getCount());
            animateImg.setNames(new ArrayList<String>(instance.getPreview_animate_img().getNames()));
            instance.setPreview_animate_img(animateImg);
            List<String> nameList = instance.getPreview_animate_img().getNames();
            // Each non-null name is replaced in place with the prefixed path, and null entries are
            // kept as null; calling the method on an already built copy would prefix the names a
            // second time.
            for (int j = nameList.size() - 1; j >= 0; j--) {
                String name = nameList.get(j);
                if (name != null) {
                    nameList.set(j, GiftLoader.getInstance().giftResourceDir + File.separator + name);
                }
            }


        } catch (CloneNotSupportedException e) {
            // GiftConfigBean implements Cloneable, so Object.clone does not throw here and this
            // branch is not reached in practice.
            instance = null;
        }
        return instance;
    }

    @Override
    public String toString() {
        return "GiftConfigBean{" +
                "id=" + id +
                ", preview_animate_img=" + preview_animate_img +
                ", thumb_img='" + thumb_img + '\'' +
                ", combo_img='" + combo_img + '\'' +
                ", preview_img='" + preview_img + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Declares Cloneable but has no clone override, which is why the outer method copies it field
     * by field. Nothing ties count to the size of names.
     */
    public static class PreviewAnimateImgBean implements Cloneable {
        private int count;

        private List<String> names;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<String> getNames() {
            return names;
        }

        public void setNames(List<String> names) {
            this.names = names;
        }

        @Override
        public String toString() {
            return "PreviewAnimateImgBean{" +
                    "count=" + count +
                    ", names=" + names +
                    '}';
        }
    }


}
