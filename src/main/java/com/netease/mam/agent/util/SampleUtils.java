/*
 * Makes the keep-or-drop choice for each transaction from one shared Random.
 */
package com.netease.mam.agent.util;

import com.netease.mam.agent.tracer.TransactionState;

import java.util.Random;

/**
 * Which transactions are kept: a sampling rate of 1 keeps all, 0 none, 0.25 about a quarter.
 */
public class SampleUtils {

    private static final Random RANDOM = new Random();

    public static boolean passFilter(double samplingRate, TransactionState state) {
        if (state == null || samplingRate <= 0) {
            return false;
        }
        // nextDouble lies in [0,1), and a NaN rate fails both tests, so such a rate drops the
        // transaction.
        return samplingRate >= 1 || RANDOM.nextDouble() < samplingRate;
    }
}
