/*
 * Runs one version request for each start. It goes to the foreground with a low-importance
 * notification and calls ApiClient.checkVersion(). On success it stores the answer through
 * UpdateChecker. On either outcome it removes the notification and stops for that start id.
 */
package com.pridatra.catchtoy.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;

/**
 * Asks the backend for the newest version once, tells UpdateChecker, then stops.
 */
public class CheckNewVersionService extends Service {
    private static final String TAG = "CheckNewVersionService";
    private static final String CHANNEL_ID = "update_check";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Going to the foreground first makes the system less likely to kill the service while the
        // request is open; buildNotification() creates the channel that Android 8 and later need.
        startForeground(NOTIFICATION_ID, buildNotification());
        ApiClient.checkVersion(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                UpdateChecker.setVersionInfo(data);
                finish(startId);
            }

            @Override
            public void onFailure(int code, String info) {
                // A failed check leaves the stored version info as it was.
                Logger.info(TAG, "version check failed: " + code + " " + info);
                finish(startId);
            }
        });
        // The system does not restart the service if the process is killed; the next check needs a
        // new start.
        return START_NOT_STICKY;
    }

    private void finish(int startId) {
        stopForeground(true);
        // stopSelf(startId) stops only if no later start has arrived, so an overlapping check
        // keeps the service alive until it finishes too.
        stopSelf(startId);
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.update_checking))
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
