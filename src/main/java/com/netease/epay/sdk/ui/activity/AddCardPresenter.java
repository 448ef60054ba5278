/*
 * Contract the add-card screen calls into; each implementation decides its own flow across
 * start(), submit() and back().
 */
package com.netease.epay.sdk.ui.activity;

/**
 * One flow of the add-card screen: what it shows, where the card number goes, and what back does.
 */
public interface AddCardPresenter {

    void start();

    void submit(String cardNo);

    void back();
}
