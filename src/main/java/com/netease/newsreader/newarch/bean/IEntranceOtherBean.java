package com.netease.newsreader.newarch.bean;

/**
 * Marks an extra entrance (live room, ad, billboard) that a list header hands to
 * OtherEntranceItemController.openOtherEntrance.
 */
public interface IEntranceOtherBean {
}
