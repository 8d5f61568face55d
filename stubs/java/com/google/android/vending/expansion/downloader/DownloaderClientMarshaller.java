// Stand-in for the APK expansion downloader library's client side (the library is not served by the
// package registry): only the call the app makes. The download is needed while the app's main
// expansion file, main.<versionCode>.<package>.obb, is not in its OBB folder; then the app's
// downloader service is started.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class DownloaderClientMarshaller {
    /** Starts serviceClass, with the extras of intent, when the expansion file is missing; answers whether it did. */
    public static boolean startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        long versionCode = context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        if (new File(context.getObbDir(), "main." + versionCode + "." + packageName + ".obb").exists()) {
            return false;
        }
        context.startService(new Intent(context, serviceClass).putExtras(intent));
        return true;
    }
}
