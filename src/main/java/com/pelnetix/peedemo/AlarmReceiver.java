/*
 * Receives a broadcast and posts one notification asking for a result, with four action buttons
 * and a tap action that each open a different activity. onReceive first fills five PendingIntent
 * fields through the private helpers, then reads them while building the notification, so the
 * helpers must run first. On Android 8.0 and later it also assigns and registers a channel.
 */
package com.pelnetix.peedemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Every post uses this id, so each new broadcast replaces the previous notification instead of
     * adding another.
     */
    public static final int NOTIFICACION_ID = 0;
    /**
     * Used as both the channel id and its user-visible name on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "ResultadoSfinter";

    /**
     * Filled by the helpers on every onReceive call and read by the builder; they stay null until
     * the helpers have run.
     */
    private PendingIntent pendingIntent;
    private PendingIntent OrinoPanalPendingIntent;
    private PendingIntent OrinoBanoPendingIntent;
    private PendingIntent OrinoNoPendingIntent;
    private PendingIntent OrinoPausePendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
         *
         * Se instancian todos los Actions de los Botones
         *
         */

        setPendingIntent(context);
        // The four action intents are built the same way; their mutual order does not matter, only
        // that they come before the builder.
        setOrinoPanal(context);
        setOrinoBano(context);
        setOrinoNo(context);
        setOrinoPause(context);

        Notification.Builder builder = new Notification.Builder(context);

        Notification notification;

        // setChannelId exists only from API 26, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        // The priority only governs older versions; from API 26 the channel importance decides how
        // it is shown.
        notification = builder.setContentTitle(context.getString(R.string.Resultados))
                .setContentText(context.getString(R.string.Donde))
                .setTicker(context.getString(R.string.Indique))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(R.drawable.sfinter, context.getString(R.string.btnPanal), OrinoPanalPendingIntent)
                .addAction(R.drawable.sfinter, context.getString(R.string.btnBano), OrinoBanoPendingIntent)
                .addAction(R.drawable.sfinter, context.getString(R.string.btnNoOrino), OrinoNoPendingIntent)
                .addAction(R.drawable.sfinter, context.getString(R.string.btnPause), OrinoPausePendingIntent)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an id that already exists does not add a second channel, so repeating
            // this on every broadcast is harmless.
            NotificationChannel nc = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(nc);
        }

        notificationManager.notify(NOTIFICACION_ID, notification);
    }

    /*
     *
     *
     * Se declaran todos los eventos de los botones de notificación
     *
     *
     */
    private void setPendingIntent(Context context) {
        Intent intent = new Intent(context,NotificacionActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared in the manifest, so Back from the opened screen
        // returns through them.
        stackBuilder.addParentStack(NotificacionActivity.class);
        stackBuilder.addNextIntent(intent);
        // All five helpers use request code 0, but their intents name different activities, so the
        // system keeps separate PendingIntents; FLAG_UPDATE_CURRENT only refreshes an existing
        // match.
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setOrinoPanal(Context context) {
        Intent intent = new Intent(context,OrinoPanal.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OrinoPanal.class);
        stackBuilder.addNextIntent(intent);
        OrinoPanalPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setOrinoBano(Context context) {
        Intent intent = new Intent(context,OrinoBano.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OrinoBano.class);
        stackBuilder.addNextIntent(intent);
        OrinoBanoPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setOrinoNo(Context context) {
        Intent intent = new Intent(context,OrinoNo.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OrinoNo.class);
        stackBuilder.addNextIntent(intent);
        OrinoNoPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setOrinoPause(Context context) {
        // Same pattern, for the fourth action button.
        Intent intent = new Intent(context,OrinoPause.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OrinoPause.class);
        stackBuilder.addNextIntent(intent);
        OrinoPausePendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
