// Stand-in for the vendor web-core wrapper XzTbsCoreImpl (com.sdk.xiangzi, not served): it only
// records that it was initialised, with which channel and device id.
package com.sdk.xiangzi.core.impl;

import android.app.Application;

public class XzTbsCoreImpl {
    private static final XzTbsCoreImpl INSTANCE = new XzTbsCoreImpl();

    private Application application;
    private String channel;
    private String deviceId;

    public static XzTbsCoreImpl get() {
        return INSTANCE;
    }

    public void init(Application application, String channel, String deviceId) {
        this.application = application;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    public boolean isInitialized() {
        return application != null;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
