package com.netease.epay.sdk.core;

/**
 * State of the business flow in progress, shared by the screens and requests of one flow.
 */
public class BizState {

    /**
     * Business of the flow that was started, one of the BizType codes; sent with requests as
     * "bizType".
     */
    public static int bizType = -1;

    /**
     * Business the host app asked for last; forgetting the password is sent as modifyPwd.
     */
    public static int currentBizType = -1;

    /**
     * Business that launched the SDK, so screens can tell whether to end the whole flow.
     */
    public static int launchBizType = -1;

    /**
     * Business recorded by the previous screen, read by the paying screen.
     */
    public static int lastBizType = -1;

    /**
     * Step code of the add-card flow (a BizType code), chosen by the screen that starts it.
     */
    public static int code = -1;

    /**
     * Sub mode of the step in code, for example UPGRADE_IDENTITY while adding a card.
     */
    public static int mode = -1;

    /**
     * Business asked for from the wallet screens (add card, set or forget password, protection).
     */
    public static int bizState = -1;

    /**
     * Second level of bizState, for requests that run inside another business.
     */
    public static int bizSubState = -1;

    /**
     * Index of the chosen card in the card list, negative when no card can be used.
     */
    public static int selectedCardIndex = -1;

    /**
     * Whether the user may leave the current flow with back.
     */
    public static boolean canExit = true;
}
