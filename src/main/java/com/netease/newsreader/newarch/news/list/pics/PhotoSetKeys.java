/*
 * Converts between key strings and a code/target pair. parseKey splits on "|" and normalises the
 * code. buildKey joins a code and a target with "_".
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.text.TextUtils;

public class PhotoSetKeys {


    public static class PhotoSetKey {

        private String code;

        private String target;

        public PhotoSetKey(String code, String target) {
            this.code = code;
            this.target = target;
        }

        public String getCode() {
            return code;
        }

        public String getTarget() {
            return target;
        }
    }

    public static PhotoSetKey parseKey(String key) {
        PhotoSetKey photoSetTag = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                String code;
                String target;
                // With no "|" the index is -1, substring throws, and the catch turns that into a
                // null result. Example: "ABCD1234|xyz" gives code "1234" and target "xyz"; "|xyz"
                // gives code "0096"; codes of one to seven characters are kept whole.
                int index = key.indexOf("|");
                code = key.substring(0, index);
                target = key.substring(index + 1);
                if (TextUtils.isEmpty(code)) {
                    code = "0096";
                } else if (code.length() >= 8) {
                    code = code.substring(code.length() - 4, code.length());
                }
                photoSetTag = new PhotoSetKey(code, target);
            } catch (Exception e) {
            }
        }
        return photoSetTag;
    }

    public static String buildKey(String code, String target) {
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(target)) {
            // Longer codes keep their last four characters, so "ABCDE" with "t" gives "BCDE_t"; an
            // empty code or target gives "".
            if (code.length() > 4) {
                code = code.substring(code.length() - 4);
            }
            return code + "_" + target;
        }
        return "";
    }
}
