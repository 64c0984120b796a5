package com.norrofen.qq.testutil;

import com.norrofen.qq.net.client.ApiHttpClient;

/**
 * The API stand-in (stubs/apistub), started once per JVM on a free loopback port. Call host()
 * before anything loads AppUrl: it sets qq.api.host, which AppUrl.HOST reads once.
 */
public final class ApiStub {
    public static synchronized String host() {
        // The property also marks the server as started; synchronized keeps two first callers from
        // starting two servers.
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

    /**
     * Runs what with the app's API client pointed at url, then gives the app its client back. An
     * exception that would end the app on a device (RxJava hands it to the thread's
     * uncaught-exception handler) fails the run.
     */
    public static void answeredBy(String url, Runnable what) throws ReflectiveOperationException {
        // The client's shared instance is held in a static field, read and replaced through
        // reflection.
        java.lang.reflect.Field field = ApiHttpClient.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object live = field.get(null);
        java.lang.reflect.Constructor<ApiHttpClient> client = ApiHttpClient.class.getDeclaredConstructor(String.class);
        client.setAccessible(true);
        field.set(null, client.newInstance(url));
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler onUncaught = thread.getUncaughtExceptionHandler();
        // The handler turns such an exception into an AssertionError.
        thread.setUncaughtExceptionHandler((t, e) -> { throw new AssertionError("uncaught", e); });
        try {
            what.run();
        } finally {
            thread.setUncaughtExceptionHandler(onUncaught);
            field.set(null, live);
        }
    }
}
