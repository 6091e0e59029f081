/*
 * Robolectric tests for DHIMBAUtils and DeviceUtils. The calls take no Context, so setUp builds a
 * fresh activity and publishes it through UnityPlayer.currentActivity, which is how each call
 * reaches the device. setNetwork shapes the ConnectivityManager's active network, and the
 * TelephonyManager shadow supplies operator names and the mobile network type. The tests check the
 * started intent, the window flag, the device-info JSON and the network type string as that state
 * changes.
 */
package com.dh.imba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 4, called as a Unity script calls them, with UnityPlayer.currentActivity set. */
@RunWith(RobolectricTestRunner.class)
public class DHIMBAUtilsTest {
    private Activity activity;
    private TelephonyManager telephonyManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The field is static and outlives a test, so it is set again here: one test below sets it
        // to null.
        UnityPlayer.currentActivity = activity;
    }

    /** A connected network as a device reports it, with its type name; null for none. */
    static void setNetwork(Activity activity, int type, String typeName) {
        NetworkInfo info = null;
        if (typeName != null) {
            // The arguments are the detailed state, the network type, subtype 0, available true
            // and the coarse state.
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // The type name is written through the private mTypeName field, which getTypeName
            // returns.
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        // Passing null leaves the device with no active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void openUrlStartsViewIntentForTheAddress() {
        DHIMBAUtils.getInstance().openUrl("https://example.org/page");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/page", intent.getDataString());
    }

    @Test
    public void keepScreenOnSetsThenClearsTheFlag() {
        DHIMBAUtils.getInstance().keepScreenOn(true);
        // The mask isolates the single flag, so other window flags do not affect the check.
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DHIMBAUtils.getInstance().keepScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void getDeviceInfoReadsTheDeviceAndIsEmptyWithoutActivity() throws Exception {
        setNetwork(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        shadowOf(telephonyManager).setNetworkOperatorName("NetOperator");
        shadowOf(telephonyManager).setSimOperatorName("SimOperator");

        JSONObject info = new JSONObject(DHIMBAUtils.getInstance().getDeviceInfo());
        assertEquals("WIFI", info.getString("NetWork"));
        assertEquals("NetOperator", info.getString("NetISP"));
        assertEquals("SimOperator", info.getString("SimName"));
        assertEquals(Build.MODEL, info.getString("Model"));
        assertEquals("Android", info.getString("System"));
        assertEquals(Build.VERSION.RELEASE, info.getString("Version"));
        // Exactly six keys are expected, so any extra key fails the test.
        assertEquals(6, info.length());

        UnityPlayer.currentActivity = null;
        // The result is compared as text, so it must be exactly "{}" and not, for example, "{ }".
        assertEquals("{}", DHIMBAUtils.getInstance().getDeviceInfo());
    }

    @Test
    public void getNetWorkTypeFollowsTheDeviceState() {
        DeviceUtils utils = DeviceUtils.getInstance();
        setNetwork(activity, ConnectivityManager.TYPE_WIFI, "WIFI");
        assertEquals("WIFI", utils.getNetWorkType());

        setNetwork(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // A mobile network together with a set http.proxyHost property is reported as WAP. The
        // property is cleared in finally so that later cases and other tests see no proxy.
        System.setProperty("http.proxyHost", "proxy.example");
        try {
            assertEquals("WAP", utils.getNetWorkType());
        } finally {
            System.clearProperty("http.proxyHost");
        }

        // With no proxy, the mobile label follows the telephony network type: EDGE gives 2G, HSPA
        // gives 3G and LTE gives 4G.
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", utils.getNetWorkType());
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("3G", utils.getNetWorkType());
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", utils.getNetWorkType());
        // getMobileNetWork gives the matching DeviceUtils constant rather than the label.
        assertEquals(DeviceUtils.NETWORKTYPE_4G, utils.getMobileNetWork());
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // An unknown mobile type falls back to NETWORKTYPE_INVALID.
        assertEquals("NETWORKTYPE_INVALID", utils.getNetWorkType());

        // No active network at all gives the same invalid result.
        setNetwork(activity, 0, null);
        assertEquals("NETWORKTYPE_INVALID", utils.getNetWorkType());
    }
}
