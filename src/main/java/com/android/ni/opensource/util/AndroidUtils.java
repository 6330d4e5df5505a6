package com.android.ni.opensource.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

public final class AndroidUtils {
    /** The application, handed over when the app starts. */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Root of the external storage, ending with a separator.
     */
    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Creates the folder with every missing folder above it.
     */
    public static void createFileDir(File dir) {
        dir.mkdirs();
    }

    /**
     * Creates the one folder that holds the file.
     */
    public static void createOneFileDir(File file) {
        file.getParentFile().mkdir();
    }

    /**
     * Sets this window's brightness, 0 (darkest) to 255 (brightest).
     */
    public static void activeScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static String getAppUpdateDir() {
        return getExternalRoot() + appContext.getPackageName() + File.separator + "update";
    }

    /**
     * A byte count as text, e.g. 1536 gives "1.50KB".
     */
    public static String size(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format("%.2fMB", bytes / (1024f * 1024f));
        } else if (bytes >= 1024) {
            return String.format("%.2fKB", bytes / 1024f);
        }
        return bytes + "B";
    }

    /**
     * Opens the apk with the package installer.
     */
    public static PendingIntent getInstallPendingIntent(int noticeId, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(appContext, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
