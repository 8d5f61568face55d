package com.quaradex.wd.stove.google;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion (OBB) download service, which AlarmReceiver asks the downloader to start.
 * It holds no licence key: the download stays behind the downloader's licence check.
 */
public class OBBDownloaderService extends DownloaderService {
}
