package com.netease.nr.base.db.tableManager;

public class BeanVideo {
}
