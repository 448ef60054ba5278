package com.netease.newsreader.newarch.galaxy.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件的原始列表字段：由事件自己拼成字符串字段，EventMapper 不上报它
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GalaxyListField {
}
