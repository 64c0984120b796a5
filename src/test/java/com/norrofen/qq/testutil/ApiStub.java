package com.norrofen.qq.testutil;

/**
 * The API stand-in (stubs/apistub), started once per JVM on a free loopback port. Call host()
 * before anything loads AppUrl: it sets qq.api.host, which AppUrl.HOST reads once.
 */
public final class ApiStub {
    public static synchronized String host() {
        String host = System.getProperty("qq.api.host");
        if (host == null) {
            try {
                host = "http://127.0.0.1:" + apistub.Main.start(0).getAddress().getPort() + "/zfb/";
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qq.api.host", host);
        }
        return host;
    }
}
