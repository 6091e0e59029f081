/*
 * Reports device and network facts and turns keep-screen-on on or off for an activity. Each
 * no-argument method reads UnityPlayer.currentActivity and delegates to its Activity overload,
 * which returns early on a null activity. getDeviceInfo builds a JSON string from getNetWorkType,
 * the telephony operator names and Build fields. getNetWorkType in turn calls getMobileNetWork to
 * map the telephony radio type to the 2G, 3G and 4G codes.
 */
package com.dh.imba.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    private final String TAG = "IMBA_DeviceUtils";

    //静态实例-------------
    private static DeviceUtils mInstance = null;

    private DeviceUtils() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DeviceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceUtils();
        }
        return mInstance;
    }
    //--------------------

    /**
     * 保持屏幕常亮-自动锁屏
     */
    public void SetScreenState(boolean state) {
        SetScreenState(UnityPlayer.currentActivity, state);
    }

    /**
     * 保持屏幕常亮-自动锁屏
     */
    public void SetScreenState(final Activity activity, final boolean state) {
        // A null activity is logged and the screen state is left unchanged.
        if (activity == null) {
            Log.e(TAG, "没有指定activity");
            return;
        }

        // Window flag changes are posted to the activity's UI thread, so callers on other threads,
        // such as Unity's, can use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public String getDeviceInfo() {
        return getDeviceInfo(UnityPlayer.currentActivity);
    }

    /**
     * 获取手机信息
     */
    public String getDeviceInfo(Activity activity) {
        // With a null activity nothing is added, and the method returns the empty object "{}".
        JSONObject device = new JSONObject();
        if (activity != null) {
            String network = getNetWorkType(activity);
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String netIsp = tm.getNetworkOperatorName();
            String simName = tm.getSimOperatorName();
            // If put throws, the stack trace is printed and the keys added before the failure stay
            // in the returned string.
            try {
                device.put("NetWork", network);
                device.put("NetISP", netIsp);
                device.put("SimName", simName);
                device.put("Model", Build.MODEL);
                device.put("System", "Android");
                device.put("Version", Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return device.toString();
    }

    /**
     * 获取网络类型
     */
    public String getNetWorkType() {
        return getNetWorkType(UnityPlayer.currentActivity);
    }

    /**
     * 获取网络类型
     */
    public String getNetWorkType(Activity activity) {
        // Stays the result when the activity is null, no network is connected, the type is neither
        // WIFI nor MOBILE, or the mobile radio is not mapped to 2G, 3G or 4G.
        String netWorkType = "NETWORKTYPE_INVALID";
        if (activity == null) {
            Log.e(TAG, "getNetWorkType activity为空");
            return netWorkType;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            // The type name is compared ignoring case, so "wifi" and "WIFI" both give "WIFI".
            if (type.equalsIgnoreCase("WIFI")) {
                netWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // On mobile data a non-empty default proxy host is reported as "WAP" before the
                // radio is checked. For example, a set proxy on LTE gives "WAP", not "4G".
                String proxyHost = android.net.Proxy.getDefaultHost();
                if (!TextUtils.isEmpty(proxyHost)) {
                    netWorkType = "WAP";
                } else {
                    int mobileNetWork = getMobileNetWork(activity);
                    if (mobileNetWork == NETWORKTYPE_2G) {
                        netWorkType = "2G";
                    }else if (mobileNetWork == NETWORKTYPE_3G) {
                        netWorkType = "3G";
                    }else if (mobileNetWork == NETWORKTYPE_4G) {
                        netWorkType = "4G";
                    }
                }
            }
        }
        return netWorkType;
    }

    //移动网络
    public int getMobileNetWork() {
        return getMobileNetWork(UnityPlayer.currentActivity);
    }

    /**
     * Codes returned by getMobileNetWork. getNetWorkType turns 2, 3 and 4 into the strings "2G",
     * "3G" and "4G".
     */
    public static final int NETWORKTYPE_UNKNOW      = 0;
    public static final int NETWORKTYPE_WAP         = 1;
    public static final int NETWORKTYPE_2G          = 2;
    public static final int NETWORKTYPE_3G          = 3;
    public static final int NETWORKTYPE_4G          = 4;
    public static final int NETWORKTYPE_WIFI        = 10;
    //获取移动网络类型
    public int getMobileNetWork(Activity activity) {
        // A null activity gives NETWORKTYPE_UNKNOW without logging, unlike the other overloads.
        if (activity == null) {
            return NETWORKTYPE_UNKNOW;
        }
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // Example: NETWORK_TYPE_HSPAP returns 3, which getNetWorkType reports as "3G". Any radio
        // type not listed here falls to the default and gives NETWORKTYPE_UNKNOW.
        switch (networkType) {
            //此设备当前用于数据连接的无线电技术不为人知。要求READ_PHONE_STATE
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORKTYPE_UNKNOW;

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORKTYPE_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORKTYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORKTYPE_4G;

            default:
                return NETWORKTYPE_UNKNOW;
        }
    }
}
