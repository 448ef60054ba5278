/*
 * Holds the file name of the wake-up records database.
 */
package com.netease.wakeup;

/**
 * Constants of the wake-up records.
 */
public class WakeupConfig {
    public static final String DATABASE_NAME = "wakeup.db";
}
