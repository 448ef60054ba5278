/*
 * Reads an ad's constraint maps and builds typed views of them. Only type "0" is recognised, as a
 * video constraint whose size and position are parsed from strings. The constructor does all the
 * work, and AdItemValidator creates the manager lazily.
 */
package com.netease.newad.model;

import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

import java.util.Map;

/**
 * Ad约束管理器
 * 封装所有Ad约束
 */
public class ConstraintManager {

    Map<String, String>[] constraintMaps;

    VideoConstraint videoConstraint;

    /**
     * Scans every map. If several have type "0", the last one wins because each overwrites
     * videoConstraint. A failure mid-scan is logged and leaves videoConstraint as whatever was
     * built so far, possibly null.
     */
    public ConstraintManager(Map<String, String>[] maps) {
        super();
        try {
            constraintMaps = maps;
            for (Map<String, String> map : constraintMaps) {
                String type = map.get("type");
                if (!StringUtil.isEmpty(type) && type.equals("0")) {
                    videoConstraint = new VideoConstraint(map);
                }
            }
        } catch (Exception e) {
            AdLogger.logError("ConstraintManager", e);
        }
    }

    /**
     * Returns null when no map had type "0".
     */
    public VideoConstraint getVideoConstraint() {
        return videoConstraint;
    }

    /**
     * A blank or unparsable value gives the default: "12.5" yields 12.5, while "abc" yields
     * defValue and logs the parse error.
     */
    private double parseDoubleOrDefault(String value, double defValue) {
        try {
            if (!StringUtil.isEmpty(value)) {
                return Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            AdLogger.logError("parseDouble is error. str = " + value);
        } catch (Exception e) {
            AdLogger.logError("parseDouble", e);
        }
        return defValue;
    }

    /**
     * Declared as an inner class so its constructor can call the enclosing manager's
     * parseDoubleOrDefault. Its fields are public and can also be read through the getters.
     */
    public class VideoConstraint {
        public String type;             //视频类型
        public double videoHeight;      //视频高度
        public double videoWidth;       //视频宽度
        public double videoPointX;
        public double videoPointY;


        public VideoConstraint(Map<String, String> constraintMaps) {
            type = constraintMaps.get("type");
            // Missing keys give 0 for each value, so a map holding only type "0" yields a 0×0
            // video at point (0, 0).
            videoHeight = parseDoubleOrDefault(constraintMaps.get("video_height"), 0);
            videoWidth = parseDoubleOrDefault(constraintMaps.get("video_width"), 0);
            videoPointX = parseDoubleOrDefault(constraintMaps.get("video_point_x"), 0);
            videoPointY = parseDoubleOrDefault(constraintMaps.get("video_point_y"), 0);

        }

        public double getVideoHeight() {
            return videoHeight;
        }

        public double getVideoWidth() {
            return videoWidth;
        }

        public double getVideoPointX() {
            return videoPointX;
        }

        public double getVideoPointY() {
            return videoPointY;
        }


        @Override
        public String toString() {
            return "VideoConstraint{" +
                    "type='" + type + '\'' +
                    ", video_height=" + videoHeight +
                    ", video_width=" + videoWidth +
                    ", video_point_x=" + videoPointX +
                    ", video_point_y=" + videoPointY +
                    '}';
        }
    }

}
