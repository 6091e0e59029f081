/*
 * Forwards each public call to a singleton helper: opening a URL goes to ViewUtils, keeping the
 * screen on and reading device info go to DeviceUtils, and crash logging goes to CrashHandler. The
 * no-argument calls use the Unity player's current activity, and the Context overload of
 * startCrashLog passes its argument instead.
 */
package com.dh.imba.utils;

import android.content.Context;

import com.dh.imba.utils.handler.CrashHandler;
import com.unity3d.player.UnityPlayer;

public class DHIMBAUtils {
    private static DHIMBAUtils mInstance = null;

    private DHIMBAUtils() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DHIMBAUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DHIMBAUtils();
        }
        return mInstance;
    }

    /**
     * 使用默认浏览器打开指定页面
     *
     * @param url 页面地址
     */
    public void openUrl(String url) {
        ViewUtils.getInstance().OpenDownloadUrl(url);
    }

    /**
     * 是否保持屏幕常亮
     * @param state true保持, false自动锁屏
     */
    public void keepScreenOn(boolean state) {
        DeviceUtils.getInstance().SetScreenState(state);
    }

    /**
     * 获取设备信息
     * @return 例如:{"NetISP":"中国移动","NetWork":"4G","Model":"MX4","SimName":"中国移动","System":"Android","Version":"5.1.1"}
     */
    public String getDeviceInfo() {
        return DeviceUtils.getInstance().getDeviceInfo();
    }

    /**
     * 启动崩溃日志
     */
    public void startCrashLog() {
        // If the Unity activity is not set yet, null is what reaches CrashHandler, so use the
        // Context overload when no activity exists.
        CrashHandler.getInstance().init(UnityPlayer.currentActivity);
    }

    public void startCrashLog(Context context) {
        CrashHandler.getInstance().init(context);
    }
}
