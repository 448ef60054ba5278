/*
 * The release hook each comment presenter implements to drop what it holds.
 */
package com.netease.nr.biz.comment.presenter;

public interface Releasable {
    public void release();
}
