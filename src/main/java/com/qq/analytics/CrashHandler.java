/*
 * Installs itself as the default handler for uncaught exceptions and reports each crash as an
 * analytics event before passing the crash on. init must run first: it keeps the handler that was
 * already installed and registers this one. uncaughtException builds the report through
 * dumpExceptionToFile. That method joins the stack trace with each cause's trace, replaces line
 * breaks with <br>, caps the text at 16384 UTF-8 bytes and sends it through ThinkingManager as a
 * one-element JSON array. Afterwards, the crash goes to the saved handler, or the process kills
 * itself.
 */
package com.qq.analytics;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.qq.tools.Loggers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private volatile static CrashHandler mCrashHandler;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    public static final String APP_CRASH_EVENT_NAME = "crash"; // 崩溃事件名称
    public static final String KEY_CRASH_REASON = "reason"; // 崩溃原因属性
    private static final int CRASH_REASON_LENGTH_LIMIT = 16384; // 崩溃原因最大字节数

    private CrashHandler() {

    }


    /**
     * Double-checked locking on a volatile field creates one instance even when several threads
     * call this method at once.
     */
    public static CrashHandler getInstance() {
        if (mCrashHandler == null) {
            synchronized (CrashHandler.class) {
                if (mCrashHandler == null) {
                    mCrashHandler = new CrashHandler();
                }
            }
        }

        return mCrashHandler;
    }


    public void init(Context context) {
        // Storing the application context means the singleton never keeps the caller's own
        // context.
        mContext = context.getApplicationContext();
        //获取默认的异常处理器;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //替换成自的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        dumpExceptionToFile(e);
        // With no earlier handler, the process is killed and exits with status 1 instead of
        // running on.
        if (mDefaultHandler != null) {
            //交给默认的异常处理器处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }

    }

    private void dumpExceptionToFile(Throwable e) {

        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        e.printStackTrace(out);
        Throwable ex = e.getCause();
        // e's own trace already includes a Caused by section; this loop prints each cause's full
        // trace again.
        while (ex != null) {
            ex.printStackTrace(out);
            ex = ex.getCause();
        }
        out.close();
        // 异常的堆栈信息
        String reason = writer.toString().replaceAll("(\r\n|\n\r|\n|\r)", "<br>");
        try {
            JSONArray array = new JSONArray();
            JSONObject properties = new JSONObject();
            try {

                // Cutting at exactly 16384 bytes could split a multi-byte character, so the byte
                // at the limit is checked for the high bit that marks a non-ASCII sequence.
                if (reason.getBytes("UTF-8").length > CRASH_REASON_LENGTH_LIMIT) {
                    byte[] strBytes = reason.getBytes("UTF-8");
                    // 截断时避免把多字节 UTF-8 字符切开
                    if (strBytes.length > CRASH_REASON_LENGTH_LIMIT && ((strBytes[CRASH_REASON_LENGTH_LIMIT] & 0x80) != 0)) {
                        int t = 0;
                        // Walks back over continuation bytes, which start with the bits 10; t
                        // counts how many sit just before the limit.
                        while ((strBytes[CRASH_REASON_LENGTH_LIMIT - 1 - t] & 0x80) > 0 && ((strBytes[CRASH_REASON_LENGTH_LIMIT - 1 - t] & 0x40) == 0)) {
                            t++;
                        }

                        // If the walk stops on a lead byte, that byte is dropped too. For a 3-byte
                        // character starting at 16382, t is 1 and the copy keeps 16382 bytes,
                        // ending before that character. An ASCII stop byte is kept.
                        if ((strBytes[CRASH_REASON_LENGTH_LIMIT - 1 - t] & 0x80) > 0) {
                            strBytes = Arrays.copyOf(strBytes, CRASH_REASON_LENGTH_LIMIT - 1 - t);
                        } else {
                            strBytes = Arrays.copyOf(strBytes, CRASH_REASON_LENGTH_LIMIT - t);
                        }
                    } else {
                        // The byte at the limit is ASCII, so cutting there splits no character.
                        strBytes = Arrays.copyOf(strBytes, CRASH_REASON_LENGTH_LIMIT);
                    }
                    properties.put(KEY_CRASH_REASON, new String(strBytes, "UTF-8"));
                } else {
                    properties.put(KEY_CRASH_REASON, reason);
                }
            }catch (UnsupportedEncodingException ee){
                // Without UTF-8 bytes, this path cuts by characters to half the byte limit, which
                // is 8192 characters.
                if (reason.length() > CRASH_REASON_LENGTH_LIMIT/2) {
                    properties.put(KEY_CRASH_REASON, reason.substring(0, CRASH_REASON_LENGTH_LIMIT/2));
                }
            }
            Loggers.LogE("CrashHandler info  = " + properties.toString());
            array.put(properties);
            // The payload is the array's string form, such as
            // [{"reason":"java.lang.RuntimeException…<br>…"}].
            ThinkingManager.instance().logThinkingDataEventArgs(APP_CRASH_EVENT_NAME, array.toString());
        } catch (Exception tx) {
            Log.e("ads", "CrashHandler info  = " + tx.getMessage());
        }


    }

}
