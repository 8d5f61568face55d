// Stand-in for the APK expansion downloader library's download service (the library is not served by
// the package registry), the base of the app's OBBDownloaderService. A download first needs the
// licence server's answer; the stand-in licence server always refuses, so nothing is downloaded and
// the service stops. No licence key is held.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("DownloaderService", "licence refused: the expansion files are not downloaded");
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
