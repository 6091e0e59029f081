/*
 * Opens a URL by sending an ACTION_VIEW intent from an activity, by default the Unity player's
 * current one. The intent is started on that activity's UI thread.
 */
package com.dh.imba.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ViewUtils {
    private final String TAG = "IMBA_ViewUtils";

    //静态实例-------------
    private static ViewUtils mInstance = null;

    private ViewUtils() {

    }

    public static ViewUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ViewUtils();
        }
        return mInstance;
    }
    //--------------------

    /**
     * 打开指定页面
     *
     * @param url 页面的URL地址
     */
    public void OpenDownloadUrl(String url) {
        OpenDownloadUrl(UnityPlayer.currentActivity, url);
    }

    /**
     * 打开指定页面
     *
     * @param url 页面的URL地址
     */
    public void OpenDownloadUrl(final Activity activity, final String url) {
        // A null activity is only logged, and nothing is opened.
        if (activity == null) {
            Log.e(TAG, "没有指定activity");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string is parsed without validation, and the system chooses the app from the
                // URI, so an http or https address goes to a handler for web links.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }
}
