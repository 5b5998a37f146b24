/*
 * schedule sets a one-shot alarm a day ahead that broadcasts to this receiver. onReceive then
 * makes sure the notification channel exists and posts a notification that opens MenuActivity with
 * a flag extra. Nothing here schedules the next reminder, so another reminder needs another
 * schedule call.
 */
package com.dralavia.connections;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the daily reminder notification (1110001). Tapping it opens the menu with
 * IS_FROM_NOTIFICATION set, which grants the daily bonus.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";

    /**
     * Sets the reminder for a day from now, replacing any reminder set before.
     */
    public static void schedule(Context context) {
        // Request code 0 and the same explicit intent give the same PendingIntent every time, so
        // the new alarm replaces the earlier one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a reminder that falls due while the device sleeps is
        // delivered when it next wakes. The system may also delay an alarm set this way.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, broadcast);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on. Creating a channel with an id that
        // already exists keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent menu = new Intent(context, MenuActivity.class)
                .putExtra("com.dralavia.connections.IS_FROM_NOTIFICATION", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent content = PendingIntent.getActivity(context, 0, menu,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A fixed id means a new reminder replaces one that is still showing.
        nm.notify(1110001, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
