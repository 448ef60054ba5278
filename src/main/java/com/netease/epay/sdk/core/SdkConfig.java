package com.netease.epay.sdk.core;

import android.graphics.Color;

/**
 * Settings of the SDK that the host app may change before starting a flow.
 */
public class SdkConfig {

    /**
     * In debug mode requests are answered from the fetched mock pages instead of the server.
     */
    public static boolean isDebug = false;

    /**
     * Base address of the wallet server; request names such as "main.htm" are appended to it.
     */
    public static String url = "http://wallet.example/api/";

    /**
     * Colours of the pull-to-refresh spinner.
     */
    public static int[] colorScheme = {Color.parseColor("#2d8cf0"), Color.parseColor("#19be6b")};

    /**
     * Colour of the web page loading bar.
     */
    public static int progressColor = Color.parseColor("#2d8cf0");

    /**
     * Tint of the close icon in the web page title bar.
     */
    public static int closeIconTint = Color.parseColor("#2d8cf0");
}
