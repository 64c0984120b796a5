package com.norrofen.qq.net;

public class AppUrl {
    // 域名
    public final static String DOMIN = "api.example";

    // 接口
    public final static String HOST = "http://" + DOMIN + "/zfb/";

    public static String APP_URL = HOST + "minfo/call.action";

    //付利上报接口
    public static String APP_FULI_TASK_LOG_REPORT_URL = "http://203.0.113.10/v1/app/content/fltaskUrlLog";

}
