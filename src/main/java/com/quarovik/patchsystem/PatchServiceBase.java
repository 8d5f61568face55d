/*
 * Base for the patch system's services. Each start request becomes a Message on a background
 * HandlerThread created in onCreate, and subclass handleIntent calls run there one at a time in
 * arrival order. After each intent, stopSelf(startId) stops the service only if no later start
 * request has arrived. showProgressNotification builds an ongoing progress notification on the
 * "patch-channel-id" channel and puts the service in the foreground with it, using the iconResId
 * and notificationTitle that subclasses set. onDestroy interrupts the worker thread and quits its
 * looper, so a handleIntent that checks the interrupt flag or sleeps ends early.
 */
package com.quarovik.patchsystem;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.epicgames.ue4.GameActivity;

public abstract class PatchServiceBase extends Service {
    private ServiceHandler handler;
    private Looper looper;
    /**
     * Stays 0 until a subclass looks up a drawable; it is used as the notification's small icon.
     */
    int iconResId = 0;
    String notificationTitle = "";

    public void CreateNotificationChannel(Context context, NotificationManager notificationManager){
        // Notification channels exist only from API 26 (O). On older versions nothing is created,
        // and NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 커스텀 알림 채널의 아이디
            String channelId = "patch-channel-id";

            // 커스텀 알림 채널의 이름
            String channelName = "Patch";

            // 중요도 (높음, 기본, 낮음, 최소) -- 알림 음과 팝업 여부가 달라집니다.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The channel is created only when it is missing, so repeated progress updates don't
            // register it again. A null manager skips creation.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                // 없으면 채널 생성
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public NotificationManager GetNotificationManager(Context context){
        NotificationManager notificationManager = null;
        // The class-based getSystemService overload exists from API 23 (M); older versions use the
        // string constant and a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = context.getSystemService(NotificationManager.class);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    void showProgressNotification(int aggregate, int count)
    {
        // Runs on every progress update, so the channel check repeats each time.
        Context context = getApplicationContext();
        CreateNotificationChannel(context, GetNotificationManager(context));

        Intent launcherIntent = new Intent(context, GameActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing GameActivity forward when the notification
        // is tapped, instead of stacking a new one. The extras mark the launch as coming from
        // notification 141423.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.putExtra("localNotificationID", 141423);
        launcherIntent.putExtra("localNotificationAppLaunched", true);

        // The request code and the notification id are both 141423, so every update replaces the
        // same notification and reuses the same PendingIntent slot.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 141423, launcherIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "patch-channel-id");

        builder.setContentTitle(notificationTitle);
        // For example, count 3 and aggregate 10 show "( 3 / 10 )" with the bar 30% full.
        builder.setContentText("( " + count + " / " + aggregate + " )");
        builder.setContentIntent(resultPendingIntent);
        builder.setProgress(aggregate, count, false);
        // Ongoing keeps the notification from being swiped away, and alert-once keeps later
        // updates to the same id silent.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(iconResId);

        Notification notification = builder.build();

        int NotificationID = 141423;
        // Repeat calls with the same id update the existing foreground notification. On API 26+ a
        // service started through startForegroundService must reach startForeground soon after
        // starting; VerifyService does this from onCreate.
        startForeground(NotificationID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One background-priority thread per service instance, so intents are handled serially and
        // off the main thread.
        HandlerThread thread = new HandlerThread("PatchService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Interrupting lets the running handleIntent stop at its next interrupt check or sleep.
        // quit() then drops any messages still queued, so their intents never run.
        Thread thread = looper.getThread();
        if(thread != null && thread.isAlive()){
            thread.interrupt();
        }
        looper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The startId travels in arg1 and the intent in obj; ServiceHandler reads them back in
        // this layout.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);

        // If we get killed after returning from here, don't restart
        return START_NOT_STICKY;
    }

    /**
     * Runs on the worker thread. Throwing InterruptedException ends only the current intent, and
     * the service is still stopped with its startId.
     */
    protected abstract void handleIntent(Intent intent) throws InterruptedException;

    /**
     * Bound to the HandlerThread's looper, so handleMessage runs on the worker thread, not the
     * main thread.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                handleIntent((Intent)msg.obj);
            } catch (InterruptedException e) {
                // Interrupted work just ends; the service is stopped below
            }

            // Stop the service using the startId, so that we don't stop
            // the service in the middle of handling another job
            stopSelf(msg.arg1);
        }
    }
}
