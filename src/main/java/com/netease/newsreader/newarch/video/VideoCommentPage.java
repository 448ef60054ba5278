/*
 * Callbacks that a video page supplies to its comment fragment, which uses them to hand off share
 * clicks, read the current playback position and pass back meteor info after a send.
 */
package com.netease.newsreader.newarch.video;

import android.view.ViewGroup;

import com.netease.nr.biz.comment.base.CommentAdapterSource;

import java.io.Serializable;

public interface VideoCommentPage extends Serializable{

    void doCommentReplyClicked(int position);

    void doShare();

    void doItemClicked(int itemType, int position, Object item);

    CommentAdapterSource createExtraHolderBuilder();

    ViewGroup createReplyLayout();

    void onBeginEdit();

    void onFinishEdit();

    long getCurrentVideoPosition();

    void updateMeteor(String meteor);

}
