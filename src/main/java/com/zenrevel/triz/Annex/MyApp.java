/*
 * Keeps a static handle on the application object, set in onCreate, so getInstance returns null
 * until the process has created it; it also supplies a default WorkManager configuration.
 */
package com.zenrevel.triz.Annex;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

public class MyApp extends Application implements Configuration.Provider {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Lets WorkManager start on demand where its initializer has not run. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
