/*
 * Provides a lazily created single instance and a log tag, with no other members.
 */
package com.dh.imba.utils;

public class NetUtils {
    private final String TAG = "IMBA_NetUtils";

    //静态实例-------------
    private static NetUtils mInstance = null;

    private NetUtils() {

    }

    public static NetUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NetUtils();
        }
        return mInstance;
    }
    //--------------------
}
