/*
 * Holds two optional callbacks for PushClient.init: a DeviceIdSource read by HyProvider and
 * MiPushCredentials read by XiaomiProvider. Each setter stores its argument and returns this for
 * chaining.
 */
package com.netease.push.newpush;

public class PushConfigBuilder
{

    public interface DeviceIdSource
    {
        String getDeviceId();
    }

    public interface MiPushCredentials
    {
        String getAppId();

        String getAppKey();
    }

    public DeviceIdSource deviceIdSource;

    public MiPushCredentials miPushCredentials;

    public PushConfigBuilder setTokenCallback(DeviceIdSource source)
    {
        this.deviceIdSource = source;
        return this;
    }

    public PushConfigBuilder setReceiverCallback(MiPushCredentials miPushCredentials)
    {
        this.miPushCredentials = miPushCredentials;
        return this;
    }
}
