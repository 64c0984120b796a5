/*
 * Holds the server base address, taken from the qq.api.host system property or built from DOMIN,
 * plus the endpoint URLs derived from it.
 */
package com.norrofen.qq.net;

public class AppUrl {
    // 域名
    public final static String DOMIN = "api.example";

    // 接口
    public final static String HOST = System.getProperty("qq.api.host", "http://" + DOMIN + "/zfb/"); // -Dqq.api.host=http://127.0.0.1:PORT/zfb/ for the API stand-in

    public static String APP_URL = HOST + "minfo/call.action";

    //付利上报接口
    public static String APP_FULI_TASK_LOG_REPORT_URL = "http://203.0.113.10/v1/app/content/fltaskUrlLog";

}
