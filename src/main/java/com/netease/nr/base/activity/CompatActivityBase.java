/*
 * A plain AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.netease.nr.base.activity;

public class CompatActivityBase extends android.support.v7.app.AppCompatActivity {
}
