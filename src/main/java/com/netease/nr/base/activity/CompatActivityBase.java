package com.netease.nr.base.activity;

/**
 * Base class for activities in this package; it adds nothing of its own.
 */
public class CompatActivityBase extends com.a.a.a.b_2 {
}
