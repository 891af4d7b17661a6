/*
 * Shows the user's unread notifications. The adapter starts empty and
 * Notification.getNotificationNoRead is asked for data: before() shows a progress dialog, a
 * failure only hides it, and success hides it, toggles the empty label and hands the list to the
 * adapter. Once the list is handed over, one mark-as-read request goes out for each notification;
 * these run independently and are never awaited.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Adapters.NotificationAdapter;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Notification;
import com.zenrevel.triz.R;

import java.util.ArrayList;

/**
 * Lists the unread notifications and marks each one read on the server, so the count on the
 * company screen falls when it refreshes.
 */
public class NotificationActivity extends ThemeActivity {

    RecyclerView recyclerView;
    TextView empty;
    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        recyclerView = findViewById(R.id.Notification_recycler);
        empty = findViewById(R.id.Notification_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached with an empty list so the RecyclerView has something to lay out
        // before the request answers.
        adapter = new NotificationAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

        Notification.getNotificationNoRead(new doAfterBeforeGettingBon() {
            @Override
            public void before() {
                Outils.showProgress(NotificationActivity.this);
            }

            @Override
            public void echec(Exception e) {
                e.printStackTrace();
                // A failure only logs and dismisses the dialog. The dismissal is posted to the UI
                // thread because this callback may arrive on another thread.
                runOnUiThread(Outils::dismissProgress);
            }

            @Override
            public void After(ArrayList<?> data) {
                // Unchecked cast: relies on getNotificationNoRead delivering Notification items.
                ArrayList<Notification> notifications = (ArrayList<Notification>) data;
                runOnUiThread(() -> {
                    Outils.dismissProgress();
                    // The empty label shows only when zero notifications came back.
                    empty.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                });
                adapter.setNotifications(notifications);
                for (Notification n : notifications) {
                    // before and After are empty and echec only logs, so a failed mark-as-read
                    // leaves that notification unread with no sign on screen.
                    n.setNotificationAsReaded(new PostServerRequest5.doBeforAndAfterGettingData() {
                        @Override
                        public void before() {
                        }

                        @Override
                        public void echec(Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void After(String result) {
                        }
                    });
                }
            }
        });
    }
}
