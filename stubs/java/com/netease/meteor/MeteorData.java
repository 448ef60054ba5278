/*
 * Stand-in for the maker's bullet-comment (danmaku) library (com.netease.meteor), which the tree
 * lacks: one comment to fly over the video.
 */
package com.netease.meteor;

public class MeteorData {
}
