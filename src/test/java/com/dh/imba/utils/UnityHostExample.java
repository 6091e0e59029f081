/*
 * Drives the library once, in the order a game would. It fakes a Wi-Fi network and a SIM on a
 * built activity, then publishes the activity through UnityPlayer.currentActivity. It then calls
 * getDeviceInfo, keepScreenOn, openUrl and startCrashLog in turn and prints what each produced.
 * currentActivity must be set before the first DHIMBAUtils call, and startCrashLog must run before
 * the worker throws, or no crash file is written.
 */
package com.dh.imba.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start, not a test: plays Unity's part, with Robolectric as the device, and prints what each
 * call gave. Run: mvn -q test -Dtest=UnityHostExample -Durl=https://example.org/
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Unity creates the game's activity and sets UnityPlayer.currentActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device: a connected Wi-Fi network and a SIM card.
        DHIMBAUtilsTest.setNetwork(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        // The operator names are fed to the TelephonyManager shadow, which is where getDeviceInfo
        // reads them.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setNetworkOperatorName("Carrier");
        shadowOf(telephonyManager).setSimOperatorName("Carrier");
        UnityPlayer.currentActivity = activity;
        DHIMBAUtils utils = DHIMBAUtils.getInstance();

        System.out.println("getDeviceInfo() -> " + utils.getDeviceInfo());

        utils.keepScreenOn(true);
        boolean on = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        System.out.println("keepScreenOn(true) -> FLAG_KEEP_SCREEN_ON set: " + on);

        // The address comes from the url system property given on the command line.
        utils.openUrl(System.getProperty("url"));
        // Robolectric records started intents instead of launching them, and this reads back the
        // one that openUrl started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("openUrl(url) -> started " + intent.getAction() + " " + intent.getDataString());

        // The no-argument form takes its Context from UnityPlayer.currentActivity.
        utils.startCrashLog();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash on a worker thread");
        });
        // The uncaught handler runs on the worker before the worker ends, so join guarantees the
        // crash file is written before the folder is listed.
        worker.start();
        worker.join();
        for (File file : new File(activity.getFilesDir(), "crash").listFiles()) {
            System.out.println("startCrashLog() -> " + file + ":\n"
                    + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }
}
