/*
 * Config for an advanced gift animation filled by Gson: display size, alignment, offsets, playback
 * range, and the frame list that GiftLoader replaces with local files.
 */
package com.netease.mint.platform.data.bean.bussiness;

import java.util.List;

/**
 * 高级礼物动画的配置：帧图片、显示大小、对齐方式与偏移，以及播放区间
 */
public class AdvanceGiftBean {
    private int width;
    private int height;
    /** 四位对齐标志：左、右、上、下，如 "1010" 为左上 */
    private String align;
    /** 偏移，为所在区域宽高的比例 */
    private float offsetX;
    /**
     * The same kind of ratio as offsetX, taken along the height.
     */
    private float offsetY;
    private AnimationBean animation;
    /** 帧图片的本地路径，由加载器填入 */
    private List<String> paths;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAlign() {
        return align;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public AnimationBean getAnimation() {
        return animation;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * The only setter; GiftLoader calls it after downloading, so the list holds file paths in
     * frame order instead of the config's names.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public String toString() {
        // Prints only the frame count, 0 when paths is null.
        return "AdvanceGiftBean{width=" + width + ", height=" + height + ", align='" + align + "', frames="
                + (paths == null ? 0 : paths.size()) + "}";
    }

    /**
     * 播放区间：帧 [from, end)，重复 repeatNum 次，每次 duration 秒
     */
    public static class AnimationBean {
        /**
         * Example: from 2 and end 5 play frames 2, 3 and 4; with repeatNum 3 and duration 1.5 that
         * range plays three times, 1.5 seconds each.
         */
        private int from;
        private int end;
        private int repeatNum;
        private float duration;

        public int getFrom() {
            return from;
        }

        public int getEnd() {
            return end;
        }

        public int getRepeatNum() {
            return repeatNum;
        }

        public float getDuration() {
            return duration;
        }
    }
}
