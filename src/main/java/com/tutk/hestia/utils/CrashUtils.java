package com.tutk.hestia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import com.tutk.VALI.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide uncaught-exception handler that appends a crash report to crash.txt and then hands
 * off to the previous handler.
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashUtils.class.getSimpleName();
    //save the crash log information
    private ArrayMap<String, String> infos = new ArrayMap<>();

    //save the parent instance
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Weak so the handler does not keep the context alive; if it has been collected,
     * collectDeviceInfo gets null.
     */
    private WeakReference<Context> mWeakReference;

    /**
     * Static, so the latest init call sets the directory for the singleton.
     */
    private static String mPathName;

    /** status of application at present */
    private int mAppStatus = -1;
    private static final int APP_STATUS_KILL    = -1;
    private static final int APP_STATUS_NORMAL  = 1;

    public boolean isNormalStatus() {
        return mAppStatus == APP_STATUS_NORMAL;
    }

    public void setNormalStatus() {
        mAppStatus = APP_STATUS_NORMAL;
    }

    /** Language currently under the application */
    private String mLocaleLanguage;

    /**
     * check language whether has been changed.
     * @return true is changed, otherwise is false.
     */
    public boolean isChangeLanguage(){
        // The first call only records the language and returns false; later calls report a change
        // once and then store the new value.
        String currentLanguage = Locale.getDefault().getLanguage();

        if(mLocaleLanguage == null){
            mLocaleLanguage = currentLanguage;
            return false;
        }
        if(mLocaleLanguage.equals(currentLanguage)){
            return false;
        }else{
            mLocaleLanguage = currentLanguage;
            Log.e(TAG, "check language was be changed!");
            return true;
        }
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InnerSingleton {
        private static final CrashUtils INSTANCE = new CrashUtils();
    }

    public static CrashUtils getInstance() {
        return InnerSingleton.INSTANCE;
    }

    private CrashUtils() {
        super();
    }

    /**
     *
     * @param context Context
     * @param pathName directory the crash log is written to
     */
    public void init(Context context, String pathName) {
        // Must run before any crash, because uncaughtException relies on mDefaultHandler and
        // mWeakReference being set.
        mPathName = pathName;
        mWeakReference = new WeakReference<>(context);
        //get system default exception handle
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //set self to default exception handle
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Crashes on the main thread and on other threads are both logged and forwarded to the
        // default handler.
        Thread currentThread = Thread.currentThread();
        Thread mainThread    = Looper.getMainLooper().getThread();
        if (mainThread !=  currentThread) {
            //crash is not in Main Thread.
            handleException(ex);
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }

        handleException(ex);
        //call default handle distributed.
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * process exception, in order to collect the relative error messages and write them to the crash file.
     *
     * @param ex Throwable
     * @return true is processed the exception, otherwise is false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //get device info.
        collectDeviceInfo(mWeakReference.get());
        //save the log
        String crashInfo = saveCrashInfo2File(ex);
        // mkdir creates a single level only, so the parent of mPathName must already exist.
        new File(mPathName).mkdir();
        String filePath = mPathName + "/crash.txt";
        FileWriter writer = null;
        try {
            // Opens in append mode so earlier reports stay, each one placed after a separator.
            writer = new FileWriter(new File(filePath), true);
            writer.write("\n\n\n==============================\n\n\n");
            writer.write(crashInfo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try{
                    writer.flush();
                    writer.close();
                }catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * collect device info
     * @param ctx Context
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            // A null ctx throws NullPointerException here, which the NameNotFoundException catch
            // does not handle.
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                //get the time format.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String appName = ctx.getApplicationContext().getString(R.string.app_name);
                infos.put("appName", appName);
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
                infos.put("crashTime", formatter.format(new Date()));

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "CrashHandleran.NameNotFoundException---> error occured when collect package info", e);
        }
        // use reflect mechanism to get the information of device
        // public class Build::final String FINGERPRINT, DEVICE, MODEL, BRAND, MANUFACTURER...
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                //set the accessible be true in the private permission.
                //in order to parse the Field instance.
                field.setAccessible(true);
                // A field whose value is null throws on toString, is logged and skipped, and the
                // loop goes on.
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "CrashHandler.NameNotFoundException---> an error occured when collect crash info", e);
            }
        }
    }

    /**
     * build the crash report from the collected info and the stack traces.
     * @param ex Throwable
     * @return the crash report text.
     */
    private String saveCrashInfo2File(Throwable ex) {
        // The start marker has no newline, so the first key=value pair follows it on the same
        // line.
        StringBuffer sb = new StringBuffer();
        sb.append("---------------------start--------------------------");
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // printStackTrace already prints "Caused by" sections, so each cause appears again in this
        // loop.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        sb.append("--------------------end---------------------------");
        Log.e(TAG, sb.toString());
        return sb.toString();
    }

}
