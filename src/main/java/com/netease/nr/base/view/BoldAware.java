/*
 * Single query through which a text view reports its bold flag.
 */
package com.netease.nr.base.view;

/**
 * A text view that knows whether it is meant to show bold text, so the font manager can pick the
 * bold face of a custom font for it.
 */
public interface BoldAware {

    boolean isBold();
}
