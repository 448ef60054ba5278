package com.netease.newsreader.newarch.bean;

/**
 * Marks a bean whose fields and accessors are kept as written, so a patch can read and set them.
 */
public interface IPatchBean {
}
