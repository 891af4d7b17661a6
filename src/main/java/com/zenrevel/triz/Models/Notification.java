/*
 * Model of a server notification plus its network calls and its display on the device. The two
 * static getters fetch the client's notifications that are not yet shown or not yet read, using
 * Transaction.getClientId and Transaction.getToken, parse the JSON array into Notification objects
 * and pass the list to listener.After. The two instance setters call this notification's shown or
 * readed endpoint and forward every callback unchanged. All four use the shared Session ajax
 * object and set its read or write URL just before sending. displayNotification turns titre and
 * description into a system notification.
 */
package com.zenrevel.triz.Models;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Notification {


    /**
     * Used both to create the channel and to build each notification; the two must match for the
     * notification to land in this channel.
     */
    public static String CHANNEL_ID = "TrizChannel";
    /**
     * Static counter used as the notify id and incremented after each display, so each call posts
     * a separate notification instead of replacing the previous one; it starts over at 0 when the
     * process restarts.
     */
    public static int ID_NOTIFICATION = 0;

    /**
     * Server id of this notification, placed in the shown and readed URLs.
     */
    public String id;
    /**
     * titre and date default to empty strings; description has no default and stays null until
     * parsed or set.
     */
    public String titre = "";
    public String description;
    public String date = "";


    public void setNotificationAsShown(final PostServerRequest5.doBeforAndAfterGettingData listener){
        // The client id, this id and the token go into the path, and an empty parameter map is
        // sent.
        Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/notifications/%s/shown?token=%s",Transaction.getClientId(),id,Transaction.getToken()));
        // The wrapper only relays each callback to listener, so listener must be non-null.
        Session.getInstance().ajax.send(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                listener.before();
            }

            @Override
            public void echec(Exception e) {
                listener.echec(e);
            }

            @Override
            public void After(String resultat) {
                listener.After(resultat);

            }
        });
    }

    public void setNotificationAsReaded(final PostServerRequest5.doBeforAndAfterGettingData listener){
        // Same flow as setNotificationAsShown, sent to the readed endpoint instead.
        Session.getInstance().ajax.setUrlWrite(String.format("/api/triz/client/%s/notifications/%s/readed?token=%s" ,Transaction.getClientId(),id,Transaction.getToken()));
        Session.getInstance().ajax.send(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                listener.before();
            }

            @Override
            public void echec(Exception e) {
                listener.echec(e);
            }

            @Override
            public void After(String resultat) {
                listener.After(resultat);
            }
        });
    }

    public static void getNotificationNoShow(final doAfterBeforeGettingBon listener){
        // Uses the read URL and get, where the setters use the write URL and send.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/notifications/notshown?token=%s" ,Transaction.getClientId(),Transaction.getToken()));
        Session.getInstance().ajax.get(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                listener.before();

            }

            @Override
            public void echec(Exception e) {
                listener.echec(e);
            }

            @Override
            public void After(String resultat) {
                // Each array element must supply id, titre_fr, description and date; titre_fr
                // fills titre.
                ArrayList<Notification>  notifications = new ArrayList<>();
                try{
                    JSONArray jsonArray = new JSONArray(resultat);
                    for(int i =0;i<jsonArray.length();i++) {
                        Notification notification  = new Notification();
                        notification.id = jsonArray.getJSONObject(i).getString("id");
                        notification.titre = jsonArray.getJSONObject(i).getString("titre_fr");
                        notification.description = jsonArray.getJSONObject(i).getString("description");
                        notification.date = jsonArray.getJSONObject(i).getString("date");
                        notifications.add(notification);
                    }

                }catch (JSONException e){
                    // On a malformed response or a missing key, parsing stops here and
                    // listener.After still gets the notifications parsed before the error,
                    // possibly an empty list; echec is not called.
                    e.printStackTrace();
                }

                listener.After(notifications);
            }
        });
    }


    public static void getNotificationNoRead(final doAfterBeforeGettingBon listener){
        // Same parsing as getNotificationNoShow, on the notread endpoint.
        Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/notifications/notread?token=%s" ,Transaction.getClientId(),Transaction.getToken()));
        Session.getInstance().ajax.get(new HashMap<String, String>(), new PostServerRequest5.doBeforAndAfterGettingData() {
            @Override
            public void before() {
                listener.before();
            }

            @Override
            public void echec(Exception e) {
                listener.echec(e);
            }

            @Override
            public void After(String resultat) {
                ArrayList<Notification>  notifications = new ArrayList<>();
                try{
                    JSONArray jsonArray = new JSONArray(resultat);
                    for(int i =0;i<jsonArray.length();i++) {
                        Notification notification  = new Notification();
                        notification.id = jsonArray.getJSONObject(i).getString("id");
                        notification.titre = jsonArray.getJSONObject(i).getString("titre_fr");
                        notification.description = jsonArray.getJSONObject(i).getString("description");
                        notification.date = jsonArray.getJSONObject(i).getString("date");
                        notifications.add(notification);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                listener.After(notifications);

            }
        });
    }


    /**
     * Posts this notification with titre as title and description as text; tapping it opens
     * notifyIntent as an activity and auto-cancel then removes the notification.
     */
    public void displayNotification(final Context context, Intent notifyIntent){

        // Channels exist only from API 26; calling createNotificationChannel again with the same
        // id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "name", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("description");
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // overwrites its extras. Tapping any shown notification therefore delivers the latest
        // notifyIntent. FLAG_IMMUTABLE: from targetSdk 31 Android refuses a PendingIntent that
        // states neither FLAG_IMMUTABLE nor FLAG_MUTABLE.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // PRIORITY_HIGH matters below API 26, where the notification's own priority applies
        // instead of the channel's IMPORTANCE_HIGH.
        android.app.Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logoclient)
                .setContentTitle(this.titre)
                .setContentText(description)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(notifyPendingIntent)
                .setAutoCancel(true)
                .build();

        // Fall back from alarm to ringtone to notification sound
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (defaultRingtoneUri == null) {
            defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (defaultRingtoneUri == null) {
                defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        notification.sound = defaultRingtoneUri;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Post-increment passes the current value first: the first call posts id 0, the next id 1,
        // and so on.
        notificationManager.notify(ID_NOTIFICATION++, notification);

    }

    @Override
    public String toString() {
        // date is left out of this text.
        return "Notification{" +
                "id='" + id + '\'' +
                ", titre='" + titre + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
