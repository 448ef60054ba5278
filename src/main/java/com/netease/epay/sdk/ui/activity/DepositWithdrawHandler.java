/*
 * Contract the deposit/withdraw amount screen delegates to; an implementation fills the screen,
 * reloads the cards, drives the card picker and goes on with the entered amount.
 */
package com.netease.epay.sdk.ui.activity;

/**
 * What the deposit or the withdrawal does on the amount screen.
 */
public interface DepositWithdrawHandler {

    /**
     * Fills the screen: title, tips and the chosen card.
     */
    void init();

    /**
     * Loads the cards again.
     */
    void refresh();

    /**
     * Goes on with the amount entered.
     */
    void next(String amount);

    /**
     * Opens the card picker.
     */
    void chooseCard();

    void showTips();

    /**
     * A row of the card picker was tapped; the row after the cards adds a card.
     */
    void selectCard(int position);
}
