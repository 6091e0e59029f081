/*
 * Turns each uncaught exception into a log file, then passes it on. getInstance gives one shared
 * instance. init stores the Context and installs that instance as the JVM-wide default handler,
 * and it must run before any crash because saveCrashLog finds its folder through that stored
 * Context. On a crash, uncaughtException writes the file first, then logs the exception, then
 * calls the handler that was the default before init.
 */
package com.dh.imba.utils.handler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton that writes each uncaught exception to a file in the app's files/crash folder, then
 * hands it on to the default handler that was there before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = "IMBA_CrashHandler";

    //静态实例-------------
    private static CrashHandler mInstance = null;

    private CrashHandler() {

    }

    /**
     * The instance is made on the first call, and every later call returns that same object.
     */
    public static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }
    //--------------------

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 启动崩溃日志
     */
    public void init(Context context) {
        // With no Context the method returns before touching the default handler, so whatever
        // handler was installed stays in place.
        if (context == null) {
            Log.e(TAG, "没有指定context");
            return;
        }
        mContext = context;
        // A second init keeps the earlier handler, so that this one never hands on to itself.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != this) {
            mDefaultHandler = handler;
        }
        // From here on this instance catches exceptions on every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before anything else, so it exists before the earlier handler runs.
        saveCrashLog(ex);
        Log.e(TAG, "uncaughtException", ex);
        // This is null when no default was set before init, and then the exception ends here after
        // being logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃日志: 时间, 机型, 系统版本和异常堆栈
     */
    private void saveCrashLog(Throwable ex) {
        // The pattern gives millisecond precision, and Locale.US keeps the digits ASCII whatever
        // the device language is.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        // The result is ignored because it is false both on failure and when the folder already
        // exists. A folder that cannot be made makes createTempFile throw, which the catch below
        // handles.
        dir.mkdirs();
        // The time names the file; the suffix that createTempFile adds keeps two crashes apart.
        try (PrintWriter writer = new PrintWriter(File.createTempFile("crash-" + time + "-", ".log", dir), "UTF-8")) {
            writer.println("Time: " + time);
            writer.println("Model: " + Build.MODEL);
            writer.println("Version: " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A failed write is only logged, so uncaughtException still goes on to the earlier
            // handler.
            Log.e(TAG, "保存崩溃日志失败", e);
        }
    }
}
