package com.zenrevel.triz.Activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

import java.util.Locale;

public class ThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the language chosen on the log-in screen (Locale.setDefault) is applied to this screen
        // and to the application's resources, which Outils.StringRessource reads
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        try {
            setTheme(Session.getTheme(Session.getInstance().user.theme));
        } catch (Exception e) {
            setTheme(R.style.BlueT);
            e.printStackTrace();
        }
    }
}
