/*
 * Single-method contract: implementers reload their content when refresh is called.
 */
package com.netease.newsreader.newarch.view;

public interface Refreshable {
    void refresh();
}
