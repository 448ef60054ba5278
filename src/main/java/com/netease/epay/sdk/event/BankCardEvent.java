/*
 * Carries one card change to event listeners; refresh starts equal to success and inProgress
 * starts false, and either can be set afterwards.
 */
package com.netease.epay.sdk.event;

/**
 * Change of the user's bank cards (added or removed).
 */
public class BankCardEvent {

    public boolean success;

    /**
     * The wallet overview should load the account again.
     */
    public boolean refresh;

    /**
     * The change is still being sent.
     */
    public boolean inProgress;

    public String message;

    private String cardNo;

    public BankCardEvent(boolean success, String cardNo, String message) {
        this.success = success;
        this.cardNo = cardNo;
        this.message = message;
        // A failed change asks for no reload by default.
        this.refresh = success;
    }

    public String getCardNo() {
        return cardNo;
    }
}
