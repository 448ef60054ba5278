/*
 * Each read check delegates to one ReadStatusManager vote check: text to laugh, image to like and
 * video to boring. setReadState passes the read flag and the segment type unchanged to
 * voteSegment, which decides the column.
 */
package com.netease.nr.base.read;

/**
 * The read state of the segments of the segment list (type 1 text, 2 image, 3 video), kept by ReadStatusManager in
 * the segment columns of the read status table (1 laugh, 2 like, 3 boring).
 */
public class ReadStateManager {

    public static boolean isTextRead(String docid) {
        return ReadStatusManager.isLaughVoted(docid);
    }

    public static boolean isImageRead(String docid) {
        return ReadStatusManager.isLikeVoted(docid);
    }

    public static boolean isVideoRead(String docid) {
        return ReadStatusManager.isBoringVoted(docid);
    }

    public static void setReadState(String docid, boolean read, int segmentType) {
        ReadStatusManager.voteSegment(docid, read, segmentType);
    }
}
