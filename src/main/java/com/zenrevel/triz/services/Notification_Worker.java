/*
 * Runs as a WorkManager job that fetches the notifications the server lists as not yet shown,
 * posts each one as a system notification that opens NotificationActivity, and then reports each
 * posted one back to the server as shown. The server replies arrive on other threads, so two
 * latches hold doWork until the work is done. The outer latch is released when the fetch fails or
 * when the per-notification stage ends. The inner latch counts once per notification, whether it
 * was posted and reported, failed to post, or failed to report. Whatever the outcome, the next
 * check is scheduled and the job returns success, so a bad round never stops the cycle.
 */
package com.zenrevel.triz.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenrevel.triz.Activities.NotificationActivity;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Notification;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shows as system notifications those the server has not shown yet, marks them shown, then
 * schedules the next check through Outils.startNotification_Service.
 */
public class Notification_Worker extends Worker {

    public Notification_Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The application context is captured once because the callbacks below need it to build
        // intents and post notifications.
        final Context c = getApplicationContext();
        // The HTTP client answers on its own thread, so the worker waits for the replies.
        final CountDownLatch done = new CountDownLatch(1);
        try {
            Notification.getNotificationNoShow(new doAfterBeforeGettingBon() {
                @Override
                public void before() {
                }

                @Override
                public void echec(Exception e) {
                    e.printStackTrace();
                    done.countDown();
                }

                @Override
                public void After(ArrayList<?> data) {
                    // There is one count per fetched notification. With an empty list the latch
                    // starts at zero and the await below returns at once.
                    CountDownLatch shown = new CountDownLatch(data.size());
                    for (Object o : data) {
                        Notification n = (Notification) o;
                        Intent i = new Intent(c, NotificationActivity.class);
                        // The intent is started from outside any activity, and that needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            n.displayNotification(c, i);
                        } catch (Exception e) {
                            // Not shown, so not marked shown: the next check offers it again.
                            e.printStackTrace();
                            shown.countDown();
                            continue;
                        }
                        // A notification is reported only after it has been posted. The success
                        // callback and the failure callback both count down, so the latch reaches
                        // zero either way.
                        n.setNotificationAsShown(new PostServerRequest5.doBeforAndAfterGettingData() {
                            @Override
                            public void before() {
                            }

                            @Override
                            public void echec(Exception e) {
                                e.printStackTrace();
                                shown.countDown();
                            }

                            @Override
                            public void After(String result) {
                                shown.countDown();
                            }
                        });
                    }
                    try {
                        // The 30-second bound keeps a report that never answers from holding the
                        // worker beyond the outer 60-second wait.
                        shown.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    done.countDown();
                }
            });
            // The 60 seconds here cover both the fetch and the inner 30-second wait that runs
            // inside its callback.
            done.await(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits after both waits and outside the try, so it runs whether the fetch
        // succeeded, failed, threw or timed out.
        Outils.startNotification_Service(c);
        return Result.success();
    }
}
