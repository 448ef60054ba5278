/*
 * IntHolder wraps one mutable int, so code can share and change a counter.
 */
package com.netease.nr.base.misc;

@Deprecated()
public class DeprecatedHolder {
    public static class IntHolder {
        public int count;
    }
}
