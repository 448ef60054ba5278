/*
 * Single-method callback through which a receiver hands a typed result and data set back to the
 * sender.
 */
package com.netease.newsreader.framework.event;

/**
 * Answer of an event's receiver to its sender. The thread it runs on may be chosen by annotating
 * result with {@link NRThreadMode}.
 */
public interface INRCallback {
    void result(String type, NRDataSet data);
}
