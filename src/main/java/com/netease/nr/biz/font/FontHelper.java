/*
 * Converts fetched font beans into table rows and saves them on a worker thread, extracts
 * downloaded font archives into the font directory, lists which font files load as typefaces, and
 * keeps the in-use regular and bold names as one comma-joined setting. Names written by unzipFont
 * are the ones listInstalledFonts later returns and the adapter compares with each row's regular
 * name.
 */
package com.netease.nr.biz.font;

import android.content.Context;
import android.graphics.Typeface;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanFont;
import com.netease.nr.base.db.tableManager.FontTable;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.biz.font.bean.FontBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 字体工具类
 */
public class FontHelper {

    /**
     * Returns at once and runs on ThreadPool; null or empty input saves nothing and leaves the
     * table as it is, even with the flag set. When the flag is true the table is emptied before
     * writing, so the new rows replace the old ones. Any exception is printed and the save
     * dropped.
     */
    public static void saveFonts(Context context, final List<FontBean> fonts, final boolean hasMore) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                if (null == fonts || fonts.isEmpty()) {
                    return;
                }
                try {
                    if (hasMore) {
                        FontTable.clearFonts();
                    }
                    List<BeanFont> temps = new ArrayList<>();
                    for (FontBean fontBean : fonts) {
                        BeanFont temp = toBeanFont(fontBean);
                        temps.add(temp);
                    }
                    FontTable.saveFonts(temps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bean's file URL becomes the row URL that download callbacks are later matched against.
     */
    public static BeanFont toBeanFont(FontBean bean) {
        BeanFont temp = new BeanFont();
        temp.setImg(bean.getPreviewUrl());
        temp.setTitle(bean.getFontTitle());
        temp.setURL(bean.getFileUrl());
        temp.setSize(bean.getFileSize());
        temp.setRegularName(bean.getRegularName());
        temp.setBoldName(bean.getBoldName());
        temp.setAuthor(bean.getAuthor());
        temp.setPrizeid(bean.getPrizeId());
        return temp;
    }

    /**
     * Writes each file entry under one of two given names and deletes the archive once every entry
     * is done. An entry whose name contains "regular.ttf" gets regularName and every other file
     * entry gets boldName, so of two such entries only the later one remains under boldName. Each
     * written name is appended to fileList when one is given. Any exception is logged and stops
     * extraction, leaving the archive in place.
     */
    public static void unzipFont(String path, String regularName, String boldName, ArrayList<String> fileList) {
        try {
            ZipFile zipFile = new ZipFile(path);
            Enumeration emu = zipFile.entries();

            byte[] BUFFER = new byte[1024];

            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                // 会把目录作为一个file读出一次
                if (entry.isDirectory()) {
                    continue;
                }
                String name;
                if (entry.getName().lastIndexOf("regular.ttf") != -1) {
                    name = regularName;
                } else {
                    name = boldName;
                }
                File target = new File(FontManager.FONT_DIR + name);
                // Skips a target whose resolved path falls outside the font directory, for example
                // a name containing "../".
                if (!isInsideDir(new File(FontManager.FONT_DIR), target)) {
                    continue;
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));

                // 读取对应的文件
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

                int count;
                while ((count = bis.read(BUFFER, 0, BUFFER.length)) != -1) {
                    bos.write(BUFFER, 0, count);
                }
                bis.close();
                bos.close();
                if (fileList != null) {
                    fileList.add(name);
                }
            }
            zipFile.close();
            new File(path).delete();
        } catch (Exception e) {
            Logger.error("FontHelper", e);
        }
    }

    /**
     * Compares canonical paths after giving the base a trailing separator, so with base
     * "/data/fonts" a file at "/data/fontsX/a.ttf" is rejected while "/data/fonts/a.ttf" passes.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * A file counts as installed only if Typeface.createFromFile accepts it; failures are printed
     * and left out. A missing directory yields an empty list.
     */
    public static ArrayList<String> listInstalledFonts() {
        File fontDir = new File(FontManager.FONT_DIR);
        File[] fonts = null;
        if (fontDir.exists()) {
            fonts = fontDir.listFiles();
        }
        ArrayList<String> fontNames = new ArrayList<String>();
        if (null != fonts) {
            for (File font : fonts) {
                try {
                    Typeface.createFromFile(font);
                    fontNames.add(font.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fontNames;
    }

    /**
     * Stored as "regular,bold"; getUsingFontPaths splits it back with regular at index 0 and bold
     * at index 1.
     */
    public static void setUsingFontPath(String regularName, String boldName) {
        ConfigDefault.setFontUsingPath(regularName + ',' + boldName);
    }

    public static String[] getUsingFontPaths() {
        return ConfigDefault.getFontUsingPath("").split(",");
    }
}
