/*
 * One emoji entry: its bracketed text, which EmojiHelper matches against typed text, and two path
 * fields that EmojiHelper.getPath joins into an asset path. The no-argument constructor leaves
 * every field null, which EmojiHelper uses for blank placeholder slots.
 */
package com.netease.nr.biz.input.emoji;

/**
 * Represents a single emoji.
 */

public class EmojiInfo {
    private String text;
    private boolean downloaded;

    private String extra;
    private String fileName;
    private String directory;

    public EmojiInfo() {
    }

    /**
     * EmojiHelper passes the group folder as fileName and the PNG name as directory.
     */
    public EmojiInfo(String text, String fileName, String directory) {
        this.text = text;
        this.fileName = fileName;
        this.directory = directory;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
