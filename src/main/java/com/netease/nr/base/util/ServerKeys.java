/*
 * Picks one of two fixed configKey strings, depending on whether DebugSwitches reports the release
 * host, once when the class loads.
 */
package com.netease.nr.base.util;

import com.nt.topline.debug.DebugSwitches;

public class ServerKeys {
    public static final String configKey = !DebugSwitches.isReleaseHost() ? "hqcnbpnpuoifvats"
            : "bojoxpdfhcaiitig";
}
