package com.zenrevel.triz.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;

public class ThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setTheme(Session.getTheme(Session.getInstance().user.theme));
        } catch (Exception e) {
            setTheme(R.style.BlueT);
            e.printStackTrace();
        }
    }
}
