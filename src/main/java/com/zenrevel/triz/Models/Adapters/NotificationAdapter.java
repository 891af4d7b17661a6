/*
 * Shows notifications as rows of title, date and description, one row per list entry.
 * setNotifications replaces the whole list and refreshes every row from the UI thread.
 */
package com.zenrevel.triz.Models.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Models.Notification;
import com.zenrevel.triz.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    AppCompatActivity c;
    ArrayList<Notification> notifications;
    public NotificationAdapter(ArrayList<Notification> notifications, AppCompatActivity c){
        this.c=c;
        this.notifications=notifications;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.div_notification, parent, false);
        return new notificationView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        notificationView view=(notificationView) holder;
        Notification item=notifications.get(position);
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        view.titre.setText(""+item.titre);
        view.date.setText(""+item.date);
        view.description.setText(""+item.description);

    }

    @Override
    public int getItemCount() {
        // Reflects the list installed by the constructor or by the latest setNotifications
        // runnable that has already run on the UI thread.
        return notifications.size();
    }

    public static class notificationView extends RecyclerView.ViewHolder{
        public TextView titre;
        public TextView date;
        public TextView description;
        public LinearLayout body;

        public notificationView(View v){
            super(v);
            titre=v.findViewById(R.id.divNotification_titre);
            date=v.findViewById(R.id.divNotification_date);
            description=v.findViewById(R.id.divNotification_description);
        }
    }

    /**
     * Keeps the caller's list itself and posts the swap and the refresh to the UI thread, so this
     * may be called from a background thread.
     */
    public void setNotifications(ArrayList<Notification> notifications){
        c.runOnUiThread(()->{
            this.notifications=notifications;
            // The whole list is replaced, so every row is rebound rather than diffed.
            notifyDataSetChanged();
        });
    }
}
