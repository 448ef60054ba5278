/*
 * Holds one text flag, stored and returned as given; it is null until set, so a check for "1" then
 * finds no lock.
 */
package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;

/**
 * Which actions on the comments of a news are locked; "1" locks voting against.
 */
public class CommentLockBean implements Serializable {

    private String againstLock;

    public String getAgainstLock() {
        return againstLock;
    }

    public void setAgainstLock(String againstLock) {
        this.againstLock = againstLock;
    }
}
