/*
 * Shows the login layout on a ThemeActivity base and adds no behavior of its own.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;

import com.zenrevel.triz.R;

public class MainActivity extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);



    }



}
