/*
 * Marker type with no methods, used as the type of each provider field in PushClient.
 */
package com.netease.push.newpush.provider;

public interface PushProvider
{

}
