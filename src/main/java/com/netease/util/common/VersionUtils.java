/*
 * Tracks through ConfigVersion whether the app is on its first start after an upgrade, and parses
 * and compares dotted version strings. markFirstStartDone wipes ConfigVersion's data while
 * carrying the current flag across, then writes false.
 */
package com.netease.util.common;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.config.ConfigVersion;

public class VersionUtils {

  /**
   * 判断是否第一次启动
   */
  public static boolean isFirstStartAfterUpgrade() {
    return ConfigVersion.getVersionFirstStart(true);
  }

  /**
   * 标记已经启动过
   */
  public static void markFirstStartDone() {
    clearDataKeepingFirstStart();
    ConfigVersion.setVersionFirstStart(false);
  }

  /**
   * 清空数据，但保留versionFirstStart的值
   */
  private static void clearDataKeepingFirstStart() {
    boolean isFirstStart = ConfigVersion.getVersionFirstStart(false);
    // The flag is read before clearAllData so it can be written back after the wipe.
    ConfigVersion.clearAllData();
    ConfigVersion.setVersionFirstStart(isFirstStart);
  }

  public static float parseVersion(String version) {
    float versionF = 0f;
    if (!TextUtils.isEmpty(version)) {
      // Two segments parse directly (3.5 gives 3.5); three join the last two after the dot, so
      // 5.2.1 gives 5.21 and 5.10.1 gives 5.101. Other counts or non-numeric parts leave 0.
      String[] detailVersion = version.split("\\.");
      if (detailVersion != null) {
        try {
          if (detailVersion.length == 2) {
            versionF = Float.parseFloat(version);
          } else if (detailVersion.length == 3) {
            versionF = Float.parseFloat(detailVersion[0] + "."
                + detailVersion[1] + detailVersion[2]);
          }
        } catch (Exception ignored) {
        }
        Logger.d("AppVersionModel", "versionF=" + versionF);
      }
    }
    return versionF;
  }


  /**
   * 对比相同格式的两个版本大小，如x.y.z
   *
   * @return -1 if versionSrc > versionDst, 1 if versionSrc <
   * versionDst; 0 if it's equals, -2 if invalid
   */
  public static int compare(String versionSrc, String versionDst) {
    // Integer.MAX_VALUE means position never stops the loop, so every source segment is compared.
    return compareVersionsUpTo(versionSrc, versionDst, Integer.MAX_VALUE);
  }

  /**
   * 对比相同格式的两个版本大小，如x.y.z
   *
   * @param position   比较的段数，1只比较x，2比较到y，依此类推；小于1时返回-2
   * @return -1 if versionSrc > versionDst, 1 if versionSrc <
   * versionDst; 0 if it's equals, -2 if invalid
   */
  public static int compareVersionsUpTo(String versionSrc, String versionDst,
      int position) {
    int result = 0;

    if (TextUtils.isEmpty(versionSrc) || TextUtils.isEmpty(versionDst)) {
      return -2;
    }

    if (position < 1) {
      return -2;
    }

    String[] versionSrcSplit = versionSrc.split("\\.");
    String[] versionDstSplit = versionDst.split("\\.");

    try {

      // Walks source segments; a missing target segment counts as 0, so 1.2.0 against 1.2 gives 0.
      // With position 1, 2.3 against 2.9 stops at the second segment and gives 0.
      for (int i = 0; i < versionSrcSplit.length; i++) {
        if (position == i) {
          return result;
        }
        int a = Integer.parseInt(versionSrcSplit[i]);
        int b = i >= versionDstSplit.length ? 0 : Integer.parseInt(versionDstSplit[i]);
        if (a > b) {
          return -1;
        } else if (a < b) {
          return 1;
        }
      }
      // When the source is shorter, only the next target segment is checked: 1.2 against 1.2.3
      // gives 1.
      if (versionSrcSplit.length < versionDstSplit.length) {
        if (Integer.parseInt(versionDstSplit[versionSrcSplit.length]) > 0) {
          return 1;
        }
      }

    } catch (NumberFormatException e) {
      // Any non-numeric segment that gets parsed yields -2.
      result = -2;
    }

    return result;
  }
}
