package com.netease.newsreader.newarch.galaxy.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件字段：即使为空串或0也要上报
 * EventMapper leaves out fields whose value is null, empty or zero; a field marked with this is
 * always written (a null one as "").
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GalaxyColumnField {
}
