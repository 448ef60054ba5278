package com.netease.push.newpush.service;

import com.igexin.sdk.PushService;

/**
 * The app's own declaration of the Getui SDK's core service, so it runs in the app's process.
 */
public class PushNewGTCoreService extends PushService {
}
