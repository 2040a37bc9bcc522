/*
 * Two helpers: an MD5 hex digest through Utils, and launching the package installer for an APK
 * file on disk.
 */
package com.solletor.wangzhuan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CommonUtil {

    public static String getMD5(String text) {
        return Utils.md5(text);
    }

    /** Opens the installer for the APK at that path. */
    public static void installApkByPath(Context context, String path) {
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for the app with a path that covers the file, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the installer open the content URI, and NEW_TASK allows the start
        // from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
