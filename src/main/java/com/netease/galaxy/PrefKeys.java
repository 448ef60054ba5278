/*
 * Builds the preference key names galaxy_pref_key_0 through galaxy_pref_key_3 once, when the class
 * loads.
 */
package com.netease.galaxy;

class PrefKeys {

    private static String buildKey(int i) {
        return "galaxy_pref_key_" + i;
    }

    static final String prefKey0 = buildKey(0);
    static final String prefKey1 = buildKey(1);
    static final String prefKey2 = buildKey(2);
    static final String prefKey3 = buildKey(3);

}
