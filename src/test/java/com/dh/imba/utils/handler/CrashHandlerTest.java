/*
 * Checks crash logging from startCrashLog through CrashHandler. Each test first installs a
 * recording handler as the JVM default, so init captures it as the earlier handler and every
 * exception passed on lands in handedOn. crashOnWorker throws on a fresh thread and joins it, so
 * the file write and the hand-on finish before the assertions. crashLogs reads back every file in
 * the activity's files/crash folder.
 */
package com.dh.imba.utils.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dh.imba.utils.DHIMBAUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 5: startCrashLog, then uncaught exceptions on worker threads. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private Activity activity;
    private final List<Throwable> handedOn = new ArrayList<>();
    /**
     * A new recorder is made for each test instance, so counts never carry over between tests.
     */
    private final Thread.UncaughtExceptionHandler earlier = (thread, ex) -> handedOn.add(ex);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CrashHandler is a singleton that lives across tests. Resetting the default here means
        // the next init captures this test's recorder and not the previous test's.
        Thread.setDefaultUncaughtExceptionHandler(earlier);
    }

    private static void crashOnWorker(RuntimeException ex) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw ex;
        });
        worker.start();
        worker.join();
    }

    private String[] crashLogs() throws Exception {
        File[] files = new File(activity.getFilesDir(), "crash").listFiles();
        String[] texts = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            texts[i] = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
        }
        return texts;
    }

    @Test
    public void crashIsWrittenWithItsCauseAndHandedOn() throws Exception {
        DHIMBAUtils.getInstance().startCrashLog(activity);
        RuntimeException ex = new RuntimeException("boom", new IllegalStateException("root cause"));
        crashOnWorker(ex);

        String[] logs = crashLogs();
        assertEquals(1, logs.length);
        assertTrue(logs[0].contains("java.lang.RuntimeException: boom"));
        // printStackTrace writes the cause chain as "Caused by:" lines, so the cause appears in
        // the same file.
        assertTrue(logs[0].contains("Caused by: java.lang.IllegalStateException: root cause"));
        assertEquals(1, handedOn.size());
        assertSame(ex, handedOn.get(0));
    }

    @Test
    public void withoutActivityNothingIsInstalled() {
        UnityPlayer.currentActivity = null;
        DHIMBAUtils.getInstance().startCrashLog();
        // The default handler must still be the recorder, which shows nothing was installed.
        assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void initTwiceThenTwoCrashesGiveTwoFilesAndReachTheEarlierHandlerOnce() throws Exception {
        UnityPlayer.currentActivity = activity;
        DHIMBAUtils.getInstance().startCrashLog();
        // The second init finds the CrashHandler already installed as the default, so it keeps the
        // recorder as the earlier handler. Each crash then reaches the recorder once, rather than
        // being passed back to CrashHandler itself.
        DHIMBAUtils.getInstance().startCrashLog();
        crashOnWorker(new RuntimeException("first"));
        crashOnWorker(new IllegalArgumentException("second"));

        String[] logs = crashLogs();
        assertEquals(2, logs.length);
        // listFiles gives no fixed order, so the test checks that each message appears in exactly
        // one of the two files.
        assertTrue(logs[0].contains("first") != logs[1].contains("first"));
        assertTrue(logs[0].contains("second") != logs[1].contains("second"));
        // Two crashes are each handed on exactly once.
        assertEquals(2, handedOn.size());
    }
}
