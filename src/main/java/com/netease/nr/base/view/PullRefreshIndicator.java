package com.netease.nr.base.view;

public class PullRefreshIndicator {
}
